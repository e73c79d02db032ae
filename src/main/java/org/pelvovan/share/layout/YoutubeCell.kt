/*
 * Overlays a play icon on a 400 by 300 video thumbnail whose image this class leaves unset.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.widget.ImageView

import com.evlavan.views.FreeLayout

import org.pelvovan.taichung.R

class YoutubeCell : FreeLayout {
    lateinit var imYoutube: ImageView
    lateinit var imYoutubePlay: ImageView

    constructor(context: Context) : super(context) {
        imYoutube = addFreeView(ImageView(context), 10, 10, 400, 300) as ImageView
        // 175 + 70/2 = 210 = 10 + 400/2 and 135 + 50/2 = 160 = 10 + 300/2, so the icon is centered
        // on the thumbnail and, added second, draws above it.
        imYoutubePlay = addFreeView(ImageView(context), 175, 135, 70, 50) as ImageView

        setPicSize(640, 320, 4096)
        imYoutubePlay.setImageResource(R.drawable.icon_youtube_dark)
    }
}
