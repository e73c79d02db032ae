/*
 * Base for RecyclerView view holders that keep, beside their item view, a final reference to one
 * model object given at construction.
 */
package com.yahoo.squidb.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yahoo.squidb.data.AbstractModel;

public abstract class SquidViewHolder<T extends AbstractModel> extends RecyclerView.ViewHolder {
    public final T item;

    public SquidViewHolder(View itemView, T item) {
        super(itemView);
        this.item = item;
    }
}
