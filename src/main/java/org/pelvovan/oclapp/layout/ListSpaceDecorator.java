package org.pelvovan.oclapp.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Every item gets space on the left, right and bottom, in pixels; only the top edge is handled
 * separately below.
 */
public class ListSpaceDecorator extends RecyclerView.ItemDecoration {
    private int space;

    public ListSpaceDecorator(int space) {
        this.space = space;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view,
                               RecyclerView parent, RecyclerView.State state) {
        outRect.left = space;
        outRect.right = space;
        outRect.bottom = space;

        // Add top margin only for the first item to avoid double space between items
        if (parent.getChildAdapterPosition(view) == 0)
            outRect.top = space;
    }
}
