/*
 * Builds a white message panel with a centered text area and a confirm label below it on the
 * right, and can wrap itself in an AlertDialog. Callers put the message into content and then call
 * buildDialog, which creates, shows and sizes the dialog. Tapping the label dismisses whichever
 * dialog buildDialog stored last.
 */
package org.pelvovan.share.layout

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v7.app.AlertDialog
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.widget.RelativeLayout

import com.evlavan.views.FreeLayout
import com.evlavan.views.FreeTextView

import org.pelvovan.taichung.R

class CheckWebNetWorkLayout(context: Context) : FreeLayout(context) {

    /**
     * Message text view; only its style is set here, so the text comes from the caller.
     */
    var content : FreeTextView
    init{
        content = addFreeView(FreeTextView(context), -1, -2, intArrayOf(RelativeLayout.CENTER_VERTICAL)) as FreeTextView
        setBackgroundColor(Color.WHITE)
        setMargin(this, 20, 0, 20, 0)
        setMargin(content, 20, 20, 20, 10)
        content.setGravity(Gravity.CENTER)
        content.setTextColor(Color.BLACK)
        content.setTextSizeFitSp(35f)

        val Close = addFreeView(FreeTextView(context), -2, -2, content, intArrayOf(RelativeLayout.BELOW, RelativeLayout.ALIGN_PARENT_RIGHT)) as FreeTextView
        setMargin(Close, 0, 10, 30, 20)
        Close.setTextSizeFitSp(35f)
        Close.setTextColor(Color.parseColor("#1e8474"))
        Close.setText("確認")
        // The listener reads dialog only when tapped, so a tap before buildDialog has run does
        // nothing because dialog is still null.
        Close.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                dialog?.dismiss()
            }
        })

    }

    var dialog : AlertDialog? = null


    fun buildDialog() : CheckWebNetWorkLayout{
        dialog = AlertDialog.Builder(context, R.style.AlertDialog).setView(this).create()
        // A transparent window background lets only this view's white background show.
        dialog?.window!!.setBackgroundDrawable(ColorDrawable(0))
        dialog?.setCancelable(true)
        dialog?.show()
        val display = DisplayMetrics()
        // The size is set after show(), from the display metrics: a 1080-pixel-wide screen gives a
        // 1030-pixel-wide dialog whose height wraps the content.
        dialog?.window!!.windowManager.defaultDisplay.getMetrics(display)
        dialog?.window!!.setLayout(display.widthPixels - 50, -2)
        return this@CheckWebNetWorkLayout
    }

}
