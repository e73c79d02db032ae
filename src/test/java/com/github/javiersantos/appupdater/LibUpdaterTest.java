/*
 * Starts LibUpdater with a given installed version code against the update XML named by the
 * update.url system property, runs its background task inline and collects the strings it posts on
 * EventBus. The subscribed onEvent method adds each posted string to results, so the list grows
 * across the three checks in one test.
 */
package com.github.javiersantos.appupdater;

import com.github.javiersantos.appupdater.EventBus.EventResult;
import com.github.javiersantos.appupdater.enums.UpdateFrom;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The update check of BeaconNotifyLib.init() against the stand-in server's update XML (latest 3.03.03.00R).
 */
@RunWith(RobolectricTestRunner.class)
public class LibUpdaterTest {

    /**
     * Strings of EventResult posts, in post order.
     */
    private final List<String> results = new ArrayList<>();

    @Subscribe
    public void onEvent(EventResult event) {
        // Called by EventBus on each post, once this instance is registered.
        results.add(event.getContentString());
    }

    private void check(long installedVersionCode, boolean showAppUpdated) {
        // The installed version code is compared with the XML's latest: 3030201 counts as older,
        // 3030300 as equal.
        new LibUpdater(RuntimeEnvironment.getApplication(), installedVersionCode)
                .showAppUpdated(showAppUpdated)
                .setUpdateFrom(UpdateFrom.XML)
                .setUpdateXML(System.getProperty("update.url"))
                .start();
        // Idle so the post reaches this subscriber before the assertions.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void aNewerVersionInTheUpdateXmlIsPosted() {
        // Makes AsyncTask work run on the calling thread; it must come before any start.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        EventBus.getDefault().register(this);

        check(3030201L, false);
        assertEquals(List.of("新版本 3.03.03.00R 已推出。\n\n更新內容：\n卡片列表可左右滑動移除訊息"), results);

        // The installed version is the latest: nothing is posted
        check(3030300L, false);
        assertEquals(1, results.size());
        // unless asked to say so
        check(3030300L, true);
        // Asked to report being up to date, the updater posts this second string.
        assertEquals("台中友善餐廳 已是最新版本！", results.get(1));
    }
}
