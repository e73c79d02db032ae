/*
 * Robolectric tests that drive the restaurant screens as the app runs them: menu rows that open
 * lists, detail pages, the album, the map, the feedback form and the data update. settle()
 * interleaves real sleeps with main-looper time so that Rx and OkHttp threads can finish and their
 * results reach the UI. downloaded() waits for App's first update. assetData() instead marks the
 * served list as already held, so the bundled restaurants stay. Screens are opened by building the
 * activity from the intent the previous screen started, and they are laid out at a fixed size so
 * RecyclerView has child rows to read. backend() points Server at a local HttpServer to test
 * failures and parsing.
 */
package com.calranor.pelvovan;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calranor.forms.FeedbackActivity;
import com.calranor.libs.HikingStandards;
import com.calranor.libs.HikingTools;
import com.calranor.libs.RestaurantDbUpdater;
import com.sun.net.httpserver.HttpServer;
import com.yahoo.squidb.sql.Query;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.meldera.michelin.Service.Server;
import org.meldera.michelin.libs.callback.ReadUpdatedRestaurantIdListCallback;
import org.meldera.michelin.models.RestaurantModel;
import org.pelvovan.adapter.MyPagerAdapter;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.activity.MenuActivity;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.share.layout.FavorIcon;
import org.pelvovan.share.layout.RestaurantActionLayout;
import org.pelvovan.share.layout.RestaurantCell;
import org.pelvovan.share.layout.ToiletContent;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The restaurant screens as the app runs them against the stand-in server: lists from the menu,
 * detail pages, album, map, feedback form and the hourly data update.
 */
@RunWith(RobolectricTestRunner.class)
public class RestaurantFlowTest {


    /** Runs the main thread until done holds; background work (Rx io, OkHttp) gets time too. */
    static void settle(BooleanSupplier done) throws InterruptedException {
        // Each round sleeps 50 ms of real time for background threads, then runs the main looper's
        // clock forward 50 ms. There are at most 200 rounds, about ten seconds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        // The condition is checked once more, so a condition that became true during the last
        // round still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets App's first hourly update download the stand-in's restaurants (resid 3101-3105) and survey. */
    static App downloaded() throws InterruptedException {
        App app = App.get(RuntimeEnvironment.getApplication());
        // All three must hold: the stored MD5 and both survey files.
        settle(() -> App.pref.getString("CURRENT_MD5", null) != null && survey(app, "cat_list.dat").exists()
                && survey(app, "detail_list.dat").exists());
        return app;
    }

    static File survey(App app, String name) {
        // Survey files live under the app storage root in a data folder.
        return new File(HikingTools.getStorageRoot(app) + "/data/" + name);
    }

    /** The stand-in's list counts as held already, so the asset restaurants (resid 101-106) stay. */
    static void assetData() {
        // blockingFirst makes the MD5 request synchronous. Storing that value as CURRENT_MD5 makes
        // the update treat the served list as already held.
        App.pref.edit().putString("CURRENT_MD5", Server.michelinApi.readRestaurantListCacheMd5().blockingFirst().Md5).commit();
    }

    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The screen from started next. */
    static <T extends Activity> T next(Class<T> screen, Activity from) {
        // Builds the screen from the last intent that from started. If from started nothing, there
        // is no intent to build it from.
        return Robolectric.buildActivity(screen, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    static void layOut(Activity activity) {
        View screen = activity.getWindow().getDecorView();
        // RecyclerView creates child rows only after measure and layout. A fixed 720 by 4000 pixel
        // size gives the rows the tests count room to be laid out.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 4000);
    }

    /** Taps the row titled title on the menu catId and opens the list it starts. */
    static RestaurantListActivity tapMenuRow(String catId, String title) {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class, new Intent().putExtra("catId", catId)).setup().get();
        layOut(menu);
        RecyclerView rows = menu.findViewById(R.id.menu_list);
        // Every row whose text contains title is clicked. With duplicates, next() still takes only
        // the last started intent.
        for (int i = 0; i < rows.getChildCount(); i++)
            if (texts(rows.getChildAt(i)).contains(title))
                rows.getChildAt(i).performClick();
        return next(RestaurantListActivity.class, menu);
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // The text is collected depth first, so a row's title and every label below it are all
        // matched.
        if (view instanceof TextView)
            texts.add(((TextView) view).getText().toString());
        // The instanceof test in the loop condition stops at leaf views, which get zero
        // iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    static List<String> listedNames(RestaurantListActivity list) {
        layOut(list);
        RecyclerView rows = list.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++)
            names.add(((RestaurantCell) rows.getChildAt(i)).ItemTitle.getText().toString());
        return names;
    }

    static View currentPage(RestaurantDetailActivity detail) {
        return ((MyPagerAdapter) ((ViewPager) detail.findViewById(R.id.pager)).getAdapter()).getCurrentView();
    }

    @Test
    public void menuRowListsRestaurantsAndRowOpensDetail() {
        assetData();
        // Menu 1's row is expected to list exactly the three asset restaurants shown, in this
        // order.
        RestaurantListActivity list = tapMenuRow("1", "認證好餐廳");
        assertEquals("認證好餐廳", ((TextView) list.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(List.of("香草蔬食坊", "大墩小館", "港町火鍋"), listedNames(list));

        ((RecyclerView) list.findViewById(R.id.recycler_view)).getChildAt(1).performClick();
        // The second row, index 1, must open the detail page for that same restaurant.
        RestaurantDetailActivity detail = next(RestaurantDetailActivity.class, list);
        assertEquals("大墩小館", ((TextView) currentPage(detail).findViewById(R.id.RestTitle)).getText().toString());
    }

    @Test
    public void anOpenListReloadsAfterTheRefresh() throws Exception {
        assetData();
        RestaurantListActivity list = tapMenuRow("1", "認證好餐廳");
        // Removing the stored MD5 makes the next update download the served list again.
        App.pref.edit().remove("CURRENT_MD5").commit();
        RestaurantDbUpdater.update(list);
        // The open list must have rows and must have dropped the asset-only name, which proves it
        // reloaded after the update.
        settle(() -> !listedNames(list).isEmpty() && !listedNames(list).contains("大墩小館"));
    }

    @Test
    public void anEmptyListShowsOneMessageUntilRowsCome() {
        assetData();
        App app = App.get(RuntimeEnvironment.getApplication());
        // Clears every favourite first, so the favourites list starts empty.
        for (Restaurant res : app.resDb.getRestaurants(Query.select().where(Restaurant.FAVOR.isTrue())))
            app.resDb.persist(res.setIsFavor(false));
        RestaurantListActivity list = tapMenuRow("1", "我的最愛");
        String empty = list.getString(R.string.empty_favor_query);
        // Posting the update event again must still leave exactly one empty message, not a second
        // copy.
        EventBus.getDefault().postSticky(new RestaurantDb.DataUpdateEvent());
        assertEquals(1, Collections.frequency(texts(list.getWindow().getDecorView()), empty));

        // After one restaurant is marked as a favourite and the event is posted, the empty message
        // goes and that restaurant alone is listed.
        Restaurant res = app.resDb.getRestaurants(Query.select().from(Restaurant.TABLE)).get(0);
        app.resDb.persist(res.setIsFavor(true));
        EventBus.getDefault().postSticky(new RestaurantDb.DataUpdateEvent());
        assertFalse(texts(list.getWindow().getDecorView()).contains(empty));
        assertEquals(List.of(res.getName()), listedNames(list));
    }

    @Test
    public void eachListRowSelectsItsRestaurants() {
        assetData();
        // Each menu row applies its own selection to the same asset data. The expected lists show
        // the subsets and their order.
        assertEquals(List.of("香草蔬食坊", "綠川咖啡"), listedNames(tapMenuRow("1", "我的最愛")));
        assertEquals(List.of("香草蔬食坊", "綠川咖啡", "文心日式料理"), listedNames(tapMenuRow("1", "無障礙餐廳")));
        RestaurantListActivity eden = tapMenuRow("1", "2017國際身障日");
        assertEquals(List.of("香草蔬食坊", "綠川咖啡", "草悟道麵屋"), listedNames(eden));
        ((ViewGroup) ((ViewGroup) eden.findViewById(R.id.header)).getChildAt(0)).getChildAt(1).performClick();
        // The second child of the header's first group opens a screen whose toolbar title is
        // passed in TOOLBAR_TITLE.
        assertEquals("友善店家優惠", shadowOf(eden).getNextStartedActivity().getStringExtra("TOOLBAR_TITLE"));
        assertEquals(List.of("大墩小館", "草悟道麵屋"), listedNames(tapMenuRow("1", "語音菜單餐廳")));
        assertEquals(List.of("香草蔬食坊"), listedNames(tapMenuRow("7", "素食")));
        assertEquals(List.of("綠川咖啡"), listedNames(tapMenuRow("7", "咖啡輕食")));
    }

    @Test
    public void detailPageShowsRestaurantAndItsActions() throws Exception {
        App app = downloaded();
        Activity from = host();
        // Position 3 in table order is the fourth downloaded restaurant. The favourite check below
        // finds it as resid 3104.
        app.enterRestaurantDetail(from, 3, app.resDb.getRestaurants(Query.select().from(Restaurant.TABLE)));
        RestaurantDetailActivity detail = next(RestaurantDetailActivity.class, from);
        View page = currentPage(detail);
        // The page shows the title on two lines, and the feedback intent later receives the same
        // two parts joined without a newline.
        assertEquals("港町火鍋\n大里店", ((TextView) page.findViewById(R.id.RestTitle)).getText().toString());
        assertEquals("2017/04/01", ((TextView) page.findViewById(R.id.textview_restaurant_updatetime)).getText().toString());
        // survey texts the update saved: detail 11 in category 1, then 41 and 42 in category 4
        assertTrue(((TextView) page.findViewById(R.id.textview_restaurant_report_content_2)).getText().toString().startsWith("設有無障礙廁所。\n\n廁所設有扶手"));

        ToiletContent toilets = (ToiletContent) ((ViewGroup) page.findViewById(R.id.toiletinfo)).getChildAt(0);
        // The toilet icons get click listeners only after later work, so settle() waits for both
        // before the click.
        settle(() -> toilets.park.hasOnClickListeners() && toilets.outdoorToilet.hasOnClickListeners());
        assertEquals("店外廁所", toilets.outdoorToilet.getContentDescription().toString());
        toilets.outdoorToilet.performClick();
        Intent photos = shadowOf(detail).getNextStartedActivity();
        assertEquals("店外廁所", photos.getStringExtra("TOOLBAR_TITLE"));
        assertArrayEquals(new String[]{"戶外公共廁所"}, photos.getStringArrayExtra("EXTRA_MESSAGES"));

        ((FavorIcon) ((ViewGroup) page.findViewById(R.id.frame_favor)).getChildAt(0)).favor.performClick();
        // Tapping the favour icon must persist the flag for resid 3104.
        assertTrue(app.resDb.getRestaurants(Query.select().where(Restaurant.RESID.eq(3104))).get(0).isFavor());
        // It must also leave a sticky DataUpdateEvent so that open lists reload.
        assertTrue(EventBus.getDefault().getStickyEvent(RestaurantDb.DataUpdateEvent.class) != null);

        ((RestaurantActionLayout) ((ViewGroup) page.findViewById(R.id.action_frame)).getChildAt(0)).getAlbum().performClick();
        // The album action passes the restaurant's resid as EXTRA_ID.
        assertEquals(3104, shadowOf(detail).getNextStartedActivity().getIntExtra("EXTRA_ID", 0));
        page.findViewById(R.id.btn_feedback).performClick();
        Intent feedback = shadowOf(detail).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        assertEquals("港町火鍋大里店", feedback.getStringExtra("EXTRA_NAME"));
    }

    @Test
    public void albumShowsPhotosAndOpensThemFullScreen() throws Exception {
        Activity from = host();
        App.enterAlbum(from, 3101, "綠園小館");
        Album album = next(Album.class, from);
        RecyclerView grid = album.findViewById(R.id.gridView_main);
        // The grid gets its adapter only once the photos for 3101 have loaded.
        settle(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getItemCount());
        layOut(album);
        // Layout is needed first, or the grid has no child to click. The second cell must open
        // AlbumPhoto with the second photo's title and URL.
        grid.getChildAt(1).performClick();
        AlbumPhoto photo = next(AlbumPhoto.class, album);
        assertEquals("綠園小館用餐區走道", photo.getTitle().toString());
        assertTrue(photo.urls[1].endsWith("/images/3101-2.png"));
    }

    @Test
    public void mapScreenStartsWithTheQuery() {
        assetData();
        Activity from = host();
        App.enterRestaurantMap(from, Query.select().from(Restaurant.TABLE));
        RestaurantMap map = next(RestaurantMap.class, from);
        assertEquals("地圖", ((TextView) map.findViewById(R.id.toolbar_title)).getText().toString());
        // No sticky Query may remain once the map screen is set up.
        assertNull(EventBus.getDefault().getStickyEvent(Query.class));
    }

    static FeedbackActivity feedbackForm(String name, String tel, String email) {
        Activity from = host();
        // The feedback screen gets the restaurant's id and name from this call. The form then
        // posts them in Other as Restaurant_id and Restaurant_name.
        App.goFeedbackActivity(from, 3102, "日光義式廚房公益店");
        FeedbackActivity form = next(FeedbackActivity.class, from);
        ((TextView) form.findViewById(R.id.editText_user_name)).setText(name);
        ((TextView) form.findViewById(R.id.editText_user_phone)).setText(tel);
        ((TextView) form.findViewById(R.id.editText_user_email)).setText(email);
        return form;
    }

    @Test
    public void feedbackFormPostsToTheServer() throws Exception {
        FeedbackActivity form = feedbackForm("王小明", "0912345678", "ming@example.org");
        ((TextView) form.findViewById(R.id.editText_advice)).setText("門口有台階");
        // Ticking checkBox_bad_friendly is expected to appear as the Problem value in Other.
        form.findViewById(R.id.checkBox_bad_friendly).performClick();
        int before = StandInServer.forms().size();
        form.findViewById(R.id.button_submit).performClick();
        // The screen finishes only once the post is accepted, so the recorded form is read at the
        // index taken before the click.
        settle(form::isFinishing);
        Map<String, String> sent = StandInServer.forms().get(before);
        assertEquals("1", sent.get("CatId"));
        assertEquals("日光義式廚房公益店", sent.get("Title"));
        assertEquals("王小明", sent.get("Name"));
        assertEquals("Restaurant_id::3102<>Restaurant_name::日光義式廚房公益店<>Problem::友善設施與介紹不符<>Advice::門口有台階<>Confirm::true<>", sent.get("Other"));
    }

    @Test
    public void feedbackNeedsNameTelAndEmail() {
        FeedbackActivity form = feedbackForm("王小明", "0912345678", "");
        int before = StandInServer.forms().size();
        form.findViewById(R.id.button_submit).performClick();
        // An empty email stops the submit with a toast, and the server's form count must not
        // change.
        assertEquals("請輸入電子郵件", ShadowToast.getTextOfLatestToast());
        assertEquals(before, StandInServer.forms().size());
    }

    /** Points the backend at a server of this test that answers status and, by path, body. */
    static HttpServer backend(int status, Function<String, String> body) throws IOException {
        // Port 0 lets the system pick a free loopback port. The port is read back after start().
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.apply(exchange.getRequestURI().getPath()).getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer that there is no body, which an empty reply needs.
            // Otherwise the exact byte count is sent.
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        // The property is set and michelinApi is cleared before Server.init, so the API is rebuilt
        // against this server's port.
        System.setProperty("backend.url", "http://127.0.0.1:" + server.getAddress().getPort());
        Server.michelinApi = null;
        Server.init(RuntimeEnvironment.getApplication());
        return server;
    }

    @Test
    public void restaurantListRequestsReportTheirOutcome() throws Exception {
        List<String> outcome = new CopyOnWriteArrayList<>();
        ReadUpdatedRestaurantIdListCallback callback = new ReadUpdatedRestaurantIdListCallback() {
            @Override public void onFailure(String message) {
                outcome.add("failed");
            }

            @Override public void onSuccess(List<RestaurantModel> restaurants) {
                outcome.add("read " + restaurants.size());
            }
        };
        // Cancelled at once, with no backend set up yet, the request must still report exactly one
        // outcome, a failure.
        Server.ReadUpdatedRestaurantIdList(0, callback);
        Server.cancel();
        settle(() -> outcome.size() == 1);
        // A 500 reply with an empty body must also end in onFailure, not onSuccess.
        HttpServer backend = backend(500, path -> "");
        Server.ReadUpdatedRestaurantIdList(0, callback);
        settle(() -> outcome.size() == 2);
        assertEquals(List.of("failed", "failed"), outcome);
        backend.stop(0);

        // One restaurant in JSON. Its StoreName must come back as the model's name.
        backend = backend(200, path -> "[{\"Id\":1,\"IsHidden\":0,\"CheckStatusId\":6,\"StoreName\":\"Venue menu\","
                + "\"CertificationMarks\":[],\"FoodTypes\":[],\"FriendlyTypes\":[],\"UpdateTime\":1}]");
        assertEquals("Venue menu", Server.michelinApi.GetRestaurants().blockingFirst().get(0).getName());
        backend.stop(0);
    }

    @Test
    public void daysToAMemoryThatDoesNotParseAreNone() {
        // A second date of 0 gives 0 days. 20250110 and 20250101 are 9 days apart.
        assertEquals(0, HikingStandards.getBetweenDays(20250110, 0));
        assertEquals(9, HikingStandards.getBetweenDays(20250110, 20250101));
    }

    @Test
    public void updateDownloadsRestaurantsKeepsFavouritesAndUpdateScreenShowsIt() throws Exception {
        App app = downloaded();
        List<Restaurant> all = app.resDb.getRestaurants(Query.select().from(Restaurant.TABLE));
        // The update must replace the asset data with the five served restaurants.
        assertEquals(5, all.size());
        assertEquals("04-2380-3102#12", all.get(1).getTel());
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(survey(app, "cat_list.dat")))) {
            // cat_list.dat holds a serialized Hashtable from category id to name. Id 4 is the
            // category named in the survey comment above.
            assertEquals("廁所", ((Hashtable<?, ?>) in.readObject()).get(4));
        }

        // Marks resid 3102 as a favourite and forces a new download, to check that the favourite
        // survives the replacement.
        app.resDb.persist(all.get(1).setIsFavor(true));
        App.pref.edit().remove("CURRENT_MD5").commit();
        Update update = Robolectric.buildActivity(Update.class, new Intent().putExtra("update_for", 2)).setup().get();
        settle(() -> App.pref.getString("CURRENT_MD5", null) != null);
        ShadowLooper.idleMainLooper();
        // After the download, the Update screen must show the s71 message.
        assertEquals(update.getString(R.string.s71), update.info.getText().toString());
        List<Restaurant> favourites = app.resDb.getRestaurants(Query.select().where(Restaurant.FAVOR.isTrue()));
        assertEquals(1, favourites.size());
        assertEquals(3102, (int) favourites.get(0).getResid());

        // same MD5 again: nothing to download
        Update again = Robolectric.buildActivity(Update.class, new Intent().putExtra("update_for", 2)).setup().get();
        // The stored MD5 now matches the served one, so a second Update screen must report s73 and
        // download nothing.
        settle(() -> again.info.getText().toString().equals(again.getString(R.string.s73)));
    }
}
