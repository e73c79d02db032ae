/*
 * Parent row holder for an expandable list of dish categories: bind shows the title, setExpanded
 * snaps an arrow to the current state, and onExpansionToggled plays a 200 ms rotation when the
 * state toggles. The arrow's resting angle comes from setRotation, and the rotate animation is
 * drawn on top of that angle, so the two methods together decide the visible arrow.
 */
package org.pelvovan.adapter;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.bignerdranch.expandablerecyclerview.ParentViewHolder;

import org.pelvovan.taichung.R;

public class DishCategoryViewHolder extends ParentViewHolder {

    /**
     * Arrow angles in degrees: setExpanded uses 0 for expanded and 180 for collapsed.
     */
    private static final float INITIAL_POSITION = 0.0f;
    private static final float ROTATED_POSITION = 180f;

    private final ImageView mArrowExpandImageView;
    private TextView mTitleTextView;
    public DishCategoryViewHolder(View itemView) {
        super(itemView);
        // Looked up once per holder; the item layout must contain MenuTitle and expandarrow views.
        mTitleTextView = (TextView) itemView.findViewById(R.id.MenuTitle);
        mArrowExpandImageView = (ImageView) itemView.findViewById(R.id.expandarrow);
    }

    /**
     * Shows the category title and uses it as the content description.
     *
     * @param category The category that this ViewHolder will represent.
     */
    public void bind(DishCategoryModels category) {
        mTitleTextView.setContentDescription(category.getTitle());
        mTitleTextView.setText(category.getTitle());



    }


    /**
     * Sets the arrow rotation to match the expansion state without animating.
     *
     * @param expanded False if the item is collapsed, true if expanded.
     */

    @Override
    @SuppressLint("NewApi")
    public void setExpanded(boolean expanded) {
        super.setExpanded(expanded);
        // View.setRotation exists only from Honeycomb on, so older devices keep the arrow
        // unrotated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            if (expanded) {
                mArrowExpandImageView.setRotation(INITIAL_POSITION);
            } else {
                mArrowExpandImageView.setRotation(ROTATED_POSITION);
            }
        }
    }

    @Override
    public void onExpansionToggled(boolean expanded) {
        super.onExpansionToggled(expanded);

        RotateAnimation rotateAnimation;
        if (expanded) { // rotate clockwise
            mArrowExpandImageView.announceForAccessibility("列表已收回");
            // Both branches end at an offset of 0 from the current rotation; starting at -180
            // versus 180 makes them turn in opposite directions.
            rotateAnimation = new RotateAnimation(-180,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        } else { // rotate counterclockwise

            mArrowExpandImageView.announceForAccessibility("列表已展開");
            rotateAnimation = new RotateAnimation(ROTATED_POSITION,
                    INITIAL_POSITION,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f,
                    RotateAnimation.RELATIVE_TO_SELF,
                    0.5f);
        }

        rotateAnimation.setDuration(200);
        // Keeps the final frame applied after the animation ends, so the arrow does not snap back.
        rotateAnimation.setFillAfter(true);
        mArrowExpandImageView.startAnimation(rotateAnimation);
    }
}
