/*
 * Lays out an address list row with an icon at the left, a phone image toward the right, and black
 * text: a title of up to two lines above a single address line. Apart from the icon, each child is
 * placed by explicit numbers passed to addFreeView rather than by relative rules.
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import org.pelvovan.taichung.R;

public class MenuAddressListItemLayout extends FreeLayout {

    public FreeTextView tvTitle;
    public FreeTextView tvAddress;
    public ImageView imIcon;
    public ImageView imTel;


    public MenuAddressListItemLayout(Context context) {
        super(context);
        setFreeLayoutFF();
        setPicSize(640,1136,4096);
        // This white background is replaced straight away by the list_selector resource set on the
        // next line.
        setBackgroundColor(Color.parseColor("#ffffffff"));

        setBackgroundResource(R.drawable.list_selector);
        setMargin(this, 0,10, 0, 0);

        imIcon = (ImageView)addFreeView(new ImageView(context), 200, 150);
        imIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Vertical margins keep the icon off the row's top and bottom edges.
        setMargin(imIcon,0,10,0,10);

        imTel  = (ImageView)addFreeView(new ImageView(context), 554, 52, 70, 70);
        imTel.setBackgroundResource(R.drawable.phone);

        tvTitle = (FreeTextView)addFreeView(new FreeTextView(mContext), 200, 4,364, 128);
        tvTitle.setTextSizeFitSp(39);
        tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvTitle.setTextColor(Color.parseColor("#000000"));
        // Long titles stop at two lines.
        tvTitle.setMaxLines(2);
        tvAddress = (FreeTextView)addFreeView(new FreeTextView(mContext), 200, 118, 440, 40);
        tvAddress.setTextSizeFitSp(24);
        tvAddress.setGravity(Gravity.LEFT);
        tvAddress.setTextColor(Color.parseColor("#000000"));
    }
}
