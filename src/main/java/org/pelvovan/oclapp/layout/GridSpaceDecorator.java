/*
 * Each grid item gets right and bottom space; only the first row adds top space and only the first
 * column left space, so every outer edge and every gap is one space wide.
 */
package org.pelvovan.oclapp.layout;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpaceDecorator extends RecyclerView.ItemDecoration {
    private final int columnCount;
    private final int spaceInPixels;

    public GridSpaceDecorator(int columnCount, int spaceInPixels) {
        this.columnCount = columnCount;
        this.spaceInPixels = spaceInPixels;
    }

    /**
     * The product is truncated, so 3 dp at density 1.5 gives 4 pixels, not 4.5.
     */
    public GridSpaceDecorator(int columnCount, int spaceInDp, float density) {
        this.columnCount = columnCount;
        this.spaceInPixels = (int) (spaceInDp * density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                               RecyclerView.State state) {
        outRect.right = spaceInPixels;
        outRect.bottom = spaceInPixels;
        if (parent.getChildPosition(view) < columnCount)
            outRect.top = spaceInPixels;
        // A zero remainder marks the start of a row, e.g. positions 0, 3 and 6 with three columns;
        // columnCount must be nonzero.
        if (parent.getChildPosition(view) % columnCount == 0)
            outRect.left = spaceInPixels;
    }
}
