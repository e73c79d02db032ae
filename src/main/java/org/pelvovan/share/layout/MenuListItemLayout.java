/*
 * Lays out a menu row: a white band 150 units tall, an icon centered vertically on its left, and a
 * black title of up to two lines on a white background. The title's text size is chosen from the
 * current locale.
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import org.pelvovan.share.helper.ToolHelper;
import org.pelvovan.taichung.R;

public class MenuListItemLayout extends FreeLayout {

    public View vBG;
    public ImageView imIcon;
    public FreeTextView tvTitle;

    public MenuListItemLayout(Context context) {
        super(context);

        setFreeLayoutFW();
        setPicSize(640,FreeLayout.WRAP_CONTENT,4096);

        setBackgroundResource(R.drawable.list_selector);

        setMargin(this, 10,10, 10, 0);
        // vBG is added first, so the icon and title added after it are drawn on top.
        vBG  = addFreeView(new View(context), FreeLayout.MATCH_PARENT, 150);
        vBG.setBackgroundColor(Color.WHITE);

        imIcon = (ImageView)addFreeView(new ImageView(context), 200, 150, new int[]{RelativeLayout.CENTER_VERTICAL});
        imIcon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // Hidden from accessibility so only the title is spoken for the row.
        imIcon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setPadding(imIcon,0,5,5,5);

        tvTitle = (FreeTextView)addFreeView(new FreeTextView(mContext), 200, 8,440,136);
        if ("txg".equals("kul")) {
            tvTitle.setTextSizeFitSp(34);
        } else {
            // Size is 44 when ToolHelper.getLocale returns "tw" and 34 for any other value.
            tvTitle.setTextSizeFitSp((!ToolHelper.getLocale(context).equals("tw")) ? 34 : 44);
        }
        tvTitle.setMaxLines(2);
        tvTitle.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        tvTitle.setTextColor(Color.BLACK);
        tvTitle.setBackgroundColor(Color.WHITE);
    }
}
