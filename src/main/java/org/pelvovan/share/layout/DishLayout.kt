/*
 * Lays out one dish entry: a title, a price anchored to the title with an align-right rule, a grey
 * line, a description and a fixed-height picture stacked below. The views carry the ids DishTitle,
 * DishPrice, DishDescription and DishImg, so other code can find and fill them by id. No text or
 * image is set here.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

import org.pelvovan.taichung.R

class DishLayout(context: Context) : FreeLayout(context) {
    init {
        setPicSize(640)
        setBackgroundColor(Color.WHITE)

        val Title = addFreeView(FreeTextView(context), 450, -2) as FreeTextView
        Title.setId(R.id.DishTitle)
        Title.setTextSizeFitSp(40f)
        Title.setTextColor(Color.BLACK)
        setPadding(Title, 15, 10, 15, 10)


        // The 450 width of the title and the 190 width of the price add up to 640, the width
        // passed to setPicSize.
        val Price = addFreeView(FreeTextView(context), 190, -2, Title, intArrayOf(RelativeLayout.ALIGN_PARENT_RIGHT)) as FreeTextView
        Price.setTextSizeFitSp(40f)
        Price.setId(R.id.DishPrice)
        Price.setTextColor(Color.BLACK)
        Price.setGravity(Gravity.RIGHT or Gravity.CENTER)
        setPadding(Price, 0, 0, 15, 0)
        setMargin(Price, 15, 10, 15, 10)

        // A 1-high ImageView with only a background color serves as the grey separator under the
        // title.
        val underline = addFreeView(ImageView(context), 640, 1, Title, intArrayOf(RelativeLayout.BELOW, RelativeLayout.CENTER_HORIZONTAL)) as ImageView
        underline.setBackgroundColor(ContextCompat.getColor(context, R.color.grey))
        setMargin(underline, 35, 15, 35, 15)

        val Description = addFreeView(FreeTextView(context), -1, -2, underline, intArrayOf(RelativeLayout.BELOW)) as FreeTextView
        Description.setTextSizeFitSp(30f)
        Description.setTextColor(Color.BLACK)
        Description.setId(R.id.DishDescription)
        setMargin(Description, 15, 15, 15, 15)

        // The picture has a fixed 480 height and CENTER_CROP, so an image with another aspect
        // ratio is scaled to fill and cropped rather than stretched.
        val Img = addFreeView(ImageView(context), -1, 480, Description, intArrayOf(RelativeLayout.BELOW)) as ImageView
        setMargin(Img, 5, 0, 5, 5)
        Img.scaleType = ImageView.ScaleType.CENTER_CROP
        Img.setId(R.id.DishImg)



    }
}
