/*
 * Guards the pager's touch interception so that a gesture it cannot track does not crash it.
 */
package org.pelvovan.util

import android.content.Context
import android.view.MotionEvent

import com.daimajia.slider.library.Tricks.ViewPagerEx

/**
 * Pager for zoomable photos: PhotoView's pinch can leave the pager with a pointer index it no
 * longer has, and the IllegalArgumentException that follows is dropped instead of crashing.
 */
class HackyViewPager(context: Context) : ViewPagerEx(context) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Returning false leaves the event to the child view, so no page swipe starts.
            false
        }
    }
}
