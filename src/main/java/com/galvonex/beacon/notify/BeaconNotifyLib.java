/*
 * Exposes the beacon notification library to a host app through one shared instance. with() builds
 * it from modules declared in the manifest, and the chained setters store configuration in shared
 * preferences. init() must run before the listener, display, project and stop calls, which throw
 * IllegalStateException otherwise. init() checks for a library update, records the Bluetooth state
 * and, when Bluetooth is on, asks BeaconNetWorkService to verify the license key. The instance
 * listens on the default EventBus from construction: a license result either fails verification,
 * which wipes stored data and stops the library, or hands the project data to
 * WriteDatabaseService, and an event with action 100 starts an hourly background task and reports
 * success to the init listener.
 */
package com.galvonex.beacon.notify;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvonex.beacon.notify.Data.GSONLicenseInfo;
import com.galvonex.beacon.notify.Data.GSONLog;
import com.galvonex.beacon.notify.Data.GSONTokenObject;
import com.galvonex.beacon.notify.Data.XmlProjectInfo;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.EventBus.EventConnection;
import com.galvonex.beacon.notify.EventBus.EventService;
import com.galvonex.beacon.notify.Interface.IInitListener;
import com.galvonex.beacon.notify.Interface.ILogListener;
import com.galvonex.beacon.notify.Lib.ScheduledExecutorStartService;
import com.galvonex.beacon.notify.Lib.ServerConnection;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.galvonex.beacon.notify.Module.BeaconLibBuilder;
import com.galvonex.beacon.notify.Module.BeaconLibModule;
import com.galvonex.beacon.notify.Module.ManifestParser;
import com.galvonex.beacon.notify.Parser.XmlParser;
import com.galvonex.beacon.notify.Services.BeaconNetWorkService;
import com.galvonex.beacon.notify.Services.BeaconNotifyService;
import com.galvonex.beacon.notify.Services.FloatBubbleService;
import com.galvonex.beacon.notify.Services.SyreNoNotifyService;
import com.galvonex.beacon.notify.Services.WriteDatabaseService;
import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.answers.Answers;
import com.github.javiersantos.appupdater.EventBus.EventResult;
import com.github.javiersantos.appupdater.LibUpdater;
import com.github.javiersantos.appupdater.enums.UpdateFrom;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.orhanobut.logger.Logger;

import io.fabric.sdk.android.Fabric;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 通訊Library：BeaconNotify API 門面
 */
public class BeaconNotifyLib {
    private static final String TAG = BeaconNotifyLib.class.getSimpleName();

    /**
     * Volatile so that the double-checked locking in with() sees a fully built instance from other
     * threads; stop() resets it to null so the next with() builds a new one.
     */
    private static volatile BeaconNotifyLib singletonInstance = null;
    public static final String RECEIVER_SENSE_BEACON = "receiver_sense_beacon";
    public static final String RECEIVER_POSITION_BEACON = "receiver_position_beacon";
    public static final String RECEIVER_NOTIFICATION = "receiver_notification";
    public static final String RECEIVER_CUSTOM_EVENT = "receiver_custom_event";
    public static final String RECEIVER_CUSTOM_ADVERTISE_EVENT = "receiver_custom_advertise_event";
    public static final String RECEIVER_ADD_FAVORITE = "receiver_add_favorite";
    public static final int MODE_NO_UI = 0;

    public static final int MODE_CARD_ONLY = 1;
    public static final int MODE_BUBBLE_CARD = 2;
    public static final int MODE_NOTIFICATION = 4;

    private static ILogListener sLogListener;

    private final Context mContext;
    private final SharedPreferencesUtil mSharedPreferences;
    private final String mLicenseKey;
    /**
     * Set by startRunService and cleared by stopRunService; the task's Future is what cancels the
     * repeating schedule, because the executor itself is not kept.
     */
    private ScheduledExecutorStartService mScheduledExecutorStartService;
    private IInitListener mInitLibListener;
    private Future<?> mScheduledExecutorTask;

    /**
     * Set only by init(); the guarded public methods throw IllegalStateException while it is
     * false, and nothing in this class sets it back to false.
     */
    private boolean mIsInitialized = false;
    /**
     * Snapshot of the Bluetooth state taken in init(); setInitListener reads it to report the off
     * case at once, and later Bluetooth changes are not reflected here.
     */
    private boolean mIsBluetoothEnable = false;

    /**
     * Registers itself on the default EventBus, so construction alone makes this object receive
     * EventConnection, EventResult and EventService events until stop() or an EventService event
     * removes it. The preferences helper is obtained once and shared by every setter below.
     */
    public BeaconNotifyLib(Context context, String licenseKey) {
        Fabric.with(context, new Crashlytics());
        Fabric.with(context, new Answers());
        mContext = context;
        mLicenseKey = licenseKey;
        mSharedPreferences = SharedPreferencesUtil.getInstance(mContext);

        //Register EventBus
        registerEventBus();
    }

    /**
     * 讀取app中 assets folder 底下的License file
     *
     * @param activityContext  呼叫BeaconNotifyLib的Activity
     * @param licenseFileName  License file的名稱(ex: BeaconDemoLicenseFile)
     * @return String
     */
    public static String ReadLicenseFile(Context activityContext, String licenseFileName) {
        BufferedReader br = null;
        String licenseString = "";
        try {
            // Only the first line of the asset is read, so the key must sit on one line; an empty
            // file yields null from readLine, and a missing file leaves the empty string because
            // the IOException is swallowed.
            br = new BufferedReader(new InputStreamReader(activityContext.getApplicationContext().getAssets().open(licenseFileName)));
            licenseString = br.readLine();
        } catch (IOException e) {
            // 讀取失敗時回傳目前已取得的內容
        } finally {
            // The reader is closed even after a read failure; a failure while closing is only
            // logged and does not change the returned value.
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    Logger.e(TAG, "read License File error: " + e);
                }
            }
        }
        return licenseString;
    }

    /**
     * Create a BeaconNotifyLibManager to interact with.since it is a singleton instance
     *
     * @param activity       要顯示cardList card的Activity
     * @param packageName    APP的packageName 亦即 applicationId
     * @param licenseName    License key
     * @return BeaconNotifyLib
     */
    public static BeaconNotifyLib with(Activity activity, final String packageName, final String licenseName) {
        // The first check skips locking once an instance exists; the second, under the class lock,
        // stops two threads that both saw null from each building an instance.
        if (singletonInstance == null) {
            synchronized (BeaconNotifyLib.class) {
                if (singletonInstance == null) {
                    // Only the application context reaches the parser and builder, so the shared
                    // instance holds no reference to the calling Activity.
                    Context context = activity.getApplicationContext();
                    List<BeaconLibModule> manifestModules = new ManifestParser(context).parse();
                    BeaconLibBuilder builder = new BeaconLibBuilder(context, packageName, licenseName);
                    // Each module the parser returns may adjust the builder before build(), in the
                    // order the parser returns them.
                    for (BeaconLibModule module : manifestModules) {
                        module.applyOptions(context, builder);
                    }
                    singletonInstance = builder.build();
                }
            }
        }
        // If an instance already exists, the arguments are ignored and that instance is returned,
        // so a later call with another package or license has no effect until stop().
        return singletonInstance;
    }

    /**
     * Get a BeaconNotifyLibManager to interact with.since it is a singleton instance
     *
     * @return BeaconNotifyLib
     */
    public static BeaconNotifyLib GetBeaconNotifyLib() {
        // Returns null before the first with() and after stop().
        return singletonInstance;
    }

    /**
     * 設定UserID
     *
     * @param userId 輸入UserID
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setUserID(final String userId) {
        // An empty string or a single space is ignored and any earlier ID is kept; a null userId
        // throws NullPointerException on equals.
        if (!userId.equals("") && !userId.equals(" ")) {
            mSharedPreferences.setString("User_ID", userId);
        }
        return this;
    }

    /**
     * 設定設備Scan beacon 的時間 和 Scan beacon 之間間隔的時間 (單位 毫秒)
     *
     * @param foregroundScanPeriod            前景 設備Scan beacon 的時間 (單位 毫秒)
     * @param foregroundBetweenScanPeriod     前景 Scan beacon 間隔的時間 (單位 毫秒)
     * @param backgroundScanPeriod            背景 設備Scan beacon 的時間 (單位 毫秒)
     * @param backgroundBetweenScanPeriod     背景 Scan beacon 間隔的時間 (單位 毫秒)
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setBeaconScanPeriod(int foregroundScanPeriod, int foregroundBetweenScanPeriod, int backgroundScanPeriod, int backgroundBetweenScanPeriod) {
        // All four values are stored exactly as given, with no range check; they only take effect
        // where other code reads these keys.
        mSharedPreferences.setInt("ForegroundScanPeriod", foregroundScanPeriod);
        mSharedPreferences.setInt("ForegroundBetweenScanPeriod", foregroundBetweenScanPeriod);
        mSharedPreferences.setInt("BackgroundScanPeriod", backgroundScanPeriod);
        mSharedPreferences.setInt("BackgroundBetweenScanPeriod", backgroundBetweenScanPeriod);
        return this;
    }

    /**
     * 設定 處理訊息的方式 (自訂BeaconLib的UI 或自訂Notification)
     *
     * @param msgOutcomeMode 設定出現儀錶板的 style
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setOutcomeMode(int msgOutcomeMode) {
        // Stored without validation; the MODE_ constants above are the values this class defines
        // for it.
        mSharedPreferences.setInt("MessageOutcomeMode", msgOutcomeMode);
        return this;
    }

    /**
     * 儀表板 儀表板的圖示
     *
     * @param bubbleIconResId 自訂儀表板的圖示
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setBubbleIconResID(int bubbleIconResId) {
        // A resource ID is stored, not the drawable itself, so it must stay valid in the host app.
        mSharedPreferences.setInt("BubbleIcon", bubbleIconResId);
        return this;
    }

    /**
     * 訊息列表的標題 自訂訊息列表的標題
     *
     * @param cardListTitleResId 自訂訊息列表的標題
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setCardListTitleResID(int cardListTitleResId) {
        mSharedPreferences.setInt("CardListTitle", cardListTitleResId);
        return this;
    }

    /**
     * 單一訊息顯示當作WebView Banner 的 title
     *
     * @param dmCardTitleResID 單一訊息顯示當作WebView Banner 的 title
     * @return this
     */
    public BeaconNotifyLib setDMCardTitleResID(int dmCardTitleResID) {
        mSharedPreferences.setInt("DmTitleResId", dmCardTitleResID);
        return this;
    }


    /**
     * 將即時廣告 title bar 背景顏色儲存在SharedPreferences中
     *
     * @param defaultAdvertiseTitleBarBackgroundColor 背景顏色
     * @return this
     */
    public BeaconNotifyLib setDefaultAdvertiseTitleBarBackgroundColor(String defaultAdvertiseTitleBarBackgroundColor) {
        // The color is kept as a plain string with no format check.
        mSharedPreferences.setString("AdvertiseTitleBarBgColor", defaultAdvertiseTitleBarBackgroundColor);
        return this;
    }

    /**
     * 將即時廣告 title bar 文字顏色儲存在SharedPreferences中
     *
     * @param defaultAdvertiseTitleBarTextColor 標題顏色
     * @return this
     */
    public BeaconNotifyLib setDefaultAdvertiseTitleBarTextColor(String defaultAdvertiseTitleBarTextColor) {
        mSharedPreferences.setString("AdvertiseTitleBarTextColor", defaultAdvertiseTitleBarTextColor);
        return this;
    }

    /**
     * 廣告訊息的title iconImg
     *
     * @param defaultAdvertiseIconImgResID 廣告訊息的title iconImg
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setDefaultAdvertiseIconImgResID(int defaultAdvertiseIconImgResID) {
        mSharedPreferences.setInt("AdvertiseIconImg", defaultAdvertiseIconImgResID);
        return this;
    }

    /**
     * 廣告訊息的WebView Banner
     *
     * @param defaultAdvertiseBannerImgResID 放廣告訊息的WebView Banner
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setDefaultAdvertiseBannerImgResID(int defaultAdvertiseBannerImgResID) {
        mSharedPreferences.setInt("AdvertiseBannerImg", defaultAdvertiseBannerImgResID);
        return this;
    }

    /**
     * 設定 Token ID
     *
     * @param tokenId token id
     * @return this
     */
    public BeaconNotifyLib setCloudMsgTokenID(String tokenId) {
        // A later call overwrites the stored token ID.
        mSharedPreferences.setString("Token_ID", tokenId);
        return this;
    }

    /**
     * 設定 User Name
     *
     * @param userName user name
     * @return this
     */
    public BeaconNotifyLib setUserName(String userName) {
        mSharedPreferences.setString("AppUserName", userName);
        return this;
    }
    /**
     * 設定 設備People ID
     *
     * @param peopleId People ID
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setPeopleID(String peopleId) {
        mSharedPreferences.setString("AppPeopleID", peopleId);
        return this;
    }

    /**
     * 設定 人的年齡
     *
     * @param age 年齡
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setPeopleAge(long age) {
        // Stored as a long without any range check.
        mSharedPreferences.setLong("PeopleAge", age);
        return this;
    }

    /**
     * 設定 User Gender
     *
     * @param gender 性別
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setPeopleGender(String gender) {
        mSharedPreferences.setString("PeopleGender", gender);
        return this;
    }

    /**
     * 設定是要連正式版或測試版的Server
     *
     * @param isOfficialServer 是否使用正式版Server
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setConnectServer(boolean isOfficialServer) {
        if (isOfficialServer) {
            // true stores the first of two fixed server names and false the second; each call
            // overwrites the earlier choice.
            mSharedPreferences.setString("ConnectServer", "mobilebc");
        }
        else {
            mSharedPreferences.setString("ConnectServer", "testbed");
        }
        return this;
    }

    /**
     * 設定使用內建瀏覽器或外部瀏覽器
     *
     * @param useInternalBrowserMode 是否使用內建瀏覽器
     * @return BeaconNotifyLibManager singletonInstance
     */
    public BeaconNotifyLib setUseInternalBrowser(boolean useInternalBrowserMode) {
        mSharedPreferences.setBoolean("InternalBrowserMode", useInternalBrowserMode);
        return this;
    }

    /**
     * 加入Server Side SDK Token
     *
     * @param tokenType        Token type
     * @param tokenValue token value
     * @return this
     */
    public BeaconNotifyLib addSDKTokens(String tokenType, String tokenValue) {
        // Tokens live as one JSON array string under the Token key; an absent or empty value means
        // there are no tokens yet.
        String sharedPreferenceResult = mSharedPreferences.getString("Token", "");
        Gson gson = new Gson();
        if (sharedPreferenceResult.equals("")) {
            GSONTokenObject gsonTokenObject = new GSONTokenObject(tokenType, tokenValue);
            JsonArray jsonTokenArray = new JsonArray();
            // The token object is serialized and reparsed so it can be added to a JsonArray,
            // giving a one-element array.
            jsonTokenArray.add(new JsonParser().parse(gson.toJson(gsonTokenObject)).getAsJsonObject());
            mSharedPreferences.setString("Token", jsonTokenArray.toString());
        }
        else {
            boolean isTokenTypeExist = false;
            // The stored string must be a JSON array; anything else makes getAsJsonArray throw
            // IllegalStateException.
            JsonArray jsonTokenArray = new JsonParser().parse(sharedPreferenceResult).getAsJsonArray();
            for (int i = 0; i < jsonTokenArray.size(); i++) {
                JsonObject jsonObject = jsonTokenArray.get(i).getAsJsonObject();
                // toString() on a JSON string keeps its quotes, so they are stripped before
                // comparing. Every entry whose type matches is checked, not only the first. An
                // entry without the key makes get() return null and this line throws.
                if (jsonObject.get("tokentype").toString().replace("\"", "").equals(tokenType)) {
                    isTokenTypeExist = true;
                    // Writes back only when the value differs. Example: with
                    // [{tokentype:t1,tokenvalue:a}] stored, (t1,b) rewrites the value to b, (t1,a)
                    // writes nothing, and (t2,c) reaches the append below, giving two entries.
                    if (!jsonObject.get("tokenvalue").toString().replace("\"", "").equals(tokenValue)) {
                        jsonObject.addProperty("tokenvalue", tokenValue);
                        jsonTokenArray.set(i, jsonObject);
                        mSharedPreferences.setString("Token", jsonTokenArray.toString());
                    }
                }
            }
            // No entry had this type, so the new pair is appended and the whole array saved.
            if (!isTokenTypeExist) {
                GSONTokenObject gsonTokenObject = new GSONTokenObject(tokenType, tokenValue);
                jsonTokenArray.add(new JsonParser().parse(gson.toJson(gsonTokenObject)).getAsJsonObject());
                mSharedPreferences.setString("Token", jsonTokenArray.toString());
            }
        }
        return this;
    }


    /**
     * 設定是否顯示收集API Debug相關資訊
     *
     * @param debugMode 否顯示收集API Debug相關資訊
     * @return this
     */
    public BeaconNotifyLib setCollectAPIDebugMode(boolean debugMode) {
        if (debugMode) {
            // Only true is stored; passing false leaves any value already set.
            mSharedPreferences.setBoolean("CollectAPIDebugMode", true);
        }
        return this;
    }

    /**
     * 將Log全部輸出
     *
     * @param debugMode log
     * @return this
     */
    public BeaconNotifyLib setDebug(boolean debugMode) {
        if (debugMode) {
            // Changes a static flag shared by every CHTLog use in the process; false leaves the
            // flag as it is.
            CHTLog.DEFAULT_LOG_FLAG = 2;
        }
        return this;
    }

    /**
     * 檢查BeaconNotifyLib版本號，並且判斷是否有新版本
     **/
    public BeaconNotifyLib init() {

        // The update check runs first, against the XML named by the update.url system property or
        // a built-in default, comparing with this SDK's version code; its result arrives later as
        // an EventResult.
        LibUpdater updater = new LibUpdater(mContext, getBuildVersionCode())
                .setUpdateFrom(UpdateFrom.XML)
                .setUpdateXML(System.getProperty("update.url", "https://updates.example/notify-demo/update-changelog.xml"));
        updater.start();

        // Marked initialized before the Bluetooth check, so the guarded methods work even when
        // verification is never started.
        mIsInitialized = true;
        // 取的本機藍芽設定
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The state is also stored as BT_Status, so code that reads preferences sees the same
        // snapshot.
        mSharedPreferences.setBoolean("BT_Status", bluetoothAdapter.isEnabled());

        if (!bluetoothAdapter.isEnabled()) {
            mIsBluetoothEnable = false;
        }
        else {
            mIsBluetoothEnable = true;
            // Verification is only requested with Bluetooth on; its result comes back
            // asynchronously and is handled in onEvent.
            verifyLicenseKey(mLicenseKey);
        }
        return this;
    }

    /**
     * Callback if BeaconNotify开启
     * (if success, call back eventListener.onSuccess() when success.
     * fail, call back eventListener.onError(GSONLog) when error.)
     *
     * @param eventListener Library開啟listener
     */
    public void setInitListener(IInitListener eventListener) {
        // Must follow init(), because the Bluetooth snapshot it reads is taken there.
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot start a listener before SDK initialized");
        }

        // Set this before the license response arrives: the failure paths in onEvent and
        // doVerifyFail report to it only when it is set.
        mInitLibListener = eventListener;

        // With Bluetooth off at init no verification was started, so no event will ever report
        // this case; the error goes to the listener right away, on the caller's thread.
        if (!mIsBluetoothEnable) {
            GSONLog gsonLog = new GSONLog();
            gsonLog.setInEventType(131);
            gsonLog.setInEventTag("連線設定錯誤");
            gsonLog.setInEventMsg("手機沒有打開藍芽連線");
            mInitLibListener.onError(gsonLog);
            CHTLog.logJson(gsonLog.inEventType, gsonLog.inEventTag, gsonLog.inEventMsg);
        }
    }

    /**
     * 设置监听(監聽LIB對內的事件行為,包含 api 每次 request response 資訊與errorLog)
     * @param logListener Callback
     */
    public void setLogListener(ILogListener logListener) {
        // The listener is registered with CHTLog, not stored here; stop() removes it again through
        // CHTLog.UnRegisterLogListener.
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot start a listener before SDK initialized");
        }
        CHTLog.RegisterLogListener(logListener);
    }


    /**
     * Stop BeaconNotify library，停止背景服務並解除註冊監聽者
     */
    public void stop() {
        // Order: background work and services stop first, then the EventBus and log listeners are
        // removed, then the shared connection is cleared and the shared reference dropped.
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot stop SDK before SDK initialized");
        }
        // 停止 該手機偵測Beacon的Service
        stopRunService();
        //解除註冊監聽者
        unRegisterEventBus();

        CHTLog.logJson(2, "服務", "中止");

        CHTLog.UnRegisterLogListener();

        // Calls clear() on the shared ServerConnection obtained for this context.
        ServerConnection serverConnectionManager = ServerConnection.getInstance(mContext);
        serverConnectionManager.clear();
        //清空參數物件
        if (singletonInstance != null) {
            // Dropping the shared reference makes GetBeaconNotifyLib return null and lets the next
            // with() build a fresh instance.
            singletonInstance = null;
        }
    }

    /**
     * 清除 本次LIB中所有的資料 並且結束LIB，使用情境：更換Project時需呼叫cleanStop()，結束舊有專案並且清除資料後，在開啟新的專案
     */
    public void cleanStop() {
        // Data is wiped before stop(); if init() never ran, stop() throws after the wipe, so
        // storage is cleared either way.
        clearAllStorageData();
        //執行LIB停止
        stop();
    }

    /**
     * 顯示小儀表板(浮動)(BeaconLibraryMode ==2時)
     */
    public void showEventBubble() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot show a bubble before SDK initialized");
        }

        // One-shot binding: BIND_AUTO_CREATE creates the service if needed, the bubble call runs
        // later in onServiceConnected, and the connection unbinds itself right after. This method
        // therefore returns before the bubble appears.
        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                BeaconNotifyService notifyService = binder.getService();
                notifyService.showFloatBubble();
                // Unbinding inside the callback ends this binding; the service keeps running only
                // if something else started or bound it.
                mContext.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 關閉小儀表板(浮動)(BeaconLibraryMode ==2時)
     */
    public void closeEventBubble() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot close a bubble before SDK initialized");
        }
        // Uses the same bind, call, unbind sequence as showEventBubble, calling dismissFloatBubble
        // once connected.
        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                BeaconNotifyService notifyService = binder.getService();
                notifyService.dismissFloatBubble();
                mContext.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 顯示推播列表CARD(BeaconLibraryMode ==1時)
     */
    public void showEventList() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot show event list before SDK initialized");
        }
        // Uses the same one-shot binding; the card list is shown only after the service connects.
        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                BeaconNotifyService notifyService = binder.getService();
                notifyService.showCardListView();
                mContext.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 關閉推播列表CARD(包含知道，BeaconLibraryMode ==2時)
     */
    public void closeEventList() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot close event list before SDK initialized");
        }

        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                BeaconNotifyService notifyService = binder.getService();
                notifyService.dismissFloatBubble();
                mContext.unbindService(this);
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 取得Project ID
     *
     * @return this project id
     */
    public String getProjectId() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot get project id before SDK initialized");
        }

        // The value comes from the local project table rather than the server, so it reflects what
        // was last written there.
        TableProject tableProject = TableProject.getInstance(mContext);
        return tableProject.fetchFirstProjectId();
    }

    public void setProjectId(String projectId) {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot set project id before SDK initialized");
        }


    }

    /**
     * 取得所有 Project ID
     *
     * @return this project id list
     */
    public List<String> getProjectIdList() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot get project id list before SDK initialized");
        }

        // Returns every project ID held in the local table, which can be more than one when the
        // license covers several projects.
        TableProject tableProject = TableProject.getInstance(mContext);
        return tableProject.fetchProjectIdList();
    }

    /**
     * 取得Project Name
     *
     * @return this project name
     */
    public String getProjectName() {
        if (!mIsInitialized) {
            throw new IllegalStateException("You cannot get project name before SDK initialized");
        }

        // Like getProjectId, this reads the first row of the local project table.
        TableProject tableProject = TableProject.getInstance(mContext);
        return tableProject.fetchFirstProjectName();
    }

    /**
     * FOR UI TEST，檢查Card List是否有問題
     */
    public void testShowNotification() {
        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                binder.getService();
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * Simulate trigger beacon event
     */
    public void simulateEvent(String syreNoId, int eventIndex) {
        Intent intent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
                binder.getService();
            }

            public void onServiceDisconnected(ComponentName className) {

            }
        };
        mContext.bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * 取得SDK版本號
     *
     * @return SDK版本號
     */
    public String getBuildVersion() {
        return BuildConfig.VERSION_NAME;
    }

    /**
     * 驗證License Key
     *
     * @param licenseKey License key
     */
    private void verifyLicenseKey(String licenseKey) {
        // Verification runs in BeaconNetWorkService, selected by the action string and carrying
        // the key as the LicenseKey extra; this method returns at once.
        Intent bServiceIntent = new Intent(mContext, BeaconNetWorkService.class);
        bServiceIntent.putExtra("LicenseKey", licenseKey);
        bServiceIntent.setAction("action_verify_license");
        mContext.startService(bServiceIntent);
    }

    /**
     * 開始執行閒置的動作(每一小時執行一次)
     */
    private void startRunService() {
        this.mScheduledExecutorStartService = new ScheduledExecutorStartService(mContext);
        ScheduledExecutorService mScheduledExecutorService = Executors.newScheduledThreadPool(10);
        // First run 1 s after start, then every 5 * 720 = 3600 s, one hour. The pool has 10
        // threads, but a fixed-rate task never overlaps itself. Only the Future is kept, and
        // stopRunService cancels it.
        this.mScheduledExecutorTask = mScheduledExecutorService.scheduleAtFixedRate(mScheduledExecutorStartService, 1, 5 * 720, TimeUnit.SECONDS);
    }

    /**
     * 關閉執行閒置的動作並停止背景服務
     */
    private void stopRunService() {
        // 停止閒置動作
        if (mScheduledExecutorStartService != null) {
            // The runnable is told to cancel and the reference dropped, so a second stop has
            // nothing to cancel.
            mScheduledExecutorStartService.cancel();
            mScheduledExecutorStartService = null;
        }
        if (mScheduledExecutorTask != null) {
            // cancel(true) also interrupts a run in progress, besides stopping later runs.
            mScheduledExecutorTask.cancel(true);
            mScheduledExecutorTask = null;
        }
        // 停止背景
        Intent bServiceIntent = new Intent(mContext, BeaconNotifyService.class);
        // Each of the three services is stopped by its class; stopping one that is not running
        // does nothing.
        mContext.stopService(bServiceIntent);
        Intent sBServiceIntent = new Intent(mContext, SyreNoNotifyService.class);
        mContext.stopService(sBServiceIntent);
        Intent flowBubbleServiceIntent = new Intent(mContext, FloatBubbleService.class);
        mContext.stopService(flowBubbleServiceIntent);
    }

    /**
     * 比對版本號用
     *
     * @return SDK版本代碼
     */
    private Long getBuildVersionCode(){
        // Widens the int version code to the Long the LibUpdater constructor takes here.
        return (long) BuildConfig.VERSION_CODE;
    }

    // 註冊監聽者
    private void registerEventBus() {
        EventBus eBus = EventBus.getDefault();
        // greenrobot EventBus needs the @Subscribe methods below and rejects registering the same
        // object twice.
        eBus.register(this);
    }

    // 解除監聽者
    private void unRegisterEventBus() {
        EventBus eBus = EventBus.getDefault();
        // After this no EventConnection events reach this object, so a pending license result is
        // dropped.
        eBus.unregister(this);
    }

    private void clearAllStorageData() {
        //清空DB資料
        TableProject tableProject = TableProject.getInstance(mContext);
        // Clears the project table first, then every preference key, including the setters' values
        // and the Application_ID used in license matching.
        tableProject.cleanAllData(mContext);
        //清空Shareperference資料
        mSharedPreferences.clear();
    }

    private void deleteFolderRecursive(File fileOrDirectory) {
        if (fileOrDirectory.isDirectory()) {
            for (File child : fileOrDirectory.listFiles()) {
                deleteFolderRecursive(child);
            }
        }
        fileOrDirectory.delete();
    }

    private XmlProjectInfo parseXmlFromResult(String xml) throws XmlPullParserException, IOException {
        XmlParser stackOverflowXmlParser = new XmlParser();
        XmlProjectInfo stackOverflowXmlParserEntries = null;
        try (InputStream stream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))) {
            stackOverflowXmlParserEntries = stackOverflowXmlParser.parse(stream);
            // Makes sure that the InputStream is closed after the app is
            // finished using it.
        }
        return stackOverflowXmlParserEntries;
    }

    /**
     * 根據EventBus監聽的事件,做出相對行為
     */
    @Subscribe
    public void onEvent(EventConnection eventConnection) {
        // Action 1 is the license check result and action 100 starts the hourly task and reports
        // success; any other action is ignored.
        switch (eventConnection.getAction()) {
            case 1: {
                // A false status skips to the outer break with no callback, so the init listener
                // hears nothing in that case.
                if (eventConnection.getStatus()) {
                    String strEventMsg = "";
                    try {
                        // If decoding fails the message stays empty; Gson returns null for empty
                        // input, and the else branch below then reports the raw data and stops.
                        strEventMsg = URLDecoder.decode(eventConnection.getData(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    Gson gson = new Gson();
                    CHTLog.v("Json Parse 開始");
                    GSONLicenseInfo jsonLicenseInfo = gson.fromJson(strEventMsg, GSONLicenseInfo.class);
                    CHTLog.v("Json Parse 完成");
                    if (jsonLicenseInfo != null) {
                        // A non-zero message code counts as rejection; a non-numeric code throws
                        // NumberFormatException, which is not caught here.
                        if (Integer.parseInt(jsonLicenseInfo.information.inMessageCode) != 0) {
                            doVerifyFail();

                            break;
                        } else {
                            boolean isVerifySuccess = false;
                            boolean isVerifyFailed = false;
                            List<GSONLicenseInfo.ProjectInfo> projectInfoList = jsonLicenseInfo.projectInfoList;
                            if (projectInfoList.size() > 1) {
                                CHTLog.logJson(16, "專案數", projectInfoList.size() + "個");
                            }
                            for (GSONLicenseInfo.ProjectInfo projectInfo : projectInfoList) {
                                // A project without an Android app ID fails the whole check at
                                // once, even after an earlier match. Example: [match, null] fails;
                                // [other, match] succeeds; [other, other] reaches the no-match
                                // failure below.
                                if (projectInfo.inAndroidAppId == null) {
                                    doVerifyFail();
                                    isVerifySuccess = false;
                                    isVerifyFailed = true;
                                    break;
                                }
                                // Compared with the Application_ID preference; when that is
                                // absent, the empty default matches only an empty app ID.
                                if (projectInfo.inAndroidAppId.equals(mSharedPreferences.getString("Application_ID", ""))) {
                                    CHTLog.logJson(2, "專案認證", "成功");
                                    isVerifySuccess = true;
                                }
                            }
                            // Neither flag means no project matched. isVerifyFailed keeps
                            // doVerifyFail, and so stop(), from running a second time after the
                            // null case.
                            if (!isVerifySuccess && !isVerifyFailed) {
                                doVerifyFail();
                                break;
                            }
                            // 驗證成功才寫入專案資料
                            if (isVerifySuccess) {
                                // The intent carries only the key name; the decoded JSON goes into
                                // preferences under IntentExtra:ProjectInfo, so the payload itself
                                // does not travel in the intent.
                                Intent parseBeaconIntent = new Intent(mContext, WriteDatabaseService.class);
                                String strIntentExtraKeyName = "ProjectInfo";
                                mSharedPreferences.setString("IntentExtra:" + strIntentExtraKeyName, strEventMsg);
                                parseBeaconIntent.putExtra("IntentExtraKeyName", strIntentExtraKeyName);
                                parseBeaconIntent.setAction("action_write_project_info");
                                mContext.startService(parseBeaconIntent);
                            }
                            break;
                        }
                    }
                    else {
                        // An unparseable response is reported with the raw, undecoded data, and
                        // then the library stops; the listener is optional because it may not be
                        // set yet.
                        GSONLog gsonLog = new GSONLog();
                        gsonLog.setInEventType(130);
                        gsonLog.setInEventTag("");
                        gsonLog.setInEventMsg(eventConnection.getData());
                        if (mInitLibListener != null) {
                            mInitLibListener.onError(gsonLog);
                        }
                        stop();
                    }
                }
                break;
            }
            // Starts the hourly task, then reports success if a listener is set; without a
            // listener the task still runs.
            case 100: {
                // 啟動背景
                startRunService();
                // 成功後呼叫EventListener
                if (mInitLibListener != null) {
                    mInitLibListener.onSuccess();
                }
                break;
            }
        }
    }

    private void doVerifyFail() {
        // Order: data is wiped, the listener is told, the failure is logged, and stop() then tears
        // down services and the EventBus registration, so no further events reach this object.
        clearAllStorageData();
        GSONLog gsonLog = new GSONLog();
        gsonLog.setInEventType(4);
        gsonLog.setInEventTag("");
        gsonLog.setInEventMsg("認證失敗");
        if (mInitLibListener != null) {
            mInitLibListener.onError(gsonLog);
        }

        CHTLog.logJson(4, "認證", "失敗");

        // Also records the failure in the Crashlytics log for later crash reports.
        Crashlytics.log("認證失敗");

        stop();
    }


    @Subscribe
    public void onEvent(EventResult event) {

        // Results of the update check started in init() arrive here and are only logged as a
        // warning.
        Logger.w(event.getContentString());

    }


    @Subscribe
    public void onEvent(EventService eventService) {
        // Any EventService event removes this object from the EventBus, after which license and
        // start events are no longer received.
        unRegisterEventBus();
    }

}
