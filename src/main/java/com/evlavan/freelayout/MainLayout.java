/*
 * Builds a screen of nested colored panels: a blue bar pinned to the top and a red bar pinned to
 * the bottom, each added at 640 by 120, with a vertical LinearLayout filling the space between
 * them. That column holds a white panel and a yellow panel, added with 3.0f and 1.0f, and the
 * white panel in turn holds a magenta and a cyan FreeLayout, each added with 1.0f.
 */
package com.evlavan.freelayout;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import com.evlavan.views.FreeLayout;


public class MainLayout extends FreeLayout {
    public MainLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640, 960, 4096);

        FreeLayout head = (FreeLayout) addFreeView(new FreeLayout(context), 640, 120, new int[]{ALIGN_PARENT_TOP});
        head.setBackgroundColor(Color.BLUE);
        FreeLayout tails = (FreeLayout) addFreeView(new FreeLayout(context), 640, 120, new int[]{ALIGN_PARENT_BOTTOM});
        tails.setBackgroundColor(Color.RED);

        // head and tails must already be added, because this view is placed relative to them with
        // BELOW and ABOVE, which keeps it between the two bars.
        LinearLayout view = (LinearLayout) addFreeView(new LinearLayout(context), 640, LayoutParams.FILL_PARENT, head, new int[]{BELOW}, tails, new int[]{ABOVE});
        view.setOrientation(LinearLayout.VERTICAL);
        LinearLayout top = (LinearLayout) addFreeLinearView(view, new LinearLayout(context), LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3.0f);

        top.setBackgroundColor(Color.WHITE);
        // With vertical orientation the left and right panels below stack one above the other, not
        // side by side.
        top.setOrientation(LinearLayout.VERTICAL);

        LinearLayout other = (LinearLayout) addFreeLinearView(view, new LinearLayout(context), LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        other.setBackgroundColor(Color.YELLOW);

        FreeLayout left = (FreeLayout) addFreeLinearView(top, new FreeLayout(context), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        left.setPicSize(640, 960, 4096);
        left.setBackgroundColor(0xffff00ff);

        FreeLayout right = (FreeLayout) addFreeLinearView(top, new FreeLayout(context), LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT, 1.0f);
        right.setPicSize(640, 960, 4096);
        right.setBackgroundColor(Color.CYAN);
    }

}
