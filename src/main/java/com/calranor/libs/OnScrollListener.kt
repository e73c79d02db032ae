/*
 * Callback interface receiving a HikingScrollView's new and previous scroll offsets.
 */
package com.calranor.libs

interface OnScrollListener {
    fun onScroll(view: HikingScrollView, x: Int, y: Int, oldX: Int, oldY: Int)
}
