/*
 * Turns single taps on RecyclerView rows into item-click callbacks. Each intercepted touch goes
 * through a gesture detector. When it reports a tap, the row under the finger and its adapter
 * position go to the supplied listener.
 */
package org.meldera.michelin.listener

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

class RecyclerItemClickListener(context: Context, private val mListener: OnItemClickListener?) : RecyclerView.OnItemTouchListener {
    internal var mGestureDetector: GestureDetector

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }


    init {

        // Returning true from onSingleTapUp makes the detector report the up event of a completed
        // tap as handled, so scrolls and flings do not count as clicks.
        mGestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapUp(e: MotionEvent): Boolean {
                return true
            }
        })
    }

    override fun onInterceptTouchEvent(view: RecyclerView, e: MotionEvent): Boolean {
        val childView = view.findChildViewUnder(e.x, e.y)
        val touchevent = mGestureDetector.onTouchEvent(e)
        // Returning true consumes the tap, so the RecyclerView and its children do not also handle
        // it. A tap over empty space, or with no listener, is passed on.
        if (childView != null && mListener != null && touchevent) {
            // The position can be RecyclerView.NO_POSITION (-1) while the adapter has pending
            // changes, and it is passed on unchanged.
            mListener.onItemClick(childView, view.getChildAdapterPosition(childView))
            return true
        }
        return false
    }

    override fun onTouchEvent(view: RecyclerView, motionEvent: MotionEvent) {}

    override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
}
