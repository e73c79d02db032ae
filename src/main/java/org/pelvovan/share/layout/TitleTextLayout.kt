/*
 * Builds a 42-high black strip that holds one line of white title text.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.text.TextUtils

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

import org.pelvovan.taichung.R

class TitleTextLayout(context: Context) : FreeLayout(context) {
    @JvmField
    var tv_title : FreeTextView
    init {
        // The text view's 42 height matches the 42 height passed to setPicSize on the next line.
        tv_title = addFreeView(FreeTextView(context), -1, 42) as FreeTextView
        setPicSize(640, 42, 4096)
        setBackgroundColor(ContextCompat.getColor(context, R.color.black))
        tv_title.setTextColor(Color.WHITE)
        tv_title.setTextSizeFitSp(24f)
        tv_title.setSingleLine()
        // A long title stays on one line and loses its middle to an ellipsis, so both its start
        // and its end stay visible.
        tv_title.ellipsize = TextUtils.TruncateAt.MIDDLE
        tv_title.setBackgroundColor(ContextCompat.getColor(context, R.color.black))
    }
}
