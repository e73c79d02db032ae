/*
 * Forwards every scroll position change to one optional listener after the ScrollView has done its
 * own handling, passing itself with the new and old offsets.
 */
package com.calranor.libs;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that reports each scroll to its OnScrollListener.
 */
public class HikingScrollView extends ScrollView {
    private OnScrollListener onScrollListener;

    public HikingScrollView(Context context) {
        super(context);
    }

    public HikingScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        // With no listener set, scrolls are only handled by the ScrollView; a later
        // setOnScrollListener replaces the earlier listener.
        if (onScrollListener != null) {
            onScrollListener.onScroll(this, x, y, oldX, oldY);
        }
    }
}
