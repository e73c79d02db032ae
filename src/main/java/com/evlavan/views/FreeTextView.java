/*
 * Uses the same scaling as FreeTextButton: size times screen width over 640, set in pixels so
 * font-size settings do not enlarge it; FreeLayout.setPicSize does not affect it.
 */
package com.evlavan.views;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * A TextView whose text size is given in the 640-unit design width, so text keeps its share of the
 * screen width inside or outside a FreeLayout.
 */
public class FreeTextView extends TextView {

    public FreeTextView(Context context) {
        super(context);
    }

    public void setTextSizeFitSp(float size) {
        setTextSize(TypedValue.COMPLEX_UNIT_PX,
                size * FreeLayout.scale(getContext(), FreeLayout.DEFAULT_PIC_WIDTH));
    }
}
