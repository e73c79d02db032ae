/*
 * Stand-in for the output of the Kotlin Android Extensions compiler plugin (removed from Kotlin)
 * for layout speak_menu_list: one property per view of the layout that DishActivity uses, found
 * by its id in the activity.
 */
package kotlinx.android.synthetic.main.speak_menu_list

import android.app.Activity
import android.support.design.widget.FloatingActionButton
import android.support.v7.widget.Toolbar
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import org.pelvovan.taichung.R

/**
 * Each read here calls findViewById again and throws on a missing view. The plugin's properties
 * cache each view per activity.
 */
val Activity.toolbar_announce: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.toolbar_announce)!!

val Activity.DishLayout: LinearLayout
    get() = findViewById<LinearLayout>(R.id.DishLayout)!!

val Activity.go_restaurant_btn: FloatingActionButton
    get() = findViewById<FloatingActionButton>(R.id.go_restaurant_btn)!!

val Activity.toolbar: Toolbar
    get() = findViewById<Toolbar>(R.id.toolbar)!!

val Activity.toolbar_share: ImageView
    get() = findViewById<ImageView>(R.id.toolbar_share)!!

val Activity.toolbar_title: TextView
    get() = findViewById<TextView>(R.id.toolbar_title)!!
