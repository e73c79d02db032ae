package com.galvonex.beacon.notify.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Root of the floating bubble layout (R.layout.bubble), holding its icon.
 */
public class BubbleView extends FrameLayout {

    public BubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
