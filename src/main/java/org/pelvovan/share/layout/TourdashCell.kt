/*
 * Lays out one full-width button, 100 tall with a 5 margin on every side, that shows the
 * S_TOURDASH text centered at 36sp on a solid blue background and is exposed as btTourdash.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.ViewGroup

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextButton

import org.pelvovan.taichung.R

class TourdashCell(context: Context) : FreeLayout(context) {
    lateinit var btTourdash: FreeTextButton

    init {
        setPicSize(640, ViewGroup.LayoutParams.WRAP_CONTENT, 4096)
        btTourdash = addFreeView(FreeTextButton(context), ViewGroup.LayoutParams.MATCH_PARENT, 100) as FreeTextButton
        setMargin(btTourdash, 5, 5, 5, 5)
        btTourdash.gravity = Gravity.CENTER
        btTourdash.setTextSizeFitSp(36f)
        btTourdash.setText(R.string.S_TOURDASH)
        btTourdash.setBackgroundColor(Color.rgb(31, 139, 255))
    }
}
