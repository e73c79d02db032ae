/*
 * A single callback whose flag gives the fullscreen state after each change.
 */
package com.galvonex.beacon.notify.Interface;

/**
 * Told by FullscreenObserverView when the screen enters or leaves fullscreen (status bar hidden).
 */
public interface ScreenChangedListener {

    void onScreenChanged(boolean isFullscreen);
}
