/*
 * Builds a list of fixed cells from a list of string maps: icon images, title text with an hr view
 * beneath it, subtitle text and full-width images. initView picks the cell class from each map's
 * celltype. setView fills that cell from the map's background, textcolor, mdata and mdatatitle
 * values, and getItemViewType maps celltype to one of four view types. Icon and image cells load
 * pictures from the app's assets with Glide and pass clicks to a Call listener or App.goNormalWeb.
 */
package org.pelvovan.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evlavan.views.FreeAdapter;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.pelvovan.share.activity.App;

public class Taxi_Adapter extends FreeAdapter {

    /**
     * Each entry maps celltype, background, textcolor, mdata and mdatatitle to strings; background
     * holds the text for title and subtitle cells and an asset path for icon and image cells.
     */
    private List<Map<String, String>> mdata;
    private Context mcontext;

    /**
     * The raw ArrayList is stored unchecked as a list of string maps, so an entry with a
     * non-String value fails only when that value is read.
     */
    public Taxi_Adapter(Context context, ArrayList data) {
        super(context, data);
        mdata = data;
        mcontext = context;
    }

    @Override
    public View initView(int position) {
        String celltype = mdata.get(position).get("celltype");
        // celltype is compared ignoring case, and any value other than icon, subtitle or title,
        // "image" for example, gets an ImageCell.
        return celltype.equalsIgnoreCase("icon") ? new IconCell(mcontext)
                : celltype.equalsIgnoreCase("subtitle") ? new SubtitleCell(mcontext)
                : celltype.equalsIgnoreCase("title") ? new TitleCell(mcontext)
                : new ImageCell(mcontext);
    }

    @Override
    public View getView(int position, View item, ViewGroup parent) {
        // Passes null instead of the recycled view item, so the base class is never handed a view
        // built for another position.
        return super.getView(position, null, parent);
    }

    @Override
    public void setView(int position, View convertView) {
        String celltype = mdata.get(position).get("celltype");
        String background = mdata.get(position).get("background");
        String textcolor = mdata.get(position).get("textcolor");
        String Mdata = mdata.get(position).get("mdata");
        String Mdatatitle = mdata.get(position).get("mdatatitle");

        // celltype must not be null here, as a switch on a null String throws
        // NullPointerException.
        switch (celltype) {
            case "icon": {
                IconCell item = (IconCell) convertView;
                Glide.with(mcontext)
                        .load("file:///android_asset/image" + background)
                        .into(item.icon);
                item.icon.setOnClickListener(new Call(Mdatatitle, Mdata));
                break;
            }
            case "title": {
                TitleCell item = (TitleCell) convertView;
                item.mtitle.setText(background);
                // textcolor must be a string Color.parseColor accepts, such as #FF0000, or this
                // throws IllegalArgumentException; the same colour fills the hr view under the
                // title.
                item.mtitle.setTextColor(Color.parseColor(textcolor));
                item.hr.setBackgroundColor(Color.parseColor(textcolor));
                break;
            }
            case "subtitle": {
                SubtitleCell item = (SubtitleCell) convertView;
                item.mtext.setText(background);
                item.mtext.setTextColor(Color.parseColor(textcolor));
                break;
            }
            case "image": {
                ImageCell item = (ImageCell) convertView;
                Glide.with(mcontext)
                        .load("file:///android_asset/image" + background)
                        .into(item.img);
                // An image cell gets a click listener only when both mdatatitle and mdata are
                // present.
                if (Mdatatitle != null && Mdata != null) {
                    item.setOnClickListener(v ->
                            App.goNormalWeb(v.getContext(), Mdatatitle, Mdata));
                }
                break;
            }
        }

    }

    @Override
    public int getCount() {
        return mdata.size();
    }

    @Override
    public int getViewTypeCount() {
        // One type for each cell class initView builds: icon, subtitle, title and image.
        return 4;
    }

    @Override
    public int getItemViewType(int position) {
        // Any celltype other than icon, subtitle or title gets an image cell, as in initView.
        int type = Arrays.asList("icon", "subtitle", "title").indexOf(mdata.get(position).get("celltype"));
        // indexOf gives 0, 1 or 2 for icon, subtitle and title and -1 for anything else, which
        // becomes 3; "image" therefore maps to 3.
        return type < 0 ? 3 : type;
    }

    public void setdatalist(ArrayList mdata) {
        // Replaces only this field and sends no change notification; the base class is not given
        // the new list.
        this.mdata = mdata;
    }

    private class IconCell extends FreeLayout {

        ImageView icon;

        private IconCell(Context context) {
            super(context);
            setPicSize(640);
            AbsListView.LayoutParams mparams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setLayoutParams(mparams);
            icon = (ImageView) addFreeView(new ImageView(context), 300, 300, new int[]{RelativeLayout.CENTER_IN_PARENT});
            icon.setTag(null);
        }
    }

    private class TitleCell extends FreeLayout {

        ImageView hr;
        FreeTextView mtitle;
        private final int textSize = 30;

        private TitleCell(Context context) {
            super(context);
            setPicSize(640);
            mtitle = (FreeTextView) addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            setMargin(mtitle, 0, 35, 0, 0);
            mtitle.setGravity(Gravity.CENTER);
            mtitle.setTextSizeFitSp(textSize);

            // hr is placed below mtitle at full width and takes its colour from textcolor in
            // setView.
            hr = (ImageView) addFreeView(new ImageView(getContext()), ViewGroup.LayoutParams.MATCH_PARENT, 5, mtitle, new int[]{RelativeLayout.BELOW});

        }
    }

    private class SubtitleCell extends FreeLayout {

        FreeTextView mtext;
        private final int textSize = 35;

        private SubtitleCell(Context context) {
            super(context);
            setPicSize(640);
            mtext = (FreeTextView) addFreeView(new FreeTextView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mtext.setTextSizeFitSp(textSize);
            mtext.setGravity(Gravity.CENTER);


        }
    }

    private class ImageCell extends FreeLayout {

        ImageView img;

        public ImageCell(Context context) {
            super(context);
            setPicSize(640, ViewGroup.LayoutParams.WRAP_CONTENT, 4096);
            setPadding(0, 20, 0, 0);
            img = (ImageView) addFreeView(new ImageView(context), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            img.setScaleType(ImageView.ScaleType.FIT_CENTER);
            img.setTag(null);
        }

    }

}
