/*
 * Builds the header of a dish group: a rounded, accent-colored bar with white title text and an
 * arrow image at its right. Both views carry ids, MenuTitle and expandarrow, so list code can fill
 * the title and reach the arrow by id. Nothing here sets text or reacts to taps.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

import org.pelvovan.taichung.R

class ScreenDishes_Parent(context: Context) : FreeLayout(context) {


    init {
        setPicSize(640)
        setPadding(15, 25, 15, 25)
        val gd = GradientDrawable()
        gd.setColor(ContextCompat.getColor(context, R.color.colorAccent))
        gd.setCornerRadius(10f)
        background = gd;

        // The title is 590 wide, which leaves 50 of the 640 width given to setPicSize for the
        // 48-wide arrow.
        val Title = addFreeView(FreeTextView(context), 590, -2, intArrayOf(RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT)) as FreeTextView
        Title.setTextSizeFitSp(42f)
        Title.setId(R.id.MenuTitle)
        Title.setTextColor(Color.WHITE)
        setMargin(Title, 20, 20, 20, 20)

        val arrow = addFreeView(ImageView(context), 48 , 33, intArrayOf(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL)) as ImageView
        arrow.setId(R.id.expandarrow)
        arrow.setImageResource(R.drawable.ic_screenarrow)

    }
}
