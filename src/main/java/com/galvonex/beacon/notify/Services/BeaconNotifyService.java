/*
 * Runs a long-lived Android service that turns broadcasts of scanned beacons into outside
 * broadcasts, bubbles or notifications and detection records, and keeps local beacon and event
 * tables in step with a server. Each scan batch arrives through mAllBeaconReceiver.
 * checkAllTypeBeacons records the nearest beacon, broadcasts known beacons in sense mode, and in
 * event mode queues handler messages. Those messages run each linked event through time, location,
 * person and app constraints, then through the nearest-beacon or period check. Server sync starts
 * from a Timer that posts to ServiceHandler, which starts BeaconNetWorkService; results come back
 * as EventConnection and EventParser posts on the default EventBus. Per-project flags in shared
 * preferences decide when a project's download is complete and the next project is checked.
 */
package com.galvonex.beacon.notify.Services;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.Xml;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Data.DataBeaconHardware;
import com.galvonex.beacon.notify.Data.DataEvent;
import com.galvonex.beacon.notify.Data.DataMessage;
import com.galvonex.beacon.notify.Data.DataParcelableBeacon;
import com.galvonex.beacon.notify.Data.GSONBeacon;
import com.galvonex.beacon.notify.Database.TableAllIdIndex;
import com.galvonex.beacon.notify.Database.TableBeacon;
import com.galvonex.beacon.notify.Database.TableDetectedBeacon;
import com.galvonex.beacon.notify.Database.TableEvent;
import com.galvonex.beacon.notify.Database.TableMessage;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.Database.TableTempBeacon;
import com.galvonex.beacon.notify.EventBus.EventConnection;
import com.galvonex.beacon.notify.EventBus.EventParser;
import com.galvonex.beacon.notify.EventBus.EventService;
import com.galvonex.beacon.notify.Lib.FloatBubbleManager;
import com.galvonex.beacon.notify.Lib.ScheduledExecutorSendDetected;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.galvonex.beacon.notify.R;
import com.galvonex.beacon.notify.Utils;
import com.orhanobut.logger.Logger;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.syreno.SyreNo;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlPullParser;

/**
 * Receiver callbacks and ServiceHandler messages both run on the main thread. The constraint maps,
 * the pools and the nearest-beacon fields persist between scan batches.
 */
public class BeaconNotifyService extends Service {

    private static final String TAG = BeaconNotifyService.class.getSimpleName();
    /**
     * Static and mutable; GetDebugMode returns it, and nothing in this class changes it from
     * false.
     */
    public static boolean APP_INTERNAL_DEBUG_MODE = false;

    public static boolean sIsBubbleShown = false;

    /**
     * Created in a field initializer before onCreate runs; onBind returns this same binder to
     * every client.
     */
    private final IBinder mBinder = new ServiceBinder(this);
    private Timer mServiceTimer = null;
    private TimerTask mScheduleUpdateTimerTask;
    private ServiceHandler mServiceHandler = null;
    private EventBus mEventBus = EventBus.getDefault();
    private FloatBubbleManager mFloatBubbleManager;

    //*************************************************
    private SharedPreferencesUtil mSharedPreferences;
    /**
     * Nearest beacon of the latest non-empty scan batch, or null when the temp table yielded none.
     * Read by the mode-12 broadcast and by checkNearestPositionBeacon.
     */
    private DataBeaconHardware mTempNearestBeacon;
    private TableBeacon mBeaconDB;
    private TableEvent mEventDB;
    private TableAllIdIndex mAllIdIndexDB;
    private TableMessage mMessageDB;
    private TableDetectedBeacon mDetectedBeacon;
    private TableTempBeacon mDetectedTempBeacon;
    private TableProject mTableProject;
    /**
     * Messages added since the last display. When it is non-empty, checkAllTypeBeacons queues
     * what=103, which clears it.
     */
    private ArrayList<DataMessage> mMessagePool = new ArrayList<>();
    private ArrayList<DataMessage> mNearestMessagePool = new ArrayList<>();
    /**
     * Last mode passed to startScheduleUpdateTimer; onCreate starts with 1.
     */
    private int mTimerMode;
    /**
     * Event ID cast to int, mapped to true after the beacon was seen inside a leave-mode event's
     * distance. The entry is removed when the leave fires.
     */
    private SparseBooleanArray mLocationTempEnter;
    /**
     * Event ID cast to int, mapped to the second-of-year when the beacon was first seen within a
     * stay-mode event's distance.
     */
    private SparseIntArray mLocationStayTime;
    /**
     * Maps the int parsed from the first segment of a SyreNo key to the last relative distance
     * that passed an event's filters. Read by changeUserDefineData and cleared after each
     * custom-event broadcast.
     */
    private SparseIntArray mTempUniqueIdWithRDistance;
    //*************************************************

    public static boolean GetDebugMode() {
        return APP_INTERNAL_DEBUG_MODE;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CHTLog.v("onCreate");

        // Preferences must load first, because registerBeaconReceiver builds its permission name
        // from the stored Application_ID.
        mSharedPreferences = SharedPreferencesUtil.getInstance(BeaconNotifyService.this);

        // The handler binds to the looper of the thread running onCreate, the main thread. It must
        // exist before the receiver and the timer start, since both paths post to it.
        mServiceHandler = new ServiceHandler(this);
        mLocationTempEnter = new SparseBooleanArray();
        mLocationStayTime = new SparseIntArray();
        mTempUniqueIdWithRDistance = new SparseIntArray();

        mTableProject = TableProject.getInstance(BeaconNotifyService.this);
        mBeaconDB = TableBeacon.getInstance(BeaconNotifyService.this);
        mEventDB = TableEvent.getInstance(BeaconNotifyService.this);
        mAllIdIndexDB = TableAllIdIndex.getInstance(BeaconNotifyService.this);
        mMessageDB = TableMessage.getInstance(BeaconNotifyService.this);
        mDetectedBeacon = TableDetectedBeacon.getInstance(BeaconNotifyService.this);
        mDetectedTempBeacon = TableTempBeacon.getInstance(BeaconNotifyService.this);

        // Registering the receiver before the timer means scan batches can arrive before the first
        // server check has run.
        registerBeaconReceiver();

        // Mode 1: the first server update-time check runs 1 second from now, then every 3 minutes.
        startScheduleUpdateTimer(1);

        ScheduledExecutorSendDetected scheduledExecutor = new ScheduledExecutorSendDetected(this);
        ScheduledExecutorService service = Executors.newScheduledThreadPool(10);
        // Runs the ScheduledExecutorSendDetected task 30 seconds after creation, then every 3600
        // seconds, on a scheduled pool with 10 core threads.
        service.scheduleAtFixedRate(scheduledExecutor, 30, 60 * 60, TimeUnit.SECONDS);

        // Registers for EventConnection and EventParser posts, then posts an EventService event,
        // which no method here subscribes to.
        mEventBus.register(this);
        EventService event = new EventService();
        mEventBus.post(event);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after killing it; the start intent
        // itself is ignored.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        CHTLog.v("onDestroy");

        // Removes bubble views only if a manager is set, then stops the update timer and detaches
        // the receiver and the bus.
        if (mFloatBubbleManager != null) {
            mFloatBubbleManager.removeAllViewToWindow();
            mFloatBubbleManager = null;
        }

        stopTimerTask();
        unregisterReceiver(mAllBeaconReceiver);
        mEventBus.unregister(this);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.w("onTaskRemoved");

        // When the task is removed, closes the tables, drops the handler and the enter and stay
        // maps, stops the timer and leaves the bus.
        closeAllDB();
        mServiceHandler = null;
        mLocationTempEnter = null;
        mLocationStayTime = null;

        stopTimerTask();
        mEventBus.unregister(this);
        super.onTaskRemoved(rootIntent);
    }

    /**
     * 依訊息類型組裝資料，以廣播送給外部的receiver。
     *
     * @param dataMessage 要送出的訊息
     * @param viewId      0 代表由事件觸發，否則為點擊的View id
     */
    public void sendBroadcastToOutside(DataMessage dataMessage, int viewId) {
        Intent i;
        String permission;

        // Every broadcast carries the beacon ID plus map and GPS coordinates; each branch adds its
        // own fields and picks the broadcast action.
        Bundle bundle = new Bundle();
        bundle.putLong("BeaconId", dataMessage.getInBeaconID());
        bundle.putInt("BeaconMapX", dataMessage.getInBeaconMapX());
        bundle.putInt("BeaconMapY", dataMessage.getInBeaconMapY());
        bundle.putDouble("BeaconGpsX", dataMessage.getInBeaconGpsX());
        bundle.putDouble("BeaconGpsY", dataMessage.getInBeaconGpsY());
        if (viewId == 0 && dataMessage.getInMessageActionMode() == 10) {
            // 代表自訂事件，只在10時使用
            bundle.putLong("SyreNoId", dataMessage.getInBeaconUniqueID());
            bundle.putString("EventContent", dataMessage.getInMessageContent());
            bundle.putString("UserDefineData", changeUserDefineData(dataMessage.getInMessageUserDefineData(), (int) dataMessage.getInBeaconUniqueID()));
            i = new Intent(BeaconNotifyLib.RECEIVER_CUSTOM_EVENT);
            // The map is cleared once the custom broadcast is built, so each stored relative
            // distance fills at most one [@="RDistance"] placeholder.
            mTempUniqueIdWithRDistance.clear();

        } else if (viewId == 0 && dataMessage.getInMessageActionMode() == 12) {
            // 靠近beacon
            GSONBeacon gsonBeacon = mBeaconDB.fetchBeaconDataByBeaconKey(dataMessage.getInBeaconKey());
            bundle.putString("UUID", gsonBeacon.inUUID);
            bundle.putLong("Major", gsonBeacon.inMajorID);
            bundle.putLong("Minor", gsonBeacon.inMinorID);
            bundle.putLong("SyreNoID", dataMessage.getInBeaconUniqueID());
            bundle.putLong("RDistance", mTempNearestBeacon.getDistance());
            bundle.putLong("RSSI", mTempNearestBeacon.getRssi());
            bundle.putString("UserDefineData", dataMessage.getInMessageUserDefineData());
            i = new Intent(BeaconNotifyLib.RECEIVER_POSITION_BEACON);

        } else if (viewId == R.id.RL_custom_card_favorite) {
            // 代表加入最愛
            bundle.putLong("EventID", dataMessage.getInEventID());
            bundle.putString("EndDate", dataMessage.getInEventEndData());
            bundle.putString("MainIconURL", dataMessage.getInMessageCardImageURL());
            bundle.putString("BackgroundImgURL", dataMessage.getInMessageCardBackground());
            bundle.putString("CardTitle", dataMessage.getInMessageCardTitle());
            bundle.putString("CardContent1", dataMessage.getInMessageCardContent1());
            bundle.putString("CardContent2", dataMessage.getInMessageCardContent2());
            bundle.putInt("CardAction", dataMessage.getInMessageCardActionMode());
            bundle.putString("CardActionContent", dataMessage.getInMessageCardActionContent());
            i = new Intent(BeaconNotifyLib.RECEIVER_ADD_FAVORITE);
        } else {
            bundle.putString("CardTitle", dataMessage.getInMessageCardTitle());
            bundle.putString("CardContent1", dataMessage.getInMessageCardContent1());
            bundle.putString("CardContent2", dataMessage.getInMessageCardContent2());
            bundle.putString("CardActionContent", dataMessage.getInMessageCardActionContent());
            i = new Intent(BeaconNotifyLib.RECEIVER_CUSTOM_ADVERTISE_EVENT);
        }
        i.putExtras(bundle);
        // Only receivers holding "<Application_ID>.permission.GET_ALL_TYPE_BEACONS" get the
        // broadcast; the same name guards incoming scan broadcasts.
        permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
        sendBroadcast(i, permission);
    }

    /**
     * 使用顯示泡泡模式，顯示訊息用
     */
    public void showFloatBubble() {

        // Starts FloatBubbleService with DismissBubbleVisible false, while showCardListView starts
        // it with true. The two broadcasts that follow ask permission holders to refresh the
        // message count and the card list.
        Intent intent = new Intent(BeaconNotifyService.this, FloatBubbleService.class);
        intent.putExtra("DismissBubbleVisible", false);
        startService(intent);

        String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";

        Intent iMsgCount = new Intent("intent.broadcast.service.update.msg.count");
        sendBroadcast(iMsgCount, permission);
        Intent iCardList = new Intent("intent.broadcast.service.update.card.list");
        sendBroadcast(iCardList, permission);
    }

    /**
     * dismissFloatBubble and dismissCardListView both stop the same FloatBubbleService, whichever
     * mode started it.
     */
    public void dismissFloatBubble() {
        Intent intent = new Intent(BeaconNotifyService.this, FloatBubbleService.class);
        stopService(intent);
    }

    public void showCardListView() {
        Intent intent = new Intent(BeaconNotifyService.this, FloatBubbleService.class);
        intent.putExtra("DismissBubbleVisible", true);
        startService(intent);
    }

    public void dismissCardListView() {
        Intent intent = new Intent(BeaconNotifyService.this, FloatBubbleService.class);
        stopService(intent);
    }

    /**
     * 取代顯示模式，使用本地通知顯示訊息
     */
    public void showNotification() {

        // Takes title and ID from the first entry of the unread distinct advertise messages; an
        // empty list throws IndexOutOfBoundsException.
        List<DataMessage> messageDataList = mMessageDB.fetchAllUnreadAdvertiseDistinctMessage();
        DataMessage dataMessage = messageDataList.get(0);
        String newestMessageTitle = dataMessage.getInMessageCardTitle();
        // The notification ID is the message ID, so a new notification for the same message
        // replaces the earlier one.
        int notificationId = (int) messageDataList.get(0).getInMessageID();

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentTitle(newestMessageTitle);

        builder.setWhen(System.currentTimeMillis());
        // The small icon comes from the BubbleIcon preference and falls back to the library's
        // default drawable.
        builder.setSmallIcon(mSharedPreferences.getInt("BubbleIcon", R.drawable.ic_beacon_notify));
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        // Tapping sends the RECEIVER_NOTIFICATION broadcast. FLAG_CANCEL_CURRENT cancels any
        // earlier PendingIntent with the same intent and request code 0 before creating this one.
        Intent broadcastIntent = new Intent(BeaconNotifyLib.RECEIVER_NOTIFICATION);
        PendingIntent resultPendingIntent
                = PendingIntent.getBroadcast(
                getApplicationContext(), 0,
                broadcastIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        builder.setContentIntent(resultPendingIntent);
        builder.setAutoCancel(true);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        builder.setSound(alarmSound);
        builder.build();
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Builds the notification and issues it.
        notificationManager.notify(notificationId, builder.build());
    }

    public int getTimerMode() {
        return mTimerMode;
    }

    public void startScheduleUpdateTimer(int mode) {
        // Cancelling the old Timer first means a later call with another mode replaces the
        // schedule instead of running two.
        stopTimerTask();

        mTimerMode = mode;
        // Period in milliseconds: mode 0 gives 4 hours (14,400,000), mode 1 gives 3 minutes
        // (180,000), and any other mode keeps the 4-hour default.
        int scheduleTime = 1000 * 60 * 60 * 4;
        mServiceTimer = new Timer();

        if (mode == 0) {
            scheduleTime = 1000 * 60 * 60 * 4;
        } else if (mode == 1) {
            scheduleTime = 1000 * 60 * 3;
        }

        // stopTimerTask has just set the task to null, so this branch always runs. A fresh task
        // first fires after 1 second, then with a fixed delay of scheduleTime between runs.
        if (mScheduleUpdateTimerTask == null) {
            initializeTimerTask();
            mServiceTimer.schedule(mScheduleUpdateTimerTask, 1000, scheduleTime);
        }
    }

    public void stopTimerTask() {

        if (mServiceTimer != null) {
            mServiceTimer.cancel();
            mServiceTimer = null;
        }
        // 已取消的TimerTask無法再排程，需重新建立
        mScheduleUpdateTimerTask = null;
    }

    /**
     * Only builds the task; scheduling is left to startScheduleUpdateTimer.
     */
    public void initializeTimerTask() {
        mScheduleUpdateTimerTask = new TimerTask() {

            @Override
            public void run() {
                // Timer runs tasks on its own background thread. Posting moves the what=1 message,
                // the server update-time check, onto the handler's main thread.
                mServiceHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Message message = Message.obtain(mServiceHandler, 1);
                        mServiceHandler.sendMessageDelayed(message, 0);
                    }
                });
            }
        };
    }

    /**
     * Without a thread mode, EventBus runs this on the thread that posts the event. Actions 2, 3
     * and 4 are handled, and any other action is ignored.
     */
    @Subscribe
    public void onEvent(EventConnection event) {

        switch (event.getAction()) {

            case 2:
                if (event.getStatus()) {
                    // Action 2 data is split on commas: result[0] is the project ID and result[1]
                    // the XML body. Any exception, including a missing second part, is caught and
                    // printed.
                    String[] result = event.getData().split(",");
                    XmlPullParser xmlPullParser;
                    int eventType;
                    try {
                        InputStream inputStream = new ByteArrayInputStream(result[1].getBytes());
                        xmlPullParser = Xml.newPullParser();
                        xmlPullParser.setInput(inputStream, "utf-8");
                        eventType = xmlPullParser.getEventType();

                        while (eventType != XmlPullParser.END_DOCUMENT) {
                            switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    // On the "xml" start tag its text becomes the project's server
                                    // check-out time. checkServerUpdateTime then decides between
                                    // downloading and moving on. The case has no break, so control
                                    // falls into default, which just breaks.
                                    switch (xmlPullParser.getName()) {
                                        case "xml":
                                            setServerCheckOutTime(result[0], xmlPullParser.nextText());
                                            CHTLog.logJson(16, "檢查後台時間", "完成");
                                            checkServerUpdateTime(result[0]);
                                            break;
                                    }
                                default:

                                    break;
                            }
                            eventType = xmlPullParser.next();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    CHTLog.logJson(132, "檢查後台時間", "失敗");
                }
                break;
            case 3:
                if (event.getStatus()) {
                    String result = event.getData();
                    // A payload without the `">` sequence is logged as empty and dropped.
                    // Otherwise it is queued as what=104 under the key BeaconEvent; action 4 does
                    // the same with BeaconTable.
                    if (result.indexOf("\">") == -1) {
                        CHTLog.logJson(132, "後台回傳", "無資料");
                    } else {
                        Message message = Message.obtain(mServiceHandler, 104);
                        Bundle bundle = new Bundle();
                        bundle.putString("StringResult", result);
                        bundle.putString("StringResultKey", "BeaconEvent");
                        message.setData(bundle);
                        mServiceHandler.sendMessageDelayed(message, 0);
                    }
                } else {
                    CHTLog.logJson(132, "所有資料下載", "失敗");
                }
                break;
            case 4:
                if (event.getStatus()) {
                    String result = event.getData();
                    if (result.indexOf("\">") == -1) {
                        CHTLog.logJson(132, "後台回傳", "無資料");
                    } else {
                        Message message = Message.obtain(mServiceHandler, 104);
                        Bundle bundle = new Bundle();
                        bundle.putString("StringResult", result);
                        bundle.putString("StringResultKey", "BeaconTable");
                        message.setData(bundle);
                        mServiceHandler.sendMessageDelayed(message, 0);
                    }
                } else {
                    CHTLog.logJson(132, "所有資料下載", "失敗");
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(EventParser event) {

        switch (event.getAction()) {

            // Action 200 data is "<projectID>,<key>". Setting "<key>_<projectID>" true marks that
            // part as parsed, using the same flags sendDownloadHandler clears and
            // checkProjectDataStatus reads.
            case 200:
                if (event.getStatus()) {
                    String[] result = event.getData().split(",");
                    CHTLog.logJson(16, result[1] + "資料下載", "完成");
                    mSharedPreferences.setBoolean(result[1] + "_" + result[0], true);
                    // Only when both the BeaconTable and BeaconEvent flags are true is the server
                    // time copied into the project table, so the next check finds equal times. The
                    // next project is then checked.
                    if (checkProjectDataStatus(result[0])) {
                        mTableProject.updateProjectUpdateTimeByProjectID(result[0], getServerCheckOutTime(result[0]));
                        checkNextProjectDataStatus(result[0]);
                    }
                }
                break;
        }
    }

    // --------------------------- Listener for all types of Beacon -------------------------------

    private void registerBeaconReceiver() {

        // Only senders holding the app permission can deliver scan batches. With a null scheduler,
        // onReceive runs on the main thread.
        IntentFilter getBeaconIntentFilter = new IntentFilter("com.galvonex.beacon.notify.service.all.beacon");
        String permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
        registerReceiver(mAllBeaconReceiver, getBeaconIntentFilter, permission, null);
    }

    // 接收掃描到的所有beacon
    private BroadcastReceiver mAllBeaconReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            // Each broadcast carries one scan batch under "AllBeaconInRange"; entries may be
            // SyreNo or plain Beacon objects.
            ArrayList<Beacon> beaconArrayList = intent.getParcelableArrayListExtra("AllBeaconInRange");

            checkAllTypeBeacons(beaconArrayList);
        }
    };

    /**
     * Beacon key of the position message last accepted as nearest; the empty string means none has
     * been broadcast yet.
     */
    private String mLastTimeTempNearestBeaconKey = "";
    /**
     * Counts rebroadcasts of the previous beacon's position message while another beacon is
     * nearest. It resets to 0 when the new beacon is accepted or the same beacon repeats.
     */
    private int mCountTempNearestBeaconId = 0;

    private void checkAllTypeBeacons(ArrayList<Beacon> beaconArrayList) {

        String beaconKey;
        long beaconUniqueId;
        Message message;
        Bundle bundle;
        Intent intent;
        String permission;

        // An empty batch does nothing, so mTempNearestBeacon keeps its value from the last
        // non-empty batch.
        if (beaconArrayList.size() > 0) {

            CHTLog.logJson(1, "發現", "Beacons" + beaconArrayList.size() + "顆");

            for (int j = 0; j < beaconArrayList.size(); j++) {
                if (beaconArrayList.get(j) != null) {
                    if (beaconArrayList.get(j) instanceof SyreNo) {
                        // The temp table is filled from this batch, queried for the
                        // shortest-distance beacon, then cleared before the next batch; null
                        // entries are skipped.
                        mDetectedTempBeacon.insertSyreNo((SyreNo) beaconArrayList.get(j));
                    } else {
                        mDetectedTempBeacon.insertIBeacon(beaconArrayList.get(j));
                    }
                }
            }
            mTempNearestBeacon = mDetectedTempBeacon.fetchBeaconDataShortest();
            mDetectedTempBeacon.clear();
            if (mTempNearestBeacon != null) {
                writeShortestBeaconToDetectedDB(mTempNearestBeacon);
            }
            // Known iBeacon keys from the index table. Both modes skip an iBeacon whose key is not
            // in this list.
            ArrayList<String> allBeaconKey = mAllIdIndexDB.fetchAllBeaconKey();

            // 感測模式
            if (mSharedPreferences.getBoolean("ProjectSenseBeaconMode", false)) {
                CHTLog.logJson(16, "檢查Beacon", "感測模式");
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TRADITIONAL_CHINESE);
                Date dt = new Date();
                // Detection time is the date, a T, then HH:mm:ss, and the same value stamps every
                // beacon in this broadcast.
                String detectedTime = sdf.format(dt).replace(" ", "T");
                GSONBeacon gsonBeacon;
                DataBeaconHardware dataBeaconHardware;
                DataParcelableBeacon parcelableBeacon;
                ArrayList<DataParcelableBeacon> parcelableBeaconArrayList = new ArrayList<>();

                ArrayList<Long> allBeaconUniqueIdArray = mAllIdIndexDB.fetchAllBeaconUniqueId();
                for (int j = 0; j < beaconArrayList.size(); j++) {
                    // SyreNo beacons match by numeric identifier. iBeacons match by a key built
                    // from the first three characters of Id1 plus Major and Minor parsed as ints.
                    // iBeacon meters pass through toRelativeDistance, so both kinds carry the same
                    // distance scale.
                    if (beaconArrayList.get(j) instanceof SyreNo) {
                        beaconUniqueId = ((SyreNo) beaconArrayList.get(j)).getIdentifier();
                        if (allBeaconUniqueIdArray.contains(beaconUniqueId)) {
                            CHTLog.logJson(19, "(" + beaconUniqueId + ")比對資料庫", "有s硬體資料");
                            gsonBeacon = mBeaconDB.fetchBeaconDataByUniqueId(beaconUniqueId);
                            dataBeaconHardware = new DataBeaconHardware(gsonBeacon);
                            dataBeaconHardware.setRssi(beaconArrayList.get(j).getRssi());
                            dataBeaconHardware.setDistance(((SyreNo) beaconArrayList.get(j)).getRelativeDistance());
                            dataBeaconHardware.setInDetectedTime(detectedTime);
                            parcelableBeacon = new DataParcelableBeacon(dataBeaconHardware);
                            parcelableBeaconArrayList.add(parcelableBeacon);
                        }
                    } else {
                        String inIBeaconKey = Utils.GenerateBeaconKey(0,
                                beaconArrayList.get(j).getId1().toString().substring(0, 3),
                                Integer.parseInt(beaconArrayList.get(j).getId2().toString()),
                                Integer.parseInt(beaconArrayList.get(j).getId3().toString()));
                        if (allBeaconKey.contains(inIBeaconKey)) {
                            CHTLog.logJson(19, "比對資料庫", "有i硬體資料");
                            gsonBeacon = mBeaconDB.fetchBeaconDataByBeaconKey(inIBeaconKey);
                            dataBeaconHardware = new DataBeaconHardware(gsonBeacon);
                            dataBeaconHardware.setRssi(beaconArrayList.get(j).getRssi());
                            dataBeaconHardware.setDistance(toRelativeDistance(beaconArrayList.get(j).getDistance()));
                            dataBeaconHardware.setInDetectedTime(detectedTime);
                            parcelableBeacon = new DataParcelableBeacon(dataBeaconHardware);
                            parcelableBeaconArrayList.add(parcelableBeacon);
                        }
                    }
                }

                // The list is broadcast even when no beacon matched, under "syreNoArrayList", to
                // holders of the app permission.
                intent = new Intent();

                intent.setAction(BeaconNotifyLib.RECEIVER_SENSE_BEACON);
                intent.putParcelableArrayListExtra("syreNoArrayList", parcelableBeaconArrayList);
                permission = mSharedPreferences.getString("Application_ID", "") + ".permission.GET_ALL_TYPE_BEACONS";
                sendBroadcast(intent, permission);

            }

            // 事件模式
            if (mSharedPreferences.getBoolean("ProjectEventBeaconMode", false)) {
                CHTLog.logJson(16, "檢查Beacon", "事件模式");
                // Each non-null beacon becomes one handler message: what=101 for a SyreNo with a
                // non-zero identifier, what=102 for a known iBeacon key. These run after this
                // method returns.
                for (int i = 0; i < beaconArrayList.size(); i++) {
                    if (beaconArrayList.get(i) != null) {
                        if (beaconArrayList.get(i) instanceof SyreNo) {
                            beaconUniqueId = ((SyreNo) beaconArrayList.get(i)).getIdentifier();
                            if (beaconUniqueId != 0) {
                                message = Message.obtain(mServiceHandler, 101);
                                bundle = new Bundle();
                                bundle.putLong("UniqueId", beaconUniqueId);
                                bundle.putInt("RelativeDistance", ((SyreNo) beaconArrayList.get(i)).getRelativeDistance());
                                message.setData(bundle);
                                mServiceHandler.sendMessageDelayed(message, 0);
                            }
                        } else {
                            beaconKey = Utils.GenerateBeaconKey(0,
                                    beaconArrayList.get(i).getId1().toString().substring(0, 3),
                                    Integer.parseInt(beaconArrayList.get(i).getId2().toString()),
                                    Integer.parseInt(beaconArrayList.get(i).getId3().toString()));

                            if (allBeaconKey.contains(beaconKey)) {
                                message = Message.obtain(mServiceHandler, 102);
                                bundle = new Bundle();
                                bundle.putString("inBeaconKey", beaconKey);
                                bundle.putDouble("Distance", beaconArrayList.get(i).getDistance());
                                message.setData(bundle);
                                mServiceHandler.sendMessageDelayed(message, 0);
                            }
                        }

                        // The pool is checked as each beacon is queued, not when the queued
                        // messages run. Each 103 that finds the pool non-empty clears it and
                        // displays once; one that finds it empty does nothing.
                        if (mMessagePool.size() > 0) {
                            message = Message.obtain(mServiceHandler, 103);
                            mServiceHandler.sendMessage(message);
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps an iBeacon distance in meters to the syreNo scale: under 2 gives 1, under 5 gives 2,
     * anything else gives 0. For example, 3.4 m becomes 2.
     */
    private static int toRelativeDistance(double iBeaconDistance) {
        if (iBeaconDistance < 2) {
            return 1;
        } else if (iBeaconDistance < 5) {
            return 2;
        } else {
            return 0;
        }
    }

    /**
     * All four checks are evaluated before the AND. constraintLocation therefore updates its enter
     * and stay maps even when the time check fails. Events with basic action 12 skip the person
     * check, and beaconKey is used only in the log lines.
     */
    private boolean constraintFilter(String beaconKey, int beaconRelativeDistance, DataEvent eventData) {

        boolean constraintTimeTrigger = false;
        boolean constraintLocationTrigger = false;
        boolean constraintPersonTrigger = false;
        boolean constraintAppTrigger = false;

        constraintTimeTrigger = constraintTime(eventData);

        constraintLocationTrigger = constraintLocation(eventData, beaconRelativeDistance);
        if (eventData.getEventBasicAction() == 12) {
            constraintPersonTrigger = true;
        } else {
            constraintPersonTrigger = constraintPerson(eventData);
        }

        constraintAppTrigger = constraintApp(eventData);

        CHTLog.logJson(21, "(" + beaconKey + "_" + eventData.getEventID() + ")條件:", "T-" + constraintTimeTrigger + ",L-" + constraintLocationTrigger + "(BS:" + eventData.getEventConstraintLocationEnter() + ")(SB:" + beaconRelativeDistance + ")");
        CHTLog.logJson(21, "(" + beaconKey + "_" + eventData.getEventID() + ")條件:", "貼標-" + constraintPersonTrigger);
        CHTLog.logJson(21, "(" + beaconKey + "_" + eventData.getEventID() + ")條件:", "APP-" + constraintAppTrigger);
        return constraintTimeTrigger && constraintLocationTrigger && constraintPersonTrigger && constraintAppTrigger;
    }

    private boolean constraintTime(DataEvent eventData) {
        boolean date = false, weekPeriod = false, time = false;
        int dateTimeStart = eventData.getEventConstraintDateTimeStart();
        int dateTimeEnd = eventData.getEventConstraintDateTimeEnd();
        // Dates compare as yyyyMMdd integers, where month 3, day 15 gives year*10000 + 315. An end
        // of 0 becomes 99999999, which leaves the range open-ended.
        if (dateTimeEnd == 0) {
            dateTimeEnd = 99999999;
        }
        int timeStart = eventData.getEventConstraintTimeStart();
        int timeEnd = eventData.getEventConstraintTimeEnd();
        int weekDay = eventData.getEventConstraintTimeWeekDay();

        int nowDate = Calendar.getInstance().get(Calendar.YEAR) * 10000 + (Calendar.getInstance().get(Calendar.MONTH) + 1) * 100 + Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        if (nowDate >= dateTimeStart && nowDate <= dateTimeEnd) {
            date = true;
        }

        // Shift binds looser than minus, so this is 1 << (DAY_OF_WEEK - 1). Sunday (1) gives 1,
        // Monday 2 and Saturday 64, and weekDay is a mask of these bits.
        int todayBit = 1 << Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
        if ((todayBit & weekDay) == todayBit) {
            weekPeriod = true;
        }

        // HHmm integers become minutes since midnight: 930 gives 570 and 1800 gives 1080. The
        // window excludes its start and includes its end, so a 930–1800 window fails at exactly
        // 09:30 and passes at 18:00.
        timeStart = (timeStart / 100) * 60 + (timeStart % 100);
        timeEnd = (timeEnd / 100) * 60 + (timeEnd % 100);
        int nowTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 + Calendar.getInstance().get(Calendar.MINUTE);
        if (timeStart < nowTime && nowTime <= timeEnd) {
            time = true;
        }

        return date && time && weekPeriod;
    }

    /**
     * Only the first of enter, leave and stay that is not -1 applies, checked in that order.
     * Relative distance 0 counts as out of range in the enter and leave modes.
     */
    private boolean constraintLocation(DataEvent eventData, double beaconRelativeDistance) {

        boolean bLocationEnter = false, bLocationLeave = false, bLocationStay = false;
        int constraintLocationEnter = eventData.getEventConstraintLocationEnter();
        int constraintLocationLeave = eventData.getEventConstraintLocationLeave();
        int constraintLocationStay = eventData.getEventConstraintLocationStay();

        int constraintLocationStayPeriodTime = eventData.getEventConstraintLocationStayPeriodTime();
        int stayPeriodTime;
        // A stay period of -1 stands for 5 seconds.
        if (constraintLocationStayPeriodTime == -1) {
            stayPeriodTime = 5;
        } else {
            stayPeriodTime = constraintLocationStayPeriodTime;
        }
        if (constraintLocationEnter == -1 && constraintLocationLeave == -1 && constraintLocationStay == -1 && beaconRelativeDistance <= 5) {
            // 由於事件中的區域模式為(-1)，必需在掃到5公尺時才能發送
            return true;
        } else if (constraintLocationEnter != -1) {
            // An enter value of 999 passes at any distance. Otherwise a distance of 0 never counts
            // as inside, because 0 marks an iBeacon 5 m or farther and an syreNo reported as
            // veryFar.
            if (constraintLocationEnter == 999) {
                bLocationEnter = true;
            } else if (beaconRelativeDistance != 0 && beaconRelativeDistance <= constraintLocationEnter) {
                bLocationEnter = true;
            }
        } else if (constraintLocationLeave != -1) {
            // Leave needs two sightings. With leave 2, distance 1 records entry and returns false;
            // a later distance of 3, or 0, returns true once and removes the record.
            if (mLocationTempEnter.get((int) eventData.getEventID(), false)) {
                if (beaconRelativeDistance > constraintLocationLeave || beaconRelativeDistance == 0) {
                    bLocationLeave = true;
                    mLocationTempEnter.delete((int) eventData.getEventID());
                }
            } else {
                if (beaconRelativeDistance != 0 && beaconRelativeDistance <= constraintLocationLeave) {
                    mLocationTempEnter.put((int) eventData.getEventID(), true);
                }
            }
        } else if (constraintLocationStay != -1) {
            // Stay time counts in seconds from the day of the year. Day 10 at 08:00:05 gives
            // 10*86400 + 28805 = 892805. Moving out of range deletes the record.
            if (beaconRelativeDistance <= constraintLocationStay) {
                int time = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) * 24 * 60 * 60 + Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 60 * 60 + Calendar.getInstance().get(Calendar.MINUTE) * 60 + Calendar.getInstance().get(Calendar.SECOND);
                // Location_stay_temp_time
                int stayTempTime = mLocationStayTime.get((int) eventData.getEventID(), 0);

                // A stored 0 counts as no record, so the first in-range call only stores the time
                // and returns false. With the 5-second default, a call 6 seconds later passes and
                // one 5 seconds later does not.
                if (stayTempTime == 0) {
                    mLocationStayTime.put((int) eventData.getEventID(), time);
                } else {
                    int stayedTime = time - mLocationStayTime.get((int) eventData.getEventID());
                    if (stayedTime > stayPeriodTime) {
                        bLocationStay = true;
                    } else {
                        bLocationStay = false;
                    }
                }
            } else {
                mLocationStayTime.delete((int) eventData.getEventID());
            }
        }
        return bLocationEnter || bLocationLeave || bLocationStay;
    }

    /**
     * Passes when the event's person constraint contains the AppPeopleID stored in preferences.
     */
    private boolean constraintPerson(DataEvent eventData) {

        return eventData.getEventConstraintPersonID().contains(mSharedPreferences.getString("AppPeopleID", ""));
    }

    /**
     * Passes when the event's app constraint contains the stored Application_ID.
     */
    private boolean constraintApp(DataEvent eventData) {

        return eventData.getEventConstraintApp().contains(mSharedPreferences.getString("Application_ID", ""));
    }


    /**
     * Looks up the beacon row by iBeaconKey when beaconUniqueID is 0, otherwise by unique ID. The
     * message ID is set to the event ID, which getLastPositionMessage relies on.
     */
    private DataMessage changeEventToMessage(DataEvent eventData, long beaconUniqueID, String iBeaconKey) {
        GSONBeacon beaconData;
        if (beaconUniqueID == 0) {
            beaconData = mBeaconDB.fetchBeaconDataByBeaconKey(iBeaconKey);
        } else {
            beaconData = mBeaconDB.fetchBeaconDataByUniqueId(beaconUniqueID);
        }
        DataMessage mData = new DataMessage();
        mData.setInMessageID(eventData.inEventID);
        mData.setInMessageGetTime(Utils.GetFormatNowDate());
        //=========卡片樣式=========
        mData.setInMessageCardTitle(eventData.getCardTitleName());
        mData.setInMessageCardTitleBackground(eventData.getCardTitleBackgroundColor());
        mData.setInMessageCardTitleColor(eventData.getCardTitleColor());

        mData.setInMessageCardImageURL(eventData.getCardImageURL());
        mData.setInMessageCardBackground(eventData.getCardBackground());

        mData.setInMessageCardContent1(eventData.getCardContentText1());
        mData.setInMessageCardContent2(eventData.getCardContentText2());
        mData.setInMessageCardActionMode(eventData.getCardAdActionMode());
        mData.setInMessageCardActionContent(eventData.getCardAdActionContent());
        //=========Beacon=========
        mData.setInBeaconID(beaconData.inBeaconID);
        // The stored unique ID is a string parsed as a long; a non-numeric value throws
        // NumberFormatException.
        mData.setInBeaconUniqueID(Long.parseLong(beaconData.inBeaconUniqueId));
        mData.setInBeaconMapX(beaconData.inMapX);
        mData.setInBeaconMapY(beaconData.inMapY);
        mData.setInBeaconGpsX(beaconData.inGpsX);
        mData.setInBeaconGpsY(beaconData.inGpsY);
        mData.setInBeaconKey(beaconData.inBeaconKey);
        //=========Event=========
        mData.setInEventID(eventData.getEventID());
        mData.setInEventName(eventData.getEventName());
        // The end date is kept as the text of its yyyyMMdd integer, so an event with no end date
        // yields "0".
        mData.setInEventEndData(eventData.getEventConstraintDateTimeEnd() + "");
        mData.setInMessageActionMode(eventData.getEventBasicAction());
        mData.setInMessageContent(eventData.getEventContent());
        mData.setInMessageUserDefineData(eventData.getEventUserDefineData());

        // An existing row with this ID is reset from the new data, so a repeat trigger never
        // inserts a second row with the same ID.
        if (mMessageDB.isMessageExitByMessageID(mData.getInMessageID())) {
            mMessageDB.resetMessage(mData);
        } else {
            mMessageDB.insert(mData);
        }
        return mData;
    }

    /**
     * Every event linked to the key is tried, and the last one whose position-event lookup is
     * non-null wins. Because message IDs equal event IDs, that ID fetches the message; with no
     * position event the lookup uses 0.
     */
    private DataMessage getLastPositionMessage(String beaconKey) {
        long positionEventID = 0;
        DataEvent dataEvent;
        DataMessage dataMessage;
        List<Long> eventIdList = mAllIdIndexDB.fetchAllEventIdByBeaconKey(beaconKey);
        for (long eventId : eventIdList) {
            dataEvent = mEventDB.fetchPositionEventDataByEventID(eventId);
            if (dataEvent != null) {
                positionEventID = dataEvent.getEventID();
            }
        }

        dataMessage = mMessageDB.fetchMessageDataByMsgID(positionEventID);

        return dataMessage;
    }

    //靠近beacon
    private void checkNearestPositionBeacon(DataMessage dataMessage) {
        // Only a message whose beacon matches the latest nearest beacon is considered. The first
        // match is broadcast at once, and a repeat of the same key resets the counter and
        // broadcasts again.
        if (mTempNearestBeacon != null) {
            if (dataMessage.getInBeaconUniqueID() == mTempNearestBeacon.getBeaconUniqueId()) {

                if (mLastTimeTempNearestBeaconKey.equals("")) {
                    mLastTimeTempNearestBeaconKey = dataMessage.getInBeaconKey();
                    sendBroadcastToOutside(dataMessage, 0);
                } else if (!mLastTimeTempNearestBeaconKey.equals(dataMessage.getInBeaconKey())) {
                    // A new nearest beacon is accepted only after positionTime rebroadcasts of the
                    // old beacon's position message. This uses integer division: the 1000 ms
                    // defaults give 1000/2000 = 0, plus 1, so 1; periods of 200 and 300 give 2 + 1
                    // = 3. With 1, the first call for a new key rebroadcasts the old message and
                    // the next call switches.
                    int positionTime = (1000 / (mSharedPreferences.getInt("ForegroundScanPeriod", 1000) + mSharedPreferences.getInt("ForegroundBetweenScanPeriod", 1000))) + 1;
                    if (mCountTempNearestBeaconId < positionTime) {
                        mCountTempNearestBeaconId++;
                        DataMessage lastPositionMessage = getLastPositionMessage(mLastTimeTempNearestBeaconKey);
                        if (lastPositionMessage != null) {
                            sendBroadcastToOutside(lastPositionMessage, 0);
                        }
                    } else {
                        mLastTimeTempNearestBeaconKey = dataMessage.getInBeaconKey();
                        mCountTempNearestBeaconId = 0;
                        sendBroadcastToOutside(dataMessage, 0);
                    }

                } else {
                    mCountTempNearestBeaconId = 0;
                    sendBroadcastToOutside(dataMessage, 0);
                }
            }
        }
    }

    /**
     * A dismiss time of " " means the message is still open. A trigger time of " ", or one that
     * fails to parse, leaves 0, so elapsed time is huge and the check passes. With a period of 60
     * s, a message triggered 45 s ago is skipped and one triggered 75 s ago passes.
     */
    private void checkMessagePeriodTime(DataMessage message, int eventPeriodTime) {
        // 未被關閉
        if (message.getInMessageDismissTime().equals(" ")) {
            Long messageTriggerTime = 0l;
            if(!message.getInMessageTriggerTime().equals(" ")){
                try {
                    messageTriggerTime = Utils.GetParsedDate(message.getInMessageTriggerTime()).getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // 距離上次觸發的秒數
            Long timePeriodTime = (Utils.GetNowDate().getTime() - messageTriggerTime) / 1000;
            if (timePeriodTime >= eventPeriodTime) {

                // The trigger time is updated before dispatch, so the period restarts whether
                // action mode 10 broadcasts the message or it goes to the pool.
                mMessageDB.updateMessageTriggerTimeByMsgId(message.getInMessageID());

                if (message.getInMessageActionMode() == 10) {
                    // 代表自訂事件，只在10時使用
                    CHTLog.logJson(22, "客製化訊息", "內容=" + message.getInMessageContent());
                    CHTLog.logJson(22, "客製化訊息", "定義=" + message.getInMessageUserDefineData());
                    sendBroadcastToOutside(message, 0);
                } else {
                    addMessageToMsgPool(message);
                }
            }
        }

    }

    /**
     * Starts BeaconNetWorkService with action_send_log_click and trigger type 0, passing the
     * license key, event ID and beacon ID. Runs for every message added to mMessagePool.
     */
    private void sendTriggerLogToServer(DataMessage dataMessage) {

        Intent bServiceIntent = new Intent(BeaconNotifyService.this, BeaconNetWorkService.class);
        bServiceIntent.putExtra("LicenseKey", TableProject.getInstance(BeaconNotifyService.this).fetchLKey());
        bServiceIntent.putExtra("beaconeventid", dataMessage.getInEventID());
        bServiceIntent.putExtra("beaconid", dataMessage.getInBeaconID());
        bServiceIntent.putExtra("triggertype", 0);
        bServiceIntent.setAction("action_send_log_click");
        startService(bServiceIntent);
    }

    /**
     * The pool only signals that something is pending. It is cleared before display, and neither
     * display path reads it.
     */
    private void mergeToGroupMessage() {
        if (mMessagePool != null) {
            if (mMessagePool.size() > 0) {
                mMessagePool.clear();
                displayMessage();
            }
        }

    }

    private void addMessageToNearestMsgPool(DataMessage dataMessage) {

        mNearestMessagePool.add(dataMessage);
    }

    private void addMessageToMsgPool(DataMessage dataMessage) {

        mMessagePool.add(dataMessage);

        sendTriggerLogToServer(dataMessage);
    }

    /**
     * Chooses output from the MessageOutcomeMode preference, defaulting to bubble card; a value
     * matching neither constant shows nothing.
     */
    private void displayMessage() {

        int bubbleCardMode = mSharedPreferences.getInt("MessageOutcomeMode", BeaconNotifyLib.MODE_BUBBLE_CARD);
        switch (bubbleCardMode) {
            case BeaconNotifyLib.MODE_BUBBLE_CARD:
                showFloatBubble();
                break;
            case BeaconNotifyLib.MODE_NOTIFICATION:
                showNotification();
                break;
        }
    }

// ---------------------------------------------------------------------------

    private long convertBeaconKey(String beaconKey) {
        // Combines a dash-separated key into one number: part0×100000000 + part1 as hex×10000 +
        // part2×1000 + part3. "2-a-3-4" gives 200000000 + 100000 + 3000 + 4 = 200103004. Fewer
        // than four parts throw ArrayIndexOutOfBoundsException.
        String[] beaconKeyList = beaconKey.split("-");
        return Long.parseLong(beaconKeyList[0]) * 100000000L + Long.parseLong(beaconKeyList[1], 16) * 10000 + Long.parseLong(beaconKeyList[2]) * 1000 + Long.parseLong(beaconKeyList[3]);
    }

    private String changeUserDefineData(String userDefineDataMsg, int syreNoId) {
        String changedString = userDefineDataMsg;
        // Replaces the placeholders [@="SyreNoID"] and [@="RDistance"] with the unique ID of the
        // message's beacon (0 for an iBeacon) and its entry in mTempUniqueIdWithRDistance, which
        // only SyreNo beacons fill. Relative distances 0 to 3 map to veryFar, immediate, near and
        // far; any other value, or no entry, becomes an empty string.
        if (userDefineDataMsg.contains("[@=\"") && userDefineDataMsg.contains("\"]")) {
            if (userDefineDataMsg.contains("SyreNoID")) {
                changedString = changedString.replace("[@=\"SyreNoID\"]", "" + syreNoId);
            }
            if (userDefineDataMsg.contains("RDistance")) {
                int rDistance = mTempUniqueIdWithRDistance.get(syreNoId, -1);
                String sRDistance = "";
                if (rDistance == 0) {
                    sRDistance = "veryFar";
                } else if (rDistance == 1) {
                    sRDistance = "immediate";
                } else if (rDistance == 2) {
                    sRDistance = "near";
                } else if (rDistance == 3) {
                    sRDistance = "far";
                }
                changedString = changedString.replace("[@=\"RDistance\"]", "" + sRDistance);
            }
        }
        return changedString;
    }

    /**
     * The server check-out time per project lives in preferences under "<projectID>_UpdateTime".
     * The project table holds the time recorded after the last complete download.
     */
    private void setServerCheckOutTime(String projectID, String serverCheckOutTime) {
        mSharedPreferences.setString(projectID + "_UpdateTime", serverCheckOutTime);
    }

    private String getServerCheckOutTime(String projectID) {
        return mSharedPreferences.getString(projectID + "_UpdateTime", "");
    }

    /**
     * No stored project time triggers a download, and so does a stored time that differs from the
     * server's. Equal times skip straight to the next project.
     */
    private void checkServerUpdateTime(String projectID) {

        String dbProjectUpdateTime = mTableProject.fetchProjectUpdateTimeByProjectID(projectID);
        if (dbProjectUpdateTime == null) { // 第一次執行
            CHTLog.logJson(16, "第一次", "執行");
            sendDownloadHandler(projectID);
        } else {
            if (!getServerCheckOutTime(projectID).equals(dbProjectUpdateTime)) {
                sendDownloadHandler(projectID);
            } else {
                checkNextProjectDataStatus(projectID);
            }
        }

    }

    /**
     * For each kind of data the project uses, sets the global mode flag and clears the project's
     * flag. It then queues a download (what 2 for beacons, 3 for events) unless IsParserBeaconJson
     * is true, in which case it only logs. A kind the project does not use gets its flag set true
     * so checkProjectDataStatus does not wait on it. This class only ever sets the global mode
     * flags to true.
     */
    private void sendDownloadHandler(String projectID) {
        if (mTableProject.fetchProjectSenseBeaconModeByProjectID(projectID)) {
            mSharedPreferences.setBoolean("ProjectSenseBeaconMode", true);
            mSharedPreferences.setBoolean("BeaconTable_" + projectID, false);
            if (!mSharedPreferences.getBoolean("IsParserBeaconJson", false)) {
                Message message = Message.obtain(mServiceHandler, 2);
                Bundle bundle = new Bundle();
                bundle.putString("ProjectID", projectID);
                message.setData(bundle);
                mServiceHandler.sendMessageDelayed(message, 0);
            } else {
                Logger.w("資料還在處理中");
            }
        } else {
            mSharedPreferences.setBoolean("BeaconTable_" + projectID, true);
        }
        if (mTableProject.fetchProjectSenseEventModeByProjectID(projectID)) {
            mSharedPreferences.setBoolean("ProjectEventBeaconMode", true);
            mSharedPreferences.setBoolean("BeaconEvent_" + projectID, false);
            if (!mSharedPreferences.getBoolean("IsParserBeaconJson", false)) {
                Message message = Message.obtain(mServiceHandler, 3);
                Bundle bundle = new Bundle();
                bundle.putString("ProjectID", projectID);
                message.setData(bundle);
                mServiceHandler.sendMessageDelayed(message, 0);
            } else {
                Logger.w("資料還在處理中");
            }
        } else {
            mSharedPreferences.setBoolean("BeaconEvent_" + projectID, true);
        }
    }

    /**
     * Index 0 means no further project; any other index asks BeaconNetWorkService to check that
     * project's update time.
     */
    private void checkNextProjectDataStatus(String projectID) {

        int nextProjectIDIndex = mTableProject.fetchNextProjectIDIndex(projectID);
        if (nextProjectIDIndex != 0) {
            Intent bServiceIntent = new Intent(BeaconNotifyService.this, BeaconNetWorkService.class);
            bServiceIntent.setAction("action_check_server_update_time");
            bServiceIntent.putExtra("CheckUpdateTimeCount", nextProjectIDIndex);
            startService(bServiceIntent);
        }
    }

// ---------------------------------------------------------------------------

    // 最近的beacon每隔10秒以上才寫入偵測資料庫
    private void writeShortestBeaconToDetectedDB(DataBeaconHardware dataTempBeacon) {
        // Time here is seconds since midnight, kept in preferences.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.TRADITIONAL_CHINESE);
        Date dt = new Date();
        String detectedTime = sdf.format(dt).replace(" ", "T");

        String hourMinSecTime = detectedTime.split("T")[1];
        long nowHMSTime = (Integer.parseInt(hourMinSecTime.split(":")[0]) * 3600) + (Integer.parseInt(hourMinSecTime.split(":")[1]) * 60) + Integer.parseInt(hourMinSecTime.split(":")[2]);
        long writeDetectedBeaconLastTime = mSharedPreferences.getLong("writeDetectedBeaconLastTime", 0);
        // Writes when nothing is stored, when more than 10 s have passed, or when the clock has
        // wrapped past midnight, as with a stored 86395 (23:59:55) and now 5.
        if (writeDetectedBeaconLastTime == 0 || nowHMSTime - writeDetectedBeaconLastTime > 10 || nowHMSTime < writeDetectedBeaconLastTime) {
            mSharedPreferences.setLong("writeDetectedBeaconLastTime", nowHMSTime);
            mDetectedBeacon.insertBeacon(dataTempBeacon, detectedTime);
        }
    }

// ---------------------------------------------------------------------------

    private void closeAllDB() {
        // Each table helper is closed in turn; the tables are not reopened in this class after
        // onTaskRemoved.
        mTableProject.close();
        mBeaconDB.close();
        mEventDB.close();
        mMessageDB.close();
        mDetectedBeacon.close();
        mDetectedTempBeacon.close();
    }

    /**
     * True only when both per-project flags are set, either because the project does not use that
     * data or because its parse was reported through EventParser action 200.
     */
    private boolean checkProjectDataStatus(String projectID) {

        return mSharedPreferences.getBoolean("BeaconTable_" + projectID, false) &&
                mSharedPreferences.getBoolean("BeaconEvent_" + projectID, false);
    }

// ---------------------------------------------------------------------------

    private void toParseService(BeaconNotifyService service, String stringResult, String intentExtraKeyName) {
        // The payload goes into preferences under "IntentExtra:<key>" and the intent carries only
        // the key name. WriteDatabaseService must read it back from there, and a second payload
        // with the same key overwrites the first.
        Intent parseBeaconIntent = new Intent(service, WriteDatabaseService.class);
        parseBeaconIntent.putExtra("IntentExtraKeyName", intentExtraKeyName);
        mSharedPreferences.setString("IntentExtra:" + intentExtraKeyName, stringResult);
        parseBeaconIntent.setAction("action_parse_and_write_json_beacon_event");
        service.startService(parseBeaconIntent);
    }

// ---------------------------------------------------------------------------

    static class ServiceHandler extends Handler {

        /**
         * A weak reference, so queued messages do not keep a destroyed service reachable; once it
         * is collected, messages are dropped.
         */
        private final WeakReference<BeaconNotifyService> serviceReference;

        ServiceHandler(BeaconNotifyService beaconNotifyService) {
            serviceReference = new WeakReference<>(beaconNotifyService);
        }

        @Override
        public void handleMessage(Message msg) {
            BeaconNotifyService beaconNotifyService = serviceReference.get();

            if (beaconNotifyService != null) {
                Intent bServiceIntent;
                long beaconUniqueId;
                DataEvent dataEvent;
                List<Long> eventIDList;

                double iBeaconDistance;
                int syreNoRelativeDistance;
                long messageId;
                DataMessage dataMessage;

                // Codes: 1 checks server update time, 2 downloads the beacon list, 3 downloads
                // event data, 101 and 102 evaluate a SyreNo's or an iBeacon's events, 103 flushes
                // the pool, and 104 hands a payload to the parser.
                switch (msg.what) {
                    case 1:
                        bServiceIntent = new Intent(beaconNotifyService, BeaconNetWorkService.class);
                        bServiceIntent.setAction("action_check_server_update_time");
                        beaconNotifyService.startService(bServiceIntent);
                        break;
                    case 2:
                        bServiceIntent = new Intent(beaconNotifyService, BeaconNetWorkService.class);
                        bServiceIntent.setAction("action_download_beacon_list");
                        bServiceIntent.putExtra("LicenseKey", TableProject.getInstance(beaconNotifyService).fetchLKey());
                        bServiceIntent.putExtra("ProjectId", msg.getData().getString("ProjectID"));
                        beaconNotifyService.startService(bServiceIntent);
                        break;
                    case 3:
                        bServiceIntent = new Intent(beaconNotifyService, BeaconNetWorkService.class);
                        bServiceIntent.setAction("action_download_data");
                        bServiceIntent.putExtra("LicenseKey", TableProject.getInstance(beaconNotifyService).fetchLKey());
                        bServiceIntent.putExtra("ProjectId", msg.getData().getString("ProjectID"));
                        beaconNotifyService.startService(bServiceIntent);
                        break;
                    case 101:
                        beaconUniqueId = msg.getData().getLong("UniqueId");
                        syreNoRelativeDistance = msg.getData().getInt("RelativeDistance");
                        eventIDList = beaconNotifyService.mAllIdIndexDB.fetchAllEventIdByBeaconUniqueId(beaconUniqueId);
                        // The SyreNo key is built with fixed "ff0", 0, 0 parts. Its first
                        // dash-separated segment, parsed as an int, keys the distance map and the
                        // message's beacon unique ID.
                        String inSyreNoKey = Utils.GenerateBeaconKey(beaconUniqueId, "ff0", 0, 0);
                        if (eventIDList.size() < 1) {
                            CHTLog.logJson(20, "(" + beaconUniqueId + ")比對資料庫", "無事件資料");
                        } else {
                            CHTLog.logJson(19, "(" + beaconUniqueId + ")比對資料庫", "有" + eventIDList.size() + "筆事件資料");
                            for (Long aEvent : eventIDList) {
                                // 確認event
                                dataEvent = beaconNotifyService.mEventDB.fetchEventDataByEventID(aEvent);
                                // 確認msg
                                messageId = beaconNotifyService.mAllIdIndexDB.fetchMessageIdByEventId(aEvent);

                                if (dataEvent != null) {
                                    // 過濾event
                                    if (beaconNotifyService.constraintFilter(inSyreNoKey, syreNoRelativeDistance, dataEvent)) {
                                        CHTLog.v("All trigger = true, check the event in message or not");
                                        // The distance is stored before the message is built, so a
                                        // mode-10 broadcast from checkMessagePeriodTime can fill
                                        // [@="RDistance"].
                                        beaconNotifyService.mTempUniqueIdWithRDistance.put(Integer.parseInt(inSyreNoKey.split("-")[0]), syreNoRelativeDistance);
                                        // A messageId of 0 means no saved message for this event,
                                        // so one is built from the event and saved. Otherwise the
                                        // saved message gets this beacon's ID and is reloaded.
                                        if (messageId == 0) {
                                            dataMessage = beaconNotifyService.changeEventToMessage(dataEvent, beaconUniqueId, inSyreNoKey);
                                        } else {
                                            // change beacon unique id
                                            beaconNotifyService.mMessageDB.updateBeaconUniqueIdByMsgId(messageId, Integer.parseInt(inSyreNoKey.split("-")[0]));

                                            dataMessage = beaconNotifyService.mMessageDB.fetchMessageDataByMsgID(messageId);
                                        }
                                        // Action mode 12 goes to the nearest-beacon check; every
                                        // other mode goes to the period check with the event's
                                        // period in seconds.
                                        if (dataMessage.getInMessageActionMode() == 12) {
                                            beaconNotifyService.checkNearestPositionBeacon(dataMessage);
                                        } else {
                                            beaconNotifyService.checkMessagePeriodTime(dataMessage, dataEvent.getEventConstraintTimeEventPeriodTime());
                                        }
                                    }
                                }
                            }
                        }

                        break;

                    case 102:
                        String inIBeaconKey = msg.getData().getString("inBeaconKey");
                        iBeaconDistance = msg.getData().getDouble("Distance");
                        // Meters become the relative scale, so 1.5 gives 1, 4.0 gives 2 and 7.0
                        // gives 0. constraintFilter then treats both beacon kinds alike.
                        syreNoRelativeDistance = toRelativeDistance(iBeaconDistance);
                        eventIDList = beaconNotifyService.mAllIdIndexDB.fetchAllEventIdByBeaconKey(inIBeaconKey);
                        if (eventIDList.size() < 1) {
                            CHTLog.logJson(20, "(" + inIBeaconKey + ")比對資料庫", "無事件資料");
                        } else {
                            CHTLog.logJson(19, "(" + inIBeaconKey + ")比對資料庫", "有" + eventIDList.size() + "筆事件資料");
                            for (Long aEvent : eventIDList) {

                                dataEvent = beaconNotifyService.mEventDB.fetchEventDataByEventID(aEvent);
                                messageId = beaconNotifyService.mAllIdIndexDB.fetchMessageIdByEventId(aEvent);

                                // Same flow as 101, except the message's beacon unique ID is set
                                // to 0 and no distance is stored for placeholder filling.
                                if (dataEvent != null && beaconNotifyService.constraintFilter(inIBeaconKey, syreNoRelativeDistance, dataEvent)) {
                                    CHTLog.v("All trigger = true, make the event to message");
                                    if (messageId == 0) {
                                        dataMessage = beaconNotifyService.changeEventToMessage(dataEvent, 0, inIBeaconKey);
                                    } else {
                                        // change beacon unique id
                                        beaconNotifyService.mMessageDB.updateBeaconUniqueIdByMsgId(messageId, 0);

                                        dataMessage = beaconNotifyService.mMessageDB.fetchMessageDataByMsgID(messageId);
                                    }
                                    if (dataMessage.getInMessageActionMode() == 12) {
                                        beaconNotifyService.checkNearestPositionBeacon(dataMessage);
                                    } else {
                                        beaconNotifyService.checkMessagePeriodTime(dataMessage, dataEvent.getEventConstraintTimeEventPeriodTime());
                                    }
                                }
                            }
                        }

                        break;

                    case 103:
                        beaconNotifyService.mergeToGroupMessage();
                        break;
                    // StringResultKey is BeaconEvent or BeaconTable, as set by onEvent actions 3
                    // and 4.
                    case 104:
                        beaconNotifyService.toParseService(beaconNotifyService, msg.getData().getString("StringResult"), msg.getData().getString("StringResultKey"));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Binder returned by onBind. getService returns null once the service has been
     * garbage-collected.
     */
    public static class ServiceBinder extends Binder {
        private final WeakReference<BeaconNotifyService> mService;

        ServiceBinder(BeaconNotifyService service) {
            mService = new WeakReference<BeaconNotifyService>(service);
        }

        public BeaconNotifyService getService() {
            return mService.get();
        }
    }
}
