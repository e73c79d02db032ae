/*
 * Builds a bar with a search button and a share button side by side, each 320 units wide, with a
 * 2-unit gray separator. Both are CustomTextButton instances that center a caption and place an
 * icon to its left. The buttons are public fields for outside code to use.
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;

import org.pelvovan.taichung.R;

public class Pager_Search_ShareLayout extends FreeLayout {
    public CustomTextButton search;
    public CustomTextButton share;
    public Pager_Search_ShareLayout(Context context) {
        super(context);
        setPicSize(640,FreeLayout.WRAP_CONTENT,4096);
        setFreeLayoutFW();

        search = (CustomTextButton) addFreeView(new CustomTextButton(context, R.drawable.pager_search, context.getText(R.string.search)),
                320, FreeLayout.WRAP_CONTENT);
        search.setGravity(Gravity.CENTER);

        // The separator and share are both anchored right of search, so both start at its right
        // edge and the separator lies over share's left side.
        View vSep= addFreeView(new ImageView(context), 2, 75, search, new int[]{RIGHT_OF, CENTER_VERTICAL});
        vSep.setBackgroundResource(R.color.gray);

        share = (CustomTextButton) addFreeView(new CustomTextButton(context, R.drawable.pager_share, context.getText(R.string.share)),
                320, FreeLayout.WRAP_CONTENT, search, new int[]{RelativeLayout.RIGHT_OF});
    }

    /**
     * An inner class, so each instance holds a reference to its enclosing bar.
     */
    public class CustomTextButton extends FreeLayout {
        private FreeTextView title;
        private ImageView icon;
        public CustomTextButton (Context context, int rsID, CharSequence txt){
            super(context);
            setPicSize(640,100,4096);
            setFreeLayoutFW();
            setBackgroundColor(0);

            // Only the caption is centered; the icon is anchored to its left.
            title = (FreeTextView) addFreeView(new FreeTextView(context), FreeLayout.WRAP_CONTENT, 100, new int[]{CENTER_IN_PARENT});
            icon = (ImageView) addFreeView(new ImageView(context), 50,50, title, new int[]{LEFT_OF, CENTER_VERTICAL});
            // The 20-unit right margin gives the gap between icon and caption.
            setMargin(icon, 0, 0, 20, 0);
            icon.setScaleType(ImageView.ScaleType.FIT_CENTER);

            title.setTextColor(Color.BLACK);
            title.setTextSizeFitSp(30);
            title.setGravity(Gravity.CENTER_VERTICAL);
            title.setText(txt);
            // Glide loads the drawable resource id into the icon.
            Glide.with(context).load(rsID).into(icon);
        }
    }
}
