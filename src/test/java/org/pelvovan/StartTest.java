/*
 * Drives the app's real start under Robolectric. It builds SplashActivity, polls until it starts
 * its next activity, and builds that MenuActivity from the recorded intent. The menu is laid out
 * at 720×1280, its row count is checked, its visible texts are printed and a PNG of it is written.
 * Native graphics mode is what lets the drawn bitmap hold real pixels.
 */
package org.pelvovan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranor.pelvovan.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.activity.MenuActivity;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start, as a device does it: App, then the launcher SplashActivity, which goes on to the root
 * menu. Prints the texts on the menu screen and saves a picture of it as target/start.png (the
 * README's start command runs this test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {


    @Test
    public void launcherReachesTheRootMenu() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Branch answers (here with a network error) from a background thread, then the splash waits 300 ms.
        Intent next = null;
        // Polls up to 100 rounds, each with 100 ms of real sleep and 100 ms of main-looper time.
        // The sleep lets background threads run, and the looper time carries the clock past the
        // splash delay. If nothing is ever started, next stays null and the assert below fails
        // with a NullPointerException.
        for (int i = 0; i < 100 && next == null; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(MenuActivity.class.getName(), next.getComponent().getClassName());

        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, next).setup().get();
        View screen = menu.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        RecyclerView rows = menu.findViewById(R.id.menu_list);
        // The adapter's item count is checked, not the child count, so rows below the 1280 px
        // screen still count.
        assertEquals(13, rows.getAdapter().getItemCount());

        List<String> texts = new ArrayList<>();
        collectTexts(screen, texts);
        System.out.println("Screen texts: " + texts);
        // The bitmap has the same size as the layout above, so the whole measured screen is drawn
        // into it.
        Bitmap picture = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        // FileOutputStream does not create directories, so the target directory must already
        // exist.
        try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Walks the tree depth-first, so texts come in drawing order: a parent before its children,
     * and children by index. Only shown TextViews with non-empty text are kept, and that includes
     * subclasses such as Button.
     */
    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
    }
}
