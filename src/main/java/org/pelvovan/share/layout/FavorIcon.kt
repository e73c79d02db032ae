/*
 * Shows one 80-by-80 favourite icon at the right edge and loads the not-favourited drawable into
 * it with Glide.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.bumptech.glide.Glide
import com.evlavan.views.FreeLayout

import org.pelvovan.taichung.R

/**
 * 收藏按鈕
 */
class FavorIcon(context: Context) : FreeLayout(context) {
    @JvmField
    val favor : ImageView = addFreeView(ImageView(context), 80, 80, intArrayOf(RelativeLayout.ALIGN_PARENT_RIGHT)) as ImageView
    init {
        setPicSize(640, -2,4096)
        setFreeLayoutFW()
        setPadding(0,15,15,0)
        favor.scaleType = ImageView.ScaleType.FIT_CENTER
        Glide.with(context).load(R.drawable.icon_favor_none).into(favor)
    }
    /**
     * Only the accessibility text changes here: true gives 已收藏 and false gives 收藏. The drawable
     * loaded in init stays until a caller replaces it.
     */
    fun setContentDescription(isFavor : Boolean){
        favor.contentDescription = if (isFavor) "已收藏" else "收藏"
    }
}
