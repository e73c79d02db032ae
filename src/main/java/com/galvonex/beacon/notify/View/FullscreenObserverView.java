package com.galvonex.beacon.notify.View;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import com.galvonex.beacon.notify.Interface.ScreenChangedListener;

/**
 * Invisible one-pixel-wide overlay window as tall as the screen. After each layout and each change
 * of the system UI it checks whether the status bar still takes the top of the screen, and tells
 * the listener when fullscreen starts or ends.
 */
public class FullscreenObserverView extends View implements ViewTreeObserver.OnGlobalLayoutListener, View.OnSystemUiVisibilityChangeListener {

    private final WindowManager.LayoutParams mParams;
    private final ScreenChangedListener mScreenChangedListener;
    private final Rect mWindowRect = new Rect();
    private Boolean mIsFullscreen;

    public FullscreenObserverView(Context context, ScreenChangedListener listener) {
        super(context);
        mScreenChangedListener = listener;

        mParams = new WindowManager.LayoutParams();
        mParams.width = 1;
        mParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        mParams.type = WindowManager.LayoutParams.TYPE_PRIORITY_PHONE;
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        mParams.format = PixelFormat.TRANSLUCENT;
    }

    public WindowManager.LayoutParams getWindowLayoutParams() {
        return mParams;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(this);
        setOnSystemUiVisibilityChangeListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(this);
        setOnSystemUiVisibilityChangeListener(null);
        super.onDetachedFromWindow();
    }

    @Override
    public void onGlobalLayout() {
        checkFullscreen();
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        checkFullscreen();
    }

    /**
     * The visible part of this window starts at the top of the screen only when no status bar is
     * shown.
     */
    private void checkFullscreen() {
        getWindowVisibleDisplayFrame(mWindowRect);
        boolean isFullscreen = mWindowRect.top == 0;
        if (mIsFullscreen == null || mIsFullscreen != isFullscreen) {
            mIsFullscreen = isFullscreen;
            mScreenChangedListener.onScreenChanged(isFullscreen);
        }
    }
}
