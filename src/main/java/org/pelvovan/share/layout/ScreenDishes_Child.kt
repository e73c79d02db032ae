/*
 * Builds one dish row in code. It has a fixed-width name at the left, a price placed right of it
 * and a right-pointing arrow at the right edge. Each view gets an id, which callers use to find
 * and fill it.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.widget.ImageView
import android.widget.RelativeLayout

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

import org.pelvovan.taichung.R

/**
 * Dish row under a ScreenDishes_Parent: name, price, and an arrow (android.R.id.icon) shown for
 * dishes that open a page of their own. Callers reach the views by their ids; the row itself is
 * the title's parent and carries the spoken text.
 */
class ScreenDishes_Child(context: Context) : FreeLayout(context) {

    init {
        setPicSize(640)
        setPadding(15, 10, 15, 10)
        setBackgroundColor(Color.WHITE)

        // A height of -2 is WRAP_CONTENT, so the row grows with a wrapped name. The width is fixed
        // at 380.
        val Title = addFreeView(FreeTextView(context), 380, -2, intArrayOf(RelativeLayout.CENTER_VERTICAL, RelativeLayout.ALIGN_PARENT_LEFT)) as FreeTextView
        Title.setId(R.id.DishTitle)
        Title.setTextSizeFitSp(36f)
        Title.setTextColor(Color.BLACK)
        setMargin(Title, 20, 20, 10, 20)

        // The price is placed RIGHT_OF the name, so its left edge follows the name's 380 width and
        // margins.
        val Price = addFreeView(FreeTextView(context), 140, -2, Title, intArrayOf(RelativeLayout.RIGHT_OF, RelativeLayout.CENTER_VERTICAL)) as FreeTextView
        Price.setId(R.id.DishPrice)
        Price.setTextSizeFitSp(36f)
        Price.setTextColor(Color.BLACK)
        Price.setGravity(Gravity.RIGHT or Gravity.CENTER_VERTICAL)

        // The parent's expand arrow turned to point right.
        val icon = addFreeView(ImageView(context), 33, 48, intArrayOf(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.CENTER_VERTICAL)) as ImageView
        // The platform id android.R.id.icon lets callers find the arrow without an app resource.
        icon.id = android.R.id.icon
        icon.setImageResource(R.drawable.ic_screenarrow)
        icon.rotation = -90f
        setMargin(icon, 0, 0, 10, 0)
        icon.importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }
}
