/*
 * Builds a dialog body of three stacked parts: a centered title, an empty vertical LinearLayout,
 * and a black cancel bar with white text. All three are exposed fields, so callers fill the title
 * and cancel text, add rows to content, and attach the cancel action. None of that is done here.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

class Taxi_Dialog(context: Context) : FreeLayout(context) {
    @JvmField
    var title : FreeTextView
    @JvmField
    var content : LinearLayout
    @JvmField
    var cancel : FreeTextView

    init {
        setPicSize(640)
        setPadding(25,25,25,25)

        title = addFreeView(FreeTextView(context), -1, -2) as FreeTextView
        title.setGravity(Gravity.CENTER)
        title.setTextColor(Color.BLACK)
        title.setTextSizeFitSp(35f)

        // content starts empty. Because cancel is placed below it, every row added to content
        // pushes the cancel bar further down.
        content = addFreeView(LinearLayout(context), -1, -2, title, intArrayOf(RelativeLayout.BELOW)) as LinearLayout
        content.setOrientation(LinearLayout.VERTICAL)

        cancel = addFreeView(FreeTextView(context), -1, -2, content, intArrayOf(RelativeLayout.BELOW)) as FreeTextView

        setPadding(cancel, 0,5,0,5)
        setMargin(cancel, 0,20,0,0)
        cancel.setGravity(Gravity.CENTER)
        cancel.setTextColor(Color.WHITE)
        cancel.setTextSizeFitSp(35f)
        cancel.setBackgroundColor(Color.BLACK)
    }
}
