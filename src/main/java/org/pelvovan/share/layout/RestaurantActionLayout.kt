/*
 * Builds a white horizontal bar of four icon-and-label buttons with thin grey dividers between
 * them. addAction appends a button and then a divider to the same LinearLayout, and it stores that
 * divider in the button's tag. The init block then hides the divider stored on the last button. No
 * click handling is set here; the class is open and the buttons are public.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import com.evlavan.views.FreeLayout

import org.pelvovan.taichung.R

open class RestaurantActionLayout(context: Context) : FreeLayout(context) {
    private val container: LinearLayout
    val navigate: IconTextBtn   // 導航
    val album: IconTextBtn   // 查看相簿
    val menu: IconTextBtn   // 聽取菜單
    val call: IconTextBtn   // 打電話

    init {
        setPicSize(640, -2, 4096)
        setFreeLayoutFW()
        setPadding(0, 30, 0, 30)
        background = ColorDrawable(Color.WHITE)

        container = addFreeView(LinearLayout(context), -1, -1) as LinearLayout
        container.gravity = Gravity.CENTER_VERTICAL

        val navigationText = resources.getString(R.string.navigation)
        navigate = addAction(R.drawable.icon_navi, navigationText)

        val albumText = resources.getString(R.string.check_album)
        album = addAction(R.drawable.icon_album, albumText)

        val menuText = resources.getString(R.string.listen_menu)
        menu = addAction(R.drawable.ic_speak, menuText)

        val callText = resources.getString(R.string.call)
        // Call order matters: the line below hides only the divider after call, so call must stay
        // the last button added.
        call = addAction(R.drawable.icon_call_phone, callText)

        (call.tag as View).visibility = View.GONE      // 隱藏最後一條分隔線

    }

    /**
     * Width 0 with weight 1f gives every button an equal share of the row's width. Each divider is
     * a fixed 2 wide.
     */
    private fun addAction(iconResId: Int, text: String) : IconTextBtn {
        val iconSize = 45
        val btnHeight = -2

        val btn = IconTextBtn(context, iconSize, iconResId, text)
        btn.setTextColor(R.color.colorAccent)
        btn.setTextSizeFitSp(25f)
        addFreeLinearView(container, btn, 0, btnHeight, 1f)

        val divider = addFreeLinearView(container, View(context), 2, 100)
        divider.setBackgroundColor(ContextCompat.getColor(context, R.color.ccc))
        // The tag is the only link from a button to its divider, and init relies on it to hide the
        // trailing divider.
        btn.tag = divider

        return btn
    }

}
