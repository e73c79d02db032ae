/*
 * Builds a white title row with vertically centered text and a 50-by-50 report icon at the right,
 * loaded through Glide. Only title is exposed; the icon stays private.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

import org.pelvovan.taichung.R

class RestaurantReportTitle(context: Context) : FreeLayout(context) {
    @JvmField
    var title : FreeTextView
    private lateinit var underline: ImageView
    private val icon: ImageView

    init {
        title = addFreeView(FreeTextView(context), -2, -2, intArrayOf(RelativeLayout.CENTER_VERTICAL)) as FreeTextView
        setPicSize(640, -2,4096)
        setFreeLayoutFW()
        setBackgroundColor(Color.WHITE)
        setMargin(this, 0, 20, 0, 20)
        title.setTextSizeFitSp(33f)
        title.setTextColor(Color.BLACK)
        setMargin(title, 0, 10, 0, 10)

        icon = addFreeView(
            ImageView(context),
            50,
            50,
            title,
            intArrayOf(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL)
        ) as ImageView
        // The platform id android.R.id.icon lets code that holds this row find the icon with
        // findViewById, even though the field is private.
        icon.id = android.R.id.icon
        icon.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context).load(R.drawable.item_icon_report_title).centerCrop().into(icon)
    }
}
