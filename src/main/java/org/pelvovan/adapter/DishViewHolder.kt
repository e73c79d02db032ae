/*
 * Binds one dish row of the expandable menu: title, price with a 元 suffix, and an accessibility
 * description on the title's parent view. Rows whose dish has an image or a description show an
 * icon and open the dish screen on click. Other rows hide the icon and drop any click listener.
 */
package org.pelvovan.adapter

import android.text.TextUtils
import android.view.View

import butterknife.ButterKnife

import com.bignerdranch.expandablerecyclerview.ChildViewHolder
import com.evlavan.views.FreeTextView

import org.pelvovan.share.activity.App
import org.pelvovan.share.activity.SpeakMenuActivity
import org.pelvovan.share.layout.ScreenDishes_Child
import org.pelvovan.taichung.R

class DishViewHolder(itemView: View) : ChildViewHolder<ScreenDishes_Child>(itemView) {
    val DishTitle: FreeTextView
    val DishPrice: FreeTextView


    init {
        DishTitle = ButterKnife.findById<FreeTextView>(itemView, R.id.DishTitle)
        DishPrice = ButterKnife.findById<FreeTextView>(itemView, R.id.DishPrice)

    }

    fun bind(ingredient: DishesIngredient) {
        val dish = ingredient.Dish
        DishTitle.text = dish.name
        DishPrice.text = String.format("%s元",dish.displayPrice)
        // The icon is hidden first so a recycled row never keeps the visible state of its previous
        // dish. The else branch also clears the listener for the same reason.
        ButterKnife.findById<View>(itemView, android.R.id.icon).visibility= View.INVISIBLE
        if (!TextUtils.isEmpty(dish.imgUrl) || !TextUtils.isEmpty(dish.description)) {
            (DishTitle.parent as View).contentDescription = String.format("%s%s%s", DishTitle.text, DishPrice.text,"按鈕")
            ButterKnife.findById<View>(itemView, android.R.id.icon).visibility= View.VISIBLE
            itemView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Assumes the row is shown inside a SpeakMenuActivity; the cast throws if the
                    // context is anything else.
                    val GotoRest = (v.context as SpeakMenuActivity).GotoRest
                    val intent = App.enterDish(v.context, dish.groupId, dish.uId, GotoRest)
                    v.context.startActivity(intent)
                }
            })

        }else{
            (DishTitle.parent as View).contentDescription = String.format("%s%s", DishTitle.text, DishPrice.text)
            ButterKnife.findById<View>(itemView, android.R.id.icon).visibility= View.INVISIBLE
            itemView.setOnClickListener(null)
        }
    }

}
