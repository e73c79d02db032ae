/*
 * Checks that FreeLayout scales design units to pixels by the ratio of the laid-out width to the
 * design width. Each test builds a layout, runs `layOut` to get real pixel bounds, then compares
 * them with the design numbers times that ratio. The second test also shows that views added
 * before `setPicSize` are still placed by the picture size given later.
 */
package com.evlavan.views;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.layout.SponsorCell;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** On a 720-pixel-wide screen a 640-unit design is scaled by 720/640 = 1.125. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FreeLayoutTest {

    /**
     * The width is exactly 720 px and the height is left open, so the layout picks its own height
     * from its scaled content. The layout step then fixes the bounds that the getters read.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    @Test
    public void sponsorHalvesFillTheWidthSideBySide() {
        SponsorCell cell = new SponsorCell(RuntimeEnvironment.getApplication());
        layOut(cell);

        // 320 x 110 design units each; the right one is placed RIGHT_OF the left one.
        assertEquals(360, cell.imIcon.getWidth());
        // 110 × 1.125 = 123.75, which the layout turns into 124.
        assertEquals(124, cell.imIcon.getHeight());
        assertEquals(0, cell.imIcon.getLeft());
        assertEquals(360, cell.imIcon_right.getLeft());
        assertEquals(720, cell.imIcon_right.getRight());
        // Design padding is scaled too: 22 units on the outer sides.
        assertEquals(25, cell.imIcon.getPaddingLeft());
        assertEquals(25, cell.imIcon_right.getPaddingRight());
    }

    @Test
    public void viewsAddedBeforeSetPicSizeFollowTheLaterPictureWidth() {
        Application app = RuntimeEnvironment.getApplication();
        FreeLayout layout = new FreeLayout(app);
        // As YoutubeCell does: x, y, width, height first, the picture size after.
        ImageView placed = (ImageView) layout.addFreeView(new ImageView(app), 40, 20, 400, 300);
        // Called after `addFreeView`, so the view's design numbers are scaled only once this
        // picture width is known.
        layout.setPicSize(960, 480, 4096);
        layOut(layout);

        // 720/960 = 0.75 pixel per unit.
        assertEquals(30, placed.getLeft());
        assertEquals(15, placed.getTop());
        assertEquals(300, placed.getWidth());
        assertEquals(225, placed.getHeight());
    }
}
