/*
 * Shows a drawable set in XML inside a Preference row, scaled to the screen width with its aspect
 * ratio kept, and moves it to the left, right, top or bottom by re-adding the image view to its
 * LinearLayout parent with a matching orientation; setIcon with a new drawable calls notifyChanged
 * so the row is bound again.
 */
package org.pelvovan.oclapp.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.pelvovan.oclapp.R;

public class IconPreference extends Preference {
    private static final int LEFT = 0;
    private static final int TOP = 1;
    private static final int RIGHT = 2;
    private static final int BOTTOM = 3;
    private Drawable icon = null;
    private Integer place = null;

    public IconPreference(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IconPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.icon_preference);

        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.IconPreference, defStyleAttr, 0);

        this.icon = array.getDrawable(R.styleable.IconPreference_icon);
        // An unset place attribute falls back to LEFT, which puts the icon first in a horizontal
        // row.
        this.place = array.getInt(R.styleable.IconPreference_place, LEFT);
        array.recycle();
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);

        ImageView iconView = (ImageView) view.findViewById(R.id.icon);

        if (iconView != null) {
            if (icon != null) {
                iconView.setImageDrawable(icon);
            } else {
                // Without a drawable the view is hidden and the method returns before any sizing,
                // so the icon's width is never used as a divisor.
                iconView.setVisibility(View.GONE);
                return;
            }

            LinearLayout parent = (LinearLayout) iconView.getParent();

            //set image size to match the screen width
            float scale = (float) (getContext().getResources().getDisplayMetrics().widthPixels) / (float) this.icon.getIntrinsicWidth();

            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) iconView.getLayoutParams();

            // A 540 by 300 icon on a 1080-pixel-wide screen gets scale 2 and height 600.
            params.height = (int) (scale * (float) this.icon.getIntrinsicHeight());

            // A place outside 0 to 3 matches no case, so the view stays where the layout put it.
            switch (this.place) {
                case LEFT:
                    parent.setOrientation(LinearLayout.HORIZONTAL);
                    // addView rejects a child that still has a parent, so each case removes the
                    // view first.
                    parent.removeView(iconView);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    parent.addView(iconView, 0, params);
                    break;
                case RIGHT:
                    parent.setOrientation(LinearLayout.HORIZONTAL);
                    parent.removeView(iconView);
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;
                    // The index is counted after removal, so the icon lands before the last two
                    // remaining children.
                    parent.addView(iconView, parent.getChildCount() - 2, params);
                    break;
                case TOP:
                    parent.setOrientation(LinearLayout.VERTICAL);
                    parent.removeView(iconView);
                    parent.addView(iconView, 0, params);
                    break;
                case BOTTOM:
                    parent.setOrientation(LinearLayout.VERTICAL);
                    parent.removeView(iconView);
                    params.gravity = android.view.Gravity.CENTER_HORIZONTAL;
                    parent.addView(iconView, parent.getChildCount() - 2, params);
                    break;
            }
        }
    }

    @Override
    public void setIcon(Drawable icon) {
        // Only a non-null drawable that differs by equals is stored and triggers a rebind; passing
        // null leaves the current icon in place.
        if ((this.icon == null && icon != null) || (icon != null && !icon.equals(this.icon))) {
            this.icon = icon;
            notifyChanged();
        }
    }

}
