/*
 * Sets up the application process: LeakCanary, the asset helpers, the server client, time zone
 * data, address fetching, the database fields and the intent builder, then starts hourly
 * restaurant and beacon updates on main-thread Handlers. Static helpers open screens through the
 * intents field, reached by App.get, so they work only after onCreate has run in this process.
 * Queries and restaurant lists go to the next screen as sticky EventBus events posted just before
 * startActivity.
 */
package org.pelvovan.share.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.jakewharton.threetenabp.AndroidThreeTen;
import com.calranor.forms.FeedbackActivity;
import com.calranor.libs.HikingAddressFetcher;
import com.calranor.libs.RestaurantDbUpdater;
import com.calranor.pelvovan.Album;
import com.calranor.pelvovan.AlbumPhoto;
import com.calranor.pelvovan.RestaurantDetailActivity;
import com.calranor.pelvovan.RestaurantListActivity;
import com.calranor.pelvovan.RestaurantMap;
import com.squareup.leakcanary.LeakCanary;
import com.yahoo.squidb.sql.Query;
import com.yayandroid.locationmanager.LocationManager;

import io.branch.referral.Branch;
import io.reactivex.Flowable;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.meldera.michelin.Service.BeaconServer;
import org.meldera.michelin.Service.Server;
import org.meldera.michelin.models.AddressModel;
import org.pelvovan.Keys;
import org.pelvovan.chtbeacon.BeaconDb;
import org.pelvovan.chtbeacon.EventManager;
import org.pelvovan.chtbeacon.FA;
import org.pelvovan.chtbeacon.MyLifecycleHandler;
import org.pelvovan.chtbeacon.PushMessage;
import org.pelvovan.chtbeacon.PushMessageSpec;
import org.pelvovan.oclapp.OclApp;
import org.pelvovan.share.dao.MenuDb;
import org.pelvovan.share.dao.MenuDbAssetHelper;
import org.pelvovan.share.dao.ResDbAssetHelper;
import org.pelvovan.share.dao.RestaurantDb;
import org.pelvovan.share.entity.Restaurant;
import org.pelvovan.taichung.R;

import pocketknife.IntentBuilder;

public class App extends OclApp {
    public static final String PAR_URL = "PAR_URL";
    public static final String PAR_PREV_TITLE = "PAR_PREV_TITLE";   // 進入App的Activity Title
    public static final String PAR_BACK_TITLE = "PAR_BACK_TITLE";   // 上一頁傳來的Title
    public static final String TAG = App.class.getSimpleName();
    public static EventManager eventManager;
    /**
     * Static and null until onCreate assigns it.
     */
    public static Flowable<List<AddressModel>> addr;
    public RestaurantDb resDb;
    public MenuDb menuDb;
    public BeaconDb beaconDb;
    /**
     * Built in onCreate; every navigation helper below reads it through App.get.
     */
    public PocketKnifeApp$Intents intents;
    /**
     * Both runnables are fields because a lambda cannot refer to a local variable from inside that
     * variable's own initializer, and each one re-posts itself.
     */
    private Runnable dbUpdate;
    private Runnable beaconUpdate;

    @Override
    public void onCreate() {
        super.onCreate();

        if (LeakCanary.isInAnalyzerProcess(this)) {
            // This process is dedicated to LeakCanary for heap analysis.
            // You should not init your app in this process.
            return;
        }
        // In the analyzer process the early return leaves every field below unset, so
        // App.get(...).intents is null there.
        LeakCanary.install(this);

        MenuDbAssetHelper.init(this);
        ResDbAssetHelper.init(this);
        Server.init(this);

        AndroidThreeTen.init(this);

        // Fetch addresses.
        addr = HikingAddressFetcher.Init(this);

        menuDb = new MenuDb(this);
        resDb = new RestaurantDb(this);
        beaconDb = new BeaconDb(this);
        eventManager = new EventManager(this);

        intents = new PocketKnifeApp$Intents(this);

        //Use to suppress logs of library
        LocationManager.enableLog(false);

        registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        // Application.onCreate runs on the main thread, so both Handlers use the main looper and
        // each update runs there, the first one posted right away.
        scheduleDbUpdate(this.getBaseContext());
        BeaconCheck();

        Branch.getAutoInstance(this);
    }

    public void BeaconCheck() {
        Handler handler = new Handler();
        // The Flowable has no scheduler, so the body runs synchronously inside the posted task;
        // the switch selector is the constant "txg", so the update runs every time. The next run
        // is posted only from the completion callback, so if the update throws, the trace is
        // printed and no further run is scheduled.
        beaconUpdate = () -> Flowable.just("").subscribe(s -> {
            //-----------------------
            //Beacon互動版
            //-----------------------
            switch ("txg") {
                case "tpe":
                case "txg":
                    BeaconServer.update(beaconDb);
                    break;
            }
        }, Throwable::printStackTrace, () -> {
            handler.postDelayed(beaconUpdate, 3600 * 1000); // Repeat this task every hour.
        });
        handler.post(beaconUpdate);
    }

    public static App get(Context context) {
        // Every context of this app shares one application context, so any Context works; the cast
        // fails if the application is not an App.
        return (App) context.getApplicationContext();
    }

    // 自動更新logic
    private void scheduleDbUpdate(Context context) {
        Handler handler = new Handler();
        // The repost is reached only when the update returns normally.
        dbUpdate = () -> {
            RestaurantDbUpdater.update(context);
            handler.postDelayed(dbUpdate, 3600 * 1000); // Repeat this task every hour.
        };
        handler.post(dbUpdate);
    }


    /**
     * Each method names its target activity in the annotation, and its parameters are the values
     * that intent carries; the intents field exposes these same methods.
     */
    protected interface Intents {
        @IntentBuilder(cls = MessageListActivity.class)
        Intent getMessageListIntent(String extra);

        @IntentBuilder(cls = MessageActivity.class)
        Intent getMessageIntent(String extra);

        @IntentBuilder(cls = SpeakMenuActivity.class)
        Intent getSpeakMenuActivity(String GroupId, Boolean toBack);

        @IntentBuilder(cls = DishActivity.class)
        Intent enterDishActivity(String groupId, String dishId, Boolean showRestBtn);

        @IntentBuilder(cls = AlbumPhoto.class)
        Intent enterAlbumPhoto(String[] picUrls, String[] picDescs, int defOffset, boolean toiletpark);

        @IntentBuilder(cls = Album.class)
        Intent enterAlbum(int catId, String title);

        @IntentBuilder(cls = BaseActivity.class)
        Intent baseIntent(boolean toBack);

        @IntentBuilder(cls = FeedbackActivity.class)
        Intent enterFeedback(int catId, String title);

        /**
         * 餐廳列表不經由Intent傳遞，而是透過EventBus的RestaurantDetailEvent傳遞。
         */
        @IntentBuilder(cls = RestaurantDetailActivity.class)
        Intent enterRestaurantDetail(int initPosition);

        @IntentBuilder(cls = RestaurantListActivity.class)
        Intent enterRestaurantList(String title, int listType);

        @IntentBuilder(cls = RestaurantMap.class)
        Intent enterRestaurantMap();
    }

    // 外流統一Menu Entry點
    public static void goMenuActivity(Context context, String name, String catId, boolean isRootLevel) {
        // putExtras copies only the extras of the intent from baseIntent(true) into this one, next
        // to the menu id, map flag and title. NEW_TASK lets a non-Activity context start it, but
        // the transition call below casts context to Activity, so callers must pass an Activity.
        Intent goMenu = new Intent(context, MenuActivity.class)
                .putExtra(Keys.MENU_ID, catId)
                .putExtra(Keys.SHOW_MAP, isRootLevel)
                .putExtra("TOOLBAR_TITLE", name)
                .putExtras(App.get(context).intents.baseIntent(true))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(goMenu);
        ((Activity) context).
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    public void enterSpeakMenu(Context context, String dishGroupId) {
        context.startActivity(App.get(context).intents.getSpeakMenuActivity(dishGroupId, false));
    }

    // 外流統一自訂View Entry點
    public static void goCustomView(Context context, Class<?> clsName, String backTitle, String toolbarTitle) {
        // Any Activity class can be opened this way; the titles travel as extras.
        Intent intent = new Intent(context, clsName);
        intent.putExtra("TOOLBAR_TITLE", toolbarTitle);  //往後傳遞新命名
        intent.putExtra(PAR_BACK_TITLE, backTitle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    // 外流統一Web_View Entry點
    public static void goNormalWeb(Context context, String name, String url) {
        if (url.startsWith("file://")) {
            Intent intent = new Intent(context, NormalWeb.class);
            intent.putExtra(PAR_URL, url);
            intent.putExtra("TOOLBAR_TITLE", name);
            context.startActivity(intent);
        } else {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(browserIntent);
        }
    }

    // 開放Album給外部呼叫
    public static void enterAlbumPhoto(Context context, String[] picture_list, String[] desc_list, int pos,
                                       boolean isToiletpark, String title) {
        Intent intent = App.get(context).intents.enterAlbumPhoto(picture_list, desc_list, pos, isToiletpark);
        // A null or empty title adds no toolbar extra.
        if (!TextUtils.isEmpty(title))
            intent.putExtra("TOOLBAR_TITLE", title);
        context.startActivity(intent);
    }

    // 開放Album給外部呼叫
    public static void enterAlbum(Context context, int catId, String title) {
        context.startActivity(App.get(context).intents.enterAlbum(catId, title));
    }

    // 開放RestaurantList給外部用，查詢條件經由EventBus傳遞。
    public static void enterRestaurantList(Context context, String title, int listType, Query query) {
        // EventBus keeps a sticky event after posting, so the new screen can still read the query
        // when it registers, even though it starts later.
        EventBus.getDefault().postSticky(query);
        context.startActivity(App.get(context).intents.enterRestaurantList(title, listType));
    }

    public static void enterRestaurantMap(Context context, Query query) {
        EventBus.getDefault().postSticky(query);
        context.startActivity(App.get(context).intents.enterRestaurantMap());
    }

    public void enterRestaurantDetail(Context context, int pos, List<Restaurant> restaurants) {
        // Same pattern: the list travels as a sticky event and only the start position goes in the
        // intent.
        EventBus.getDefault().postSticky(new RestaurantDb.RestaurantDetailEvent(restaurants));
        context.startActivity(App.get(context).intents.enterRestaurantDetail(pos));
    }

    // 開放意見回函給外部呼叫
    public static void goFeedbackActivity(Context context, int resId, String title) {
        context.startActivity(App.get(context).intents.enterFeedback(resId, title));
    }

    // 依推播訊息類別進入指定畫面
    public static void enterMsg(Context context, PushMessage msg) {
        Intent intent;
        // This call comes before the switch, so it runs even for categories that open nothing.
        FA.trackPushMessage(context, msg, Keys.MESSAGE_OPEN);
        // getCategory indexes the category array, so a value outside its range throws. 公告 and 優惠
        // open the message screen by UId, 菜單列表 the speak menu with back enabled, 菜單 the dish
        // screen, and any other category returns without starting anything.
        switch (PushMessageSpec.Category.values[msg.getCategory()]) {
            case 公告:
            case 優惠:
                intent = App.get(context).intents.getMessageIntent(msg.getUId());
                break;
            case 菜單列表:
                intent = App.get(context).intents.getSpeakMenuActivity(msg.getGroupId(), true);
                break;
            case 菜單:
                intent = App.get(context).intents.enterDishActivity(msg.getGroupId(), msg.getDetailId(), true);
                break;
            default:
                return;
        }
        context.startActivity(intent);
    }

    /**
     * Returns the intent without starting it, so the caller can add extras or start it later.
     */
    public static Intent enterDish(Context context, String groupID, String dishID, Boolean showRest) {
        return App.get(context).intents.enterDishActivity(groupID, dishID, showRest);
    }

    public static void Share(Activity activity, String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        // The body is the subject, a newline, then the text.
        shareIntent.putExtra(Intent.EXTRA_TEXT, subject + "\n" + text);
        // The chooser lets the user pick the receiving app each time.
        activity.startActivity(Intent.createChooser(shareIntent, "分享至"));
    }

    public static void goFacebook(Context context, String url) {
        // The id is the text after the last slash, e.g. a URL ending in "/abc" gives "abc"; a URL
        // with no slash yields the whole string.
        String facebookId = url.substring(url.lastIndexOf("/") + 1);
        PackageManager packageManager = context.getPackageManager();
        try {
            packageManager.getPackageInfo("com.facebook.katana", 0);
            url = "fb://page/" + facebookId;
        } catch (PackageManager.NameNotFoundException e) {
            // The user will be redirected to the Facebook fanpage or friend page
        }
        Intent facebookApp = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(facebookApp);
    }
}
