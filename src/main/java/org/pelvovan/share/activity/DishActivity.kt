/*
 * Shows one dish from the app's beacon database by id, with its name, price, optional description
 * and optional image. Extras must be bound in onCreate before dishId or mGroupId are read. The
 * toolbar share button sends the dish and group name. The restaurant button opens that group's
 * menu and is shown only when the flag extra is true. While the screen reader is active it takes
 * over touch handling. onDestroy releases it and the image load.
 */
package org.pelvovan.share.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.text.TextUtils
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.evlavan.views.FreeTextView
import java.util.Locale
import kotlinx.android.synthetic.main.speak_menu_list.*
import org.pelvovan.chtbeacon.ScreenReader
import org.pelvovan.oclapp.Firebase
import org.pelvovan.share.layout.DishLayout
import org.pelvovan.taichung.R
import pocketknife.BindExtra
import pocketknife.NotRequired
import pocketknife.PocketKnife

class DishActivity:AppCompatActivity()
{
    private var screenReader:ScreenReader?= null

    @BindExtra lateinit var dishId:String
    @BindExtra lateinit var mGroupId:String
    @JvmField @BindExtra @NotRequired var GotoRest:Boolean? = false

    override fun onCreate(savedInstanceState:Bundle?)
    {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.speak_menu_list)
        // Must run before dishId or mGroupId are read, because unset lateinit properties throw
        // when accessed.
        PocketKnife.bindExtras(this)
        ButterKnife.bind(this)
        screenReader = ScreenReader(this, window, toolbar_announce)

        Firebase.trackScreen("菜單")
        title = "菜單"

        val app = application as App
        val dish = app.beaconDb.getDish(dishId)
        // Adds a DishLayout to the container, and the id lookups below search that container.
        DishLayout.addView(DishLayout(this))
        // With no flag extra, GotoRest stays false and the button stays hidden.
        go_restaurant_btn.visibility = if(GotoRest!!) View.VISIBLE else View.GONE

        ButterKnife.findById<FreeTextView>(DishLayout, R.id.DishTitle).text = dish.name
        // For example, a displayPrice of "120" shows as "120元".
        ButterKnife.findById<FreeTextView>(DishLayout, R.id.DishPrice).text = String.format(Locale.CHINESE,"%s元", dish.displayPrice)
        if(!TextUtils.isEmpty(dish.description))
        {
            ButterKnife.findById<FreeTextView>(DishLayout, R.id.DishDescription).text = dish.description
        }
        else
        {
            // A blank description is kept out of accessibility so the screen reader skips it.
            ButterKnife.findById<View>(DishLayout, R.id.DishDescription).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }

        if(!TextUtils.isEmpty(dish.imgUrl))
        {
            Glide.with(DishLayout.context)
                    .load(dish.imgUrl)
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.wait_dish_big)
                    .into(ButterKnife.findById<ImageView>(DishLayout, R.id.DishImg))
        }
        else
        {
            ButterKnife.findById<View>(DishLayout, R.id.DishImg).visibility = View.GONE
        }

        toolbar.contentDescription = "菜單"
        ButterKnife.findById<TextView>(this, R.id.toolbar_title).text="菜單"
        toolbar_share.visibility = View.VISIBLE
        toolbar_share.setOnClickListener({
            val appPromote = getString(R.string.app_promote)
            // The shared text uses the raw price, giving for example "【菜單】[name]120元" followed by
            // the promotion line.
            App.Share(this, app.beaconDb.getGroup(this.mGroupId).name, "【菜單】[${dish.name}]${dish.price}元\n${appPromote}")
        })

        go_restaurant_btn.setOnClickListener({
            SpeakMenuActivity.goSpeakRestaurant(this, mGroupId)
        })
    }

    override fun onCreateOptionsMenu(menu:Menu):Boolean = false

    /**
     * While the reader is activated, readTouchedView handles touches instead of normal dispatch.
     */
    override fun dispatchTouchEvent(ev:MotionEvent):Boolean =
            if(screenReader!!.isActivated) screenReader!!.readTouchedView(ev) else super.dispatchTouchEvent(ev)

    override fun onDestroy()
    {
        super.onDestroy()
        screenReader!!.destroy()

        // Clears the image view's Glide request so a pending load does not finish into a destroyed
        // view.
        Glide.clear(ButterKnife.findById<ImageView>(DishLayout, R.id.DishImg))
    }
}
