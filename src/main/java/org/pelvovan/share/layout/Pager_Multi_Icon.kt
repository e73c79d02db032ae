/*
 * Builds a right-aligned row of three icons, speaker, elect and wifi, inside a horizontal
 * LinearLayout, and loads each one with Glide. The three ImageViews are exposed as fields, and
 * nothing here changes them after loading.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout

import com.bumptech.glide.Glide
import com.evlavan.views.FreeLayout

import org.pelvovan.taichung.R

class Pager_Multi_Icon(context: Context) : FreeLayout(context) {
    @JvmField
    var speaker: ImageView
    @JvmField
    var elect: ImageView
    @JvmField
    var wifi: ImageView

    init {
        setPicSize(640, 140, 4096)
        setFreeLayoutFW()
        setPadding(0, 0, 10, 0)
        var rootlayout = addFreeView(LinearLayout(context), 640, 60) as LinearLayout
        // Gravity.RIGHT packs the icons against the row's right end, in the order they are added.
        rootlayout.setGravity(Gravity.RIGHT)
        // This single LayoutParams instance, 60 by 60 pixels with a 5-pixel right margin, is set
        // on all three icons. It replaces the params that addFreeLinearView gave them.
        val params = LinearLayout.LayoutParams(60, 60)
        params.setMargins(0, 0, 5, 0)

        speaker = addFreeLinearView(rootlayout, ImageView(context), 60, 60) as ImageView
        speaker.setLayoutParams(params)
        speaker.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context).load(R.drawable.ic_smallspeak).centerCrop().into(speaker)

        elect = addFreeLinearView(rootlayout, ImageView(context), 60, 60) as ImageView
        elect.scaleType = ImageView.ScaleType.FIT_CENTER
        elect.setLayoutParams(params)
        Glide.with(context).load(R.drawable.pager_elec).centerCrop().into(elect)


        wifi = addFreeLinearView(rootlayout, ImageView(context), 60, 60) as ImageView
        wifi.scaleType = ImageView.ScaleType.FIT_CENTER
        wifi.setLayoutParams(params)
        Glide.with(context).load(R.drawable.pager_wifi).centerCrop().into(wifi)
    }
}
