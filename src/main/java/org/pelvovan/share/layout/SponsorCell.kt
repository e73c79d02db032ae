/*
 * Places two 320-by-110 images side by side, each fit-centered. The second image sits to the right
 * of the first.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evlavan.views.FreeLayout

class SponsorCell(context: Context) : FreeLayout(context) {
    @JvmField
    var imIcon: ImageView
    @JvmField
    var imIcon_right: ImageView
    init {
        setPicSize(640, -2, 4096)
        // 320 + 320 = 640, the width given to setPicSize, so the pair spans the full width. The 22
        // padding sits only on the outer side of each image.
        imIcon = addFreeView(ImageView(context), 320, 110, intArrayOf(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.CENTER_VERTICAL)) as ImageView
        imIcon.scaleType = ImageView.ScaleType.FIT_CENTER
        setPadding(imIcon, 22, 0, 0, 0)

        imIcon_right = addFreeView(ImageView(context), 320, 110, imIcon, intArrayOf(RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL)) as ImageView
        imIcon_right.scaleType = ImageView.ScaleType.FIT_CENTER
        setPadding(imIcon_right, 0,0,22,0)

    }
}
