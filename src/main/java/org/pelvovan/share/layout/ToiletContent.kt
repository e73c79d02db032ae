/*
 * Builds one row of three icon-and-text buttons for indoor toilets, outdoor toilets and parks.
 * Each button is 203 wide with text fit to 27sp. The first is vertically centered, and each later
 * one is anchored RIGHT_OF the one before it, so they must be added in this order.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.view.ViewGroup

import com.evlavan.views.FreeLayout

import org.pelvovan.taichung.R

class ToiletContent(context: Context) : FreeLayout(context) {
    lateinit var indoorToilet: IconTextBtn
    lateinit var outdoorToilet: IconTextBtn
    lateinit var park: IconTextBtn

    init {
        indoorToilet = addFreeView(IconTextBtn(context, 80, 0, context.getText(R.string.inroom_toilet)), 203, ViewGroup.LayoutParams.WRAP_CONTENT, intArrayOf(CENTER_VERTICAL)) as IconTextBtn
        setPicSize(640, ViewGroup.LayoutParams.WRAP_CONTENT, 4096)
        setFreeLayoutFW()
        setPadding(0, 15, 0, 15)
        indoorToilet.setTextSizeFitSp(27f)
        // Outer edges get 20 and inner edges get 10, so two neighbours leave a 20 gap between
        // them, the same as at the row ends.
        setPadding(indoorToilet, 20, 30, 10, 30)

        outdoorToilet = addFreeView(IconTextBtn(context, 80, 0, resources.getText(R.string.outroom_toilet)), 203, ViewGroup.LayoutParams.WRAP_CONTENT, indoorToilet, intArrayOf(RIGHT_OF)) as IconTextBtn
        outdoorToilet.setTextSizeFitSp(27f)
        setPadding(outdoorToilet, 10, 30, 10, 30)

        park = addFreeView(IconTextBtn(context, 80, 0, resources.getText(R.string.park)), 203, ViewGroup.LayoutParams.WRAP_CONTENT, outdoorToilet, intArrayOf(RIGHT_OF)) as IconTextBtn
        park.setTextSizeFitSp(27f)
        setPadding(park, 10, 30, 20, 30)
    }
}
