/*
 * Shows dish categories as expandable parent rows, with their dishes as child rows, on top of the
 * expandable recycler library. Every parent gets a ScreenDishes_Parent view and every child a
 * ScreenDishes_Child view. Each holder then fills itself from its model through bind.
 */
package org.pelvovan.adapter;

import android.view.ViewGroup;

import com.bignerdranch.expandablerecyclerview.ExpandableRecyclerAdapter;

import java.util.List;

import org.pelvovan.share.layout.ScreenDishes_Child;
import org.pelvovan.share.layout.ScreenDishes_Parent;

public class SpeakDishListAdapter extends ExpandableRecyclerAdapter<DishCategoryModels, DishesIngredient, DishCategoryViewHolder, DishViewHolder> {

    private static final int PARENT_VEGETARIAN = 0;
    private static final int PARENT_NORMAL = 1;

    private static final int CHILD_VEGETARIAN = 2;
    private static final int CHILD_NORMAL = 3;

    public SpeakDishListAdapter(List<DishCategoryModels> parentList) {
        super(parentList);
    }

    @Override
    public DishCategoryViewHolder onCreateParentViewHolder(ViewGroup parentViewGroup, int viewType) {
        return new DishCategoryViewHolder(new ScreenDishes_Parent(parentViewGroup.getContext()));
    }

    @Override
    public DishViewHolder onCreateChildViewHolder(ViewGroup childViewGroup, int viewType) {
        return new DishViewHolder(new ScreenDishes_Child(childViewGroup.getContext()));
    }

    @Override
    public void onBindParentViewHolder(DishCategoryViewHolder dishCategoryViewHolder, int parentPosition, DishCategoryModels parent) {
        dishCategoryViewHolder.bind(parent);
    }

    @Override
    public void onBindChildViewHolder(DishViewHolder dishViewHolder, int parentPosition, int childPosition, DishesIngredient dishesIngredient) {
        dishViewHolder.bind(dishesIngredient);
    }

    @Override
    public int getParentViewType(int parentPosition) {
        // Every parent reports PARENT_NORMAL, the one value isParentViewType below accepts as a
        // parent.
        return PARENT_NORMAL;
    }

    @Override
    public int getChildViewType(int parentPosition, int childPosition) {
        // Children report CHILD_NORMAL, which differs from PARENT_NORMAL, so isParentViewType
        // returns false for them.
        return CHILD_NORMAL;
    }

    @Override
    public boolean isParentViewType(int viewType) {
        // A view type counts as a parent only when it equals PARENT_NORMAL, so a parent type of
        // any other value would be treated as a child.
        return viewType == PARENT_NORMAL;
    }
}
