/*
 * Scales text by the screen width over 640 and sets it in pixels, so the font-size setting does
 * not change it: 20 units on 1080 pixels is 33.75.
 */
package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.Button;

/**
 * A Button whose text size is given in the 640-unit design width, like FreeTextView.
 */
public class FreeTextButton extends Button {

    public FreeTextButton(Context context) {
        super(context);
    }

    public void setTextSizeFitSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                size * FreeLayout.scale(getContext(), FreeLayout.DEFAULT_PIC_WIDTH));
    }
}
