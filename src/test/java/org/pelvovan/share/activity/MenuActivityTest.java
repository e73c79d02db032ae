/*
 * One long test taps through the root menu's rows and the screens they open. Its helpers lay out
 * an activity so its rows exist, tap a row by title and return the intent that tap started, and
 * check that intent's target. Restaurant lists are checked by running the Query last posted as a
 * sticky EventBus event against the restaurant database. waitFor advances both real time and the
 * main looper for work done on other threads.
 */
package org.pelvovan.share.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.calranor.forms.DuofuForm;
import com.calranor.forms.RecommendActivity;
import com.calranor.forms.SunableForm;
import com.calranor.pelvovan.RestaurantListActivity;
import com.calranor.pelvovan.RestaurantMap;
import com.calranor.pelvovan.SearchActivity;
import com.calranor.pelvovan.Update;
import com.karumi.dexter.DexterActivity;
import com.yahoo.squidb.sql.Query;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meldera.michelin.Service.Server;
import org.pelvovan.adapter.MenuAdapter;
import org.pelvovan.adapter.Taxi_Adapter;
import org.pelvovan.customize.Honkong_TAXI;
import org.pelvovan.customize.Pingtung_TAXI;
import org.pelvovan.customize.Taichung_TAXI;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.layout.DialogLayout;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The menu database's screens: what a tap on each kind of row opens and that those screens work. */
@RunWith(RobolectricTestRunner.class)
public class MenuActivityTest {


    @Test
    public void eachKindOfRowOpensItsScreen() throws Exception {
        // The menu built with catId "1" serves as the root for every tap below.
        MenuActivity root = menu(new Intent().putExtra("catId", "1"));
        // The root menu starts the beacon library, which first asks for its permissions
        assertEquals(DexterActivity.class.getName(), shadowOf(root).getNextStartedActivity().getComponent().getClassName());
        // Waited for first, so the lists below query the served restaurants and not the asset
        // ones.
        servedRestaurants();
        // assertList takes the list type, then the expected resids in the order the query returns
        // them.
        assertList(tap(root, "認證好餐廳"), 2, 3101, 3102);
        assertList(tap(root, "語音菜單餐廳"), 4, 3101);
        assertList(tap(root, "2017國際身障日"), 5); // eden names the asset database's restaurants only
        // The 0 default means a missing extra would fail the check against 2.
        assertEquals(2, opened(tap(root, "資料更新"), Update.class).getIntExtra("update_for", 0));
        opened(tap(root, "搜尋餐廳"), SearchActivity.class);
        String event = URLEncoder.encode("無障礙計程車", "UTF-8"); // top-level taps report to HiNet
        taxis(opened(tap(root, "無障礙計程車"), Taichung_TAXI.class));
        // The event list is copied before streaming because the server may add to it from its own
        // thread while it is being read.
        waitFor(() -> new ArrayList<>(StandInServer.hinetEvents()).stream().anyMatch(e -> e.contains(event)));
        MenuActivity places = menu(opened(tap(root, "無障礙景點"), MenuActivity.class));
        places.findViewById(R.id.button_map).performClick(); // SHOW_MAP
        opened(shadowOf(places).getNextStartedActivity(), RestaurantMap.class);
        // found() runs the query the map was given, which matches all five served restaurants.
        assertEquals(Arrays.asList(3101, 3102, 3103, 3104, 3105), found());
        View banner = root.findViewById(R.id.banner);
        // The banner becomes visible only after some time, so the test waits for it before
        // clicking.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        banner.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(root).getNextStartedActivity().getAction());

        Intent foods = opened(tap(root, "美食分類"), MenuActivity.class);
        assertEquals("7", foods.getStringExtra("catId"));
        assertList(tap(menu(foods), "素食"), 0, 3103);

        MenuActivity forms = menu(opened(tap(root, "表單服務"), MenuActivity.class));
        MenuAdapter rows = (MenuAdapter) ((RecyclerView) forms.findViewById(R.id.menu_list)).getAdapter();
        // Row 3's p1 is cleared and the adapter notified, so the next layout rebinds that row. The
        // taps below show the menu still works.
        rows.list.get(3).setP1(null); // a row with a NULL p1 shows too
        rows.notifyDataSetChanged();
        opened(tap(forms, "推薦友善餐廳"), RecommendActivity.class);
        opened(tap(forms, "多扶接送預約"), DuofuForm.class);
        opened(tap(forms, "輔具租借"), SunableForm.class);
        opened(tap(forms, "友善環境推薦"), com.calranor.forms.Customized.RecommendActivity.class);

        MenuActivity links = menu(opened(tap(root, "相關連結"), MenuActivity.class));
        Intent guide = opened(tap(links, "使用說明"), NormalWeb.class);
        // Opening and closing the asset proves the page the web screen loads exists, since open
        // throws an IOException when it does not.
        links.getAssets().open("webpages/guide.html").close();
        ActivityController<NormalWeb> webScreen = Robolectric.buildActivity(NormalWeb.class, guide).setup();
        WebView page = (WebView) ((ViewGroup) webScreen.get().findViewById(R.id.webView)).getChildAt(0);
        assertEquals("file:///android_asset/webpages/guide.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a tablet: no dialer
        // With checkActivities on, starting an intent that nothing resolves throws. The tel: link
        // is still reported as handled, and the null below shows nothing was started in its place.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "tel:0422220000"));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        assertNull(shadowOf(webScreen.get()).getNextStartedActivity()); // not the store
        webScreen.pause().stop().destroy();
        // Destroying the screen through its controller must also destroy its WebView.
        assertTrue(shadowOf(page).wasDestroyCalled());
        assertEquals("https://accessible.example.org/news", tap(links, "最新消息").getDataString());
        shadowOf(links.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // With no active network the tap starts nothing, so tap returns null and a dialog is shown
        // instead.
        assertNull(tap(links, "最新消息"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing()); // offline notice
        DialogLayout notice = new DialogLayout(links);
        notice.buildDialog();
        notice.buildDialog(); // a second dialog from the same layout
        assertTrue(notice.dialog.isShowing());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // CallSaver not installed
        tap(links, "無障礙通話");
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the work the dialog's click posted, so the store intent has been started before it
        // is read.
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=cc.callsaver", shadowOf(links).getNextStartedActivity().getDataString());
    }

    /** The taxi screens show their rows; Taichung's call icon dials, its second tab shows the other fleet. */
    private static void taxis(Intent taichungIntent) {
        Application app = RuntimeEnvironment.getApplication();
        for (Class<? extends Activity> taxi : Arrays.asList(Pingtung_TAXI.class, Honkong_TAXI.class)) {
            // Opens each of these taxi screens through App.goCustomView with empty extras, then
            // builds it from the recorded intent.
            App.goCustomView(app, taxi, "", "");
            assertTrue(rows(Robolectric.buildActivity(taxi, shadowOf(app).getNextStartedActivity()).setup().get()).getChildCount() >= 8);
        }
        Taichung_TAXI taichung = Robolectric.buildActivity(Taichung_TAXI.class, taichungIntent).setup().get();
        ListView rows = rows(taichung);
        assertEquals(8, rows.getChildCount());
        ((ViewGroup) rows.getChildAt(0)).getChildAt(0).performClick();
        Intent dial = shadowOf(taichung).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL + " tel:04-2222-0000", dial.getAction() + " " + dial.getDataString());
        ((ViewGroup) ((ViewGroup) taichung.findViewById(R.id.linearLayoutContent)).getChildAt(0)).getChildAt(1).performClick();
        assertEquals("台中復康巴士", ((TextView) ((ViewGroup) rows(taichung).getChildAt(3)).getChildAt(0)).getText().toString());
        // Sizes 0, 2 and 4 give an empty list and two short ones.
        for (int size = 0; size <= 4; size += 2) { // short lists, and an empty one, laid out again after a change
            Taxi_Adapter adapter = new Taxi_Adapter(taichung, new ArrayList<>(Collections.nCopies(size,
                    Map.of("celltype", "subtitle", "background", "點我叫車", "textcolor", "#000000"))));
            ListView list = new ListView(taichung);
            list.setAdapter(adapter);
            // Two rounds of notify and layout show the list is laid out correctly again after a
            // data change.
            for (int pass = 0; pass < 2; pass++) {
                adapter.notifyDataSetChanged();
                list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 720, 8000);
            }
            // The 8000 px height fits every row, so the child count equals the item count.
            assertEquals(size, list.getChildCount());
        }
    }

    private static ListView rows(Activity taxi) {
        layOut(taxi);
        // The content's second child is the list, and its first child holds the tabs.
        return (ListView) ((ViewGroup) taxi.findViewById(R.id.linearLayoutContent)).getChildAt(1);
    }

    private static MenuActivity menu(Intent intent) {
        // setClass replaces whatever component the intent named, so intents returned by tap can be
        // rebuilt here as menus.
        return Robolectric.buildActivity(MenuActivity.class, intent.setClass(RuntimeEnvironment.getApplication(), MenuActivity.class)).setup().get();
    }

    /** Taps the row with this title, as a user does, and returns what it started. */
    private static Intent tap(MenuActivity menu, String title) {
        layOut(menu);
        RecyclerView rows = menu.findViewById(R.id.menu_list);
        List<String> titles = new ArrayList<>();
        ((MenuAdapter) rows.getAdapter()).list.forEach(row -> titles.add(row.getTitle()));
        // A missing title gives indexOf -1, so no view holder is found and the click fails with a
        // NullPointerException. The tall layout makes every row have a view holder.
        rows.findViewHolderForAdapterPosition(titles.indexOf(title)).itemView.performClick();
        // Returns null if the click started nothing, as with the offline link.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // The 8000 px height lays out every row of a long menu, not just those on one screen.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 8000);
    }

    private static Intent opened(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertList(Intent intent, int type, Integer... resids) {
        // The -1 default makes a missing list-type extra fail against any real type.
        assertEquals(type, opened(intent, RestaurantListActivity.class).getIntExtra(PocketKnifeApp$Intents.EXTRA_LIST_TYPE, -1));
        assertEquals(Arrays.asList(resids), found());
    }

    /** The resids of the restaurants the query the last list or map got finds. */
    public static List<Integer> found() {
        List<Integer> resids = new ArrayList<>();
        // Reads the sticky Query without removing it, so the next list or map replaces it.
        for (Restaurant restaurant : App.get(RuntimeEnvironment.getApplication()).resDb
                .getRestaurants(EventBus.getDefault().getStickyEvent(Query.class)))
            resids.add(restaurant.getResid());
        return resids;
    }

    /** The app's start replaces the asset restaurants with the served ones (3101-3105). */
    public static void servedRestaurants() throws InterruptedException {
        // The CURRENT_MD5 preference being set is taken as the sign that the served restaurants
        // have replaced the asset ones.
        waitFor(() -> App.pref.getString("CURRENT_MD5", null) != null);
    }

    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 100 rounds, each of 50 ms of real sleep and 50 ms of main-looper time, for about 5
        // s in all. It stops early once done holds.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // Checked once more, so a timeout fails with an assertion instead of passing quietly.
        assertTrue(done.getAsBoolean());
    }
}
