/*
 * Lets a pager adapter expose the page currently shown, or null when there is none.
 */
package org.pelvovan.adapter

import android.view.View

interface MyPagerAdapter {
    fun getCurrentView(): View?
}
