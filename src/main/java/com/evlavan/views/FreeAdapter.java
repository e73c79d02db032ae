/*
 * Subclasses supply only building and filling rows; getView reuses any row the list hands back,
 * calls initView only when there is none, and calls setView every time.
 */
package com.evlavan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * A list adapter whose subclasses build a row in initView and fill it in setView.
 */
public abstract class FreeAdapter extends BaseAdapter {

    protected Context context;
    protected ArrayList list;

    public FreeAdapter(Context context, ArrayList list) {
        this.context = context;
        this.list = list;
    }

    /** Builds a new row for the position. */
    public abstract View initView(int position);

    /** Fills a row, new or recycled, with the position's data. */
    public abstract void setView(int position, View convertView);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps the contents of its old position until setView rewrites it, so
        // setView must set every field it shows.
        View view = convertView == null ? initView(position) : convertView;
        setView(position, view);
        return view;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when items before it are inserted or removed.
        return position;
    }
}
