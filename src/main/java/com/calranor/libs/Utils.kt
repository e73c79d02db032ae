/*
 * Static helpers for screen width, text cleanup and dp-to-pixel conversion, callable from Java
 * through @JvmStatic; they keep no state.
 */
package com.calranor.libs

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.TypedValue

object Utils {
    @TargetApi(13)
    @JvmStatic
    fun getScreenWidth(context: Context): Int {
        // The context must be an Activity; any other Context makes this cast throw
        // ClassCastException.
        val display = (context as Activity).windowManager.defaultDisplay
        val width: Int
        when {
            // API 13 and later read the width through getSize; older levels use the display's
            // width directly.
            Build.VERSION.SDK_INT >= 13 -> {
                val size = Point()
                display.getSize(size)
                width = size.x

            }
            else -> width = display.width
        }
        return width
    }

    @JvmStatic
    fun replaceReturn(description: String): String {

        return try {
            // Each carriage return becomes a newline, so "a\r\nb" yields "a\n\nb".
            description.replace("\r".toRegex(), "\n")
        } catch (e: NullPointerException) {
            ""
        }

    }

    @JvmStatic
    fun replaceSpace(description: String): String {

        // Removes every whitespace run, e.g. " a b\t" becomes "ab".
        return description.replace("\\s+".toRegex(), "")
    }

    @JvmStatic
    fun dpToPx(activity: Context, dp: Int): Int {
        val r = activity.resources
        // Scales by display density and rounds; at density 2.0, 15 dp becomes 30 px.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), r.displayMetrics))
    }
}
