/*
 * Stacks an icon above a centered caption to form a labelled button, and can also receive a
 * Picasso image for the icon. The whole layout carries the spoken description: the caption
 * followed by a fixed suffix. The icon and caption are both excluded from accessibility, so that
 * description is read once for the button. The text setters forward to the caption, and of the
 * Target callbacks only a successful load changes anything.
 */
package org.pelvovan.share.layout;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evlavan.views.FreeLayout;
import com.evlavan.views.FreeTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class IconTextBtn extends FreeLayout implements Target {
    private FreeTextView text;
    public ImageView icon;

    public IconTextBtn(Context context, int iconSize, int iconResId, CharSequence txt) {
        super(context);
        setPicSize(375,FreeLayout.WRAP_CONTENT,4096);
        setFreeLayoutFW();
        setContentDescription(txt+"按鈕");

        // A square of iconSize per side, centered horizontally; the caption is then anchored below
        // it.
        icon = (ImageView) addFreeView(new ImageView(context), iconSize, iconSize, new int[]{RelativeLayout.CENTER_HORIZONTAL});
        setMargin(icon, 0, 0, 0, 0);
        icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        icon.setImageResource(iconResId);
        icon.setContentDescription(txt);
        icon.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        text = (FreeTextView) addFreeView(new FreeTextView(context), FreeLayout.MATCH_PARENT, FreeLayout.WRAP_CONTENT, icon, new int[]{RelativeLayout.BELOW});
        text.setTextColor(Color.BLACK);
        text.setTextSizeFitSp(40);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(txt);
        text.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);
        setPadding(text,0,10,0,0);
    }

    public void setTextSizeFitSp(float textsize){
        text.setTextSizeFitSp(textsize);
    }
    /**
     * Takes a color resource id, not a color value, and resolves it through the context.
     */
    public void setTextColor(int resourceId){
        text.setTextColor(ContextCompat.getColor(getContext(), resourceId));
    }
    /**
     * Accepts any string Color.parseColor understands, such as "#000000"; other text makes it
     * throw IllegalArgumentException.
     */
    public void setTextColor(String color){
        text.setTextColor(Color.parseColor(color));
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // The loaded picture goes into the background and the foreground image is cleared, so the
        // iconResId image no longer covers it.
        icon.setImageBitmap(null);
        // setBackground exists from API 16 on; older devices use the deprecated
        // setBackgroundDrawable instead.
        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN)
            icon.setBackground(new BitmapDrawable(getResources(), bitmap));
        else
            icon.setBackgroundDrawable(new BitmapDrawable(getResources(), bitmap));
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) { }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) { }
}
