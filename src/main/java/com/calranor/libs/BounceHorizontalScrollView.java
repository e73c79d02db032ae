/*
 * A horizontal scroll view that lets content be dragged past either end by a fixed, density-scaled
 * distance, giving a bounce. Each constructor stores the context first and then computes that
 * pixel limit. Every overScrollBy call then uses the limit in place of the framework's horizontal
 * one.
 */
package com.calranor.libs;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.HorizontalScrollView;

public class BounceHorizontalScrollView extends HorizontalScrollView {

    private static final int MAX_X_OVERSCROLL_DISTANCE = 50;
    private Context mContext;
    private int mMaxXOverscrollDistance;

    /**
     * Returning a non-zero opaque colour tells the view system that the view sits on a solid
     * background, which lets it draw fading edges more cheaply.
     */
    @Override
    public int getSolidColor() {
        return 0xff000000;
    }

    public BounceHorizontalScrollView(Context context) {
        super(context);
        mContext = context;
        initBounceHorizontalScrollView();
    }

    public BounceHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBounceHorizontalScrollView();
    }

    public BounceHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBounceHorizontalScrollView();
    }

    private void initBounceHorizontalScrollView() {
        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        float density = metrics.density;
        // Converts 50 dp to pixels; for example, density 2.0 gives 100 px, and the cast drops any
        // fraction.
        mMaxXOverscrollDistance = (int) (MAX_X_OVERSCROLL_DISTANCE * density);
    }

    @Override
    @TargetApi(9)
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                mMaxXOverscrollDistance, maxOverScrollY, isTouchEvent);
    }
}
