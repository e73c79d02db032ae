/*
 * Groups dish ingredients under a title as a parent for the expandable RecyclerView, collapsed by
 * default. getDishIngredient indexes the child list directly and throws for positions out of
 * range.
 */
package org.pelvovan.adapter

import com.bignerdranch.expandablerecyclerview.model.Parent

class DishCategoryModels(val Title: String,  internal var mlist: List<DishesIngredient> ) : Parent<DishesIngredient> {
    override fun getChildList(): List<DishesIngredient> {
        return mlist
    }

    override fun isInitiallyExpanded(): Boolean {
        return false
    }

    fun getDishIngredient(position: Int): DishesIngredient {
        return mlist[position]
    }
}
