/*
 * Converts design units to pixels for every child it adds and keeps each one in freeChildren, so
 * setPicSize can redo all sizes and absolute positions later. The addFreeView overloads add a
 * child with RelativeLayout params, tie rules to anchors by id and then scale. addFreeLinearView
 * does the same for a LinearLayout nested anywhere, scaling with this layout's design width.
 * setMargin and setPadding scale only once, when they are called.
 */
package com.evlavan.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout whose children are sized and placed in design units: a design picture
 * setPicSize wide (640 unless set) spans the screen width, so a unit is the screen width in pixels
 * over the picture width. MATCH_PARENT and WRAP_CONTENT pass through unscaled.
 */
public class FreeLayout extends RelativeLayout {

    public static final int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;
    public static final int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;

    /** The design width text sizes and unset layouts use. */
    static final int DEFAULT_PIC_WIDTH = 640;

    protected Context mContext;
    /**
     * The design width shared by every child; only setPicSize changes it.
     */
    private int picWidth = DEFAULT_PIC_WIDTH;
    /**
     * Every view added in design units, so that a later setPicSize (callers may add children
     * first) sizes them again.
     */
    private final List<FreeChild> freeChildren = new ArrayList<>();

    public FreeLayout(Context context) {
        super(context);
        mContext = context;
        // Fills the width and wraps the height until setFreeLayoutFF/FW/WW says otherwise; margin
        // params so that setMargin(this, ...) works before the layout is attached.
        setLayoutParams(new ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT));
    }

    /** Screen pixels per design unit for a picture picWidth units wide. */
    static float scale(Context context, int picWidth) {
        // Example: a 1080-pixel-wide screen with picWidth 640 gives 1.6875 pixels per unit.
        return (float) context.getResources().getDisplayMetrics().widthPixels / picWidth;
    }

    private int toPixels(int designSize) {
        // Negative sizes keep their value, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) stay layout
        // constants; a negative margin passes through the same way, unscaled.
        if (designSize < 0) {
            return designSize;
        }
        // Rounded to the nearest pixel: 100 units at 1.6875 give 168.75, so 169.
        return Math.round(designSize * scale(getContext(), picWidth));
    }

    public void setPicSize(int width) {
        picWidth = width;
        // Reapplies every tracked child with the new width; margins and padding from setMargin or
        // setPadding were fixed in pixels and are not redone, so they take the new width only when
        // set after setPicSize.
        for (FreeChild child : freeChildren) {
            child.apply();
        }
    }

    /**
     * The mode is always 4096 (fit the width) in this app, and fitting the width does not need the
     * design height.
     */
    public void setPicSize(int width, int height, int mode) {
        setPicSize(width);
    }

    public void setFreeLayoutFF() {
        setOwnSize(MATCH_PARENT, MATCH_PARENT);
    }

    public void setFreeLayoutFW() {
        setOwnSize(MATCH_PARENT, WRAP_CONTENT);
    }

    public void setFreeLayoutWW() {
        setOwnSize(WRAP_CONTENT, WRAP_CONTENT);
    }

    private void setOwnSize(int width, int height) {
        // Edits the layout's own params in place; the constructor set them, so they are present
        // even before the layout is attached.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = width;
        params.height = height;
        setLayoutParams(params);
    }

    public View addFreeView(View view, int width, int height) {
        return addFreeView(view, width, height, null, null, null, null);
    }

    /** Rules without an anchor, such as CENTER_VERTICAL or ALIGN_PARENT_RIGHT. */
    public View addFreeView(View view, int width, int height, int[] rules) {
        return addFreeView(view, width, height, null, rules, null, null);
    }

    /** Rules such as BELOW or RIGHT_OF refer to the anchor; parent rules may be mixed in. */
    public View addFreeView(View view, int width, int height, View anchor, int[] rules) {
        return addFreeView(view, width, height, anchor, rules, null, null);
    }

    public View addFreeView(View view, int width, int height,
                            View anchor1, int[] rules1, View anchor2, int[] rules2) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        // Both rule sets go into the same params, so a view can sit BELOW one anchor and RIGHT_OF
        // another.
        addRules(params, anchor1, rules1);
        addRules(params, anchor2, rules2);
        // The view is added before apply, because apply reads and rescales the params that addView
        // attached.
        addView(view, params);
        freeChildren.add(new FreeChild(view, width, height, false, 0, 0).apply());
        return view;
    }

    /** Placed at (left, top) from the layout's top-left corner. */
    public View addFreeView(View view, int left, int top, int width, int height) {
        // RelativeLayout params extend MarginLayoutParams, which apply needs when it writes the
        // position as left and top margins.
        addView(view, new RelativeLayout.LayoutParams(width, height));
        freeChildren.add(new FreeChild(view, width, height, true, left, top).apply());
        return view;
    }

    public View addFreeLinearView(LinearLayout parent, View view, int width, int height) {
        parent.addView(view, new LinearLayout.LayoutParams(width, height));
        // Tracked here although its parent is the LinearLayout, so it also follows this layout's
        // setPicSize.
        freeChildren.add(new FreeChild(view, width, height, false, 0, 0).apply());
        return view;
    }

    public View addFreeLinearView(LinearLayout parent, View view, int width, int height, float weight) {
        parent.addView(view, new LinearLayout.LayoutParams(width, height, weight));
        freeChildren.add(new FreeChild(view, width, height, false, 0, 0).apply());
        return view;
    }

    private static void addRules(RelativeLayout.LayoutParams params, View anchor, int[] rules) {
        if (rules == null) {
            return;
        }
        for (int rule : rules) {
            // Anchor rules get the anchor's id; other rules, and every rule when the anchor is
            // null, are added with addRule's one-argument form.
            if (anchor != null && takesAnchor(rule)) {
                // RelativeLayout rules name the anchor by id.
                if (anchor.getId() == View.NO_ID) {
                    // An id is generated only for an anchor that lacks one, so an id it already
                    // has is kept.
                    anchor.setId(View.generateViewId());
                }
                params.addRule(rule, anchor.getId());
            } else {
                params.addRule(rule);
            }
        }
    }

    private static boolean takesAnchor(int rule) {
        // In RelativeLayout the anchor rules are LEFT_OF through ALIGN_BOTTOM (0 to 8) and
        // START_OF through ALIGN_END (16 to 19); the parent and centre rules between and after
        // them take no anchor.
        return rule <= ALIGN_BOTTOM || (rule >= START_OF && rule <= ALIGN_END);
    }

    public void setMargin(View view, int left, int top, int right, int bottom) {
        // The view must already carry margin params, as every child added through this class does.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        params.setMargins(toPixels(left), toPixels(top), toPixels(right), toPixels(bottom));
        view.setLayoutParams(params);
    }

    public void setPadding(View view, int left, int top, int right, int bottom) {
        view.setPadding(toPixels(left), toPixels(top), toPixels(right), toPixels(bottom));
    }

    /** A view's size (and position, when placed absolutely) in design units. */
    private class FreeChild {
        private final View view;
        private final int width;
        private final int height;
        /**
         * Marks views added with a position; only these have their left and top margins rewritten
         * on each apply.
         */
        private final boolean placed;
        private final int left;
        private final int top;

        FreeChild(View view, int width, int height, boolean placed, int left, int top) {
            this.view = view;
            this.width = width;
            this.height = height;
            this.placed = placed;
            this.left = left;
            this.top = top;
        }

        FreeChild apply() {
            // Rewrites the params the view already has rather than making new ones, so rules,
            // weights and any other margins are kept.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            params.width = toPixels(width);
            params.height = toPixels(height);
            if (placed) {
                ((ViewGroup.MarginLayoutParams) params).leftMargin = toPixels(left);
                ((ViewGroup.MarginLayoutParams) params).topMargin = toPixels(top);
            }
            // setLayoutParams makes the view lay out again with the new pixel sizes.
            view.setLayoutParams(params);
            return this;
        }
    }
}
