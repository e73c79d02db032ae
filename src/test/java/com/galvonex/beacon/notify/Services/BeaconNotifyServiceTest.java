/*
 * Drives the notify library's services under Robolectric the way a started app would, then checks
 * what a scan makes them do. Setup stores the project info in shared preferences, has
 * WriteDatabaseService write it, runs the start task once and keeps handling started
 * IntentServices until the first data download has begun. Each test then feeds ranging cycles to
 * the scanner's ranging notifier and checks the broadcasts, started intents, windows and
 * notifications that follow. The application, its preferences and databases and the started list
 * are shared by every step, so started() only sees intents that a runStartedServices call has
 * already drained.
 */
package com.galvonex.beacon.notify.Services;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galvonex.beacon.notify.Activity.TipsDialogActivity;
import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Data.GSONEvent;
import com.galvonex.beacon.notify.Database.TableAllIdIndex;
import com.galvonex.beacon.notify.Database.TableEvent;
import com.galvonex.beacon.notify.Lib.ScheduledExecutorStartService;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.R;
import com.galvonex.beacon.notify.Utils;
import com.galvonex.beacon.notify.View.BubbleView;
import com.galvonex.beacon.notify.View.CustomCardView;
import com.galvonex.beacon.notify.View.FullscreenObserverView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardArrayAdapter;
import it.gmariotti.cardslib.library.view.CardListView;

import java.io.FileReader;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.syreno.SyreNo;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import syreno.esound.com.sbeaconscanner.SyreNoManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's jobs behind the licence, started where a passing licence leaves them (its project stored,
 * the hourly start of the scanning services): the sync of the project's beacons and events from the
 * stand-in, scan handling and event matching with the position and custom-event broadcasts, and what an
 * advertise event shows: the bubble with its card list, or the notification.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconNotifyServiceTest {
    /**
     * Granted to the application in setup, and required of receivers when one test sends the
     * restore broadcast.
     */
    private static final String PERMISSION = "org.pelvovan.taichung.permission.GET_ALL_TYPE_BEACONS";
    /** The project's SDK key: the AES key of its SyreNo beacons. */
    private static final String SDK_KEY = "notify-sdk-key16";

    /**
     * Set in setup from the Robolectric application; every shadow lookup and service start goes
     * through it.
     */
    private Application app;
    /**
     * Every intent drained from the started-service queue, in start order; started(...) searches
     * it, so it only grows within one test.
     */
    private final List<Intent> started = new ArrayList<>();

    /**
     * Runs the library's IntentServices that were started, as the system would, until none is left;
     * every started service is kept in started.
     */
    private void runStartedServices() {
        // Idle first so that work already posted to the main looper gets to start its services
        // before the queue is read.
        shadowOf(getMainLooper()).idle();
        // The looper is idled again after each handled intent, so services started by a handled
        // service join the same drain; the loop ends only when the queue is empty.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; shadowOf(getMainLooper()).idle()) {
            started.add(intent);
            // Only these two IntentServices are run here; the others are just recorded, and each
            // test builds them itself from the recorded intent.
            if (intent.getComponent().getClassName().equals(BeaconNetWorkService.class.getName()))
                Robolectric.buildIntentService(BeaconNetWorkService.class, intent).create().handleIntent();
            else if (intent.getComponent().getClassName().equals(WriteDatabaseService.class.getName()))
                Robolectric.buildIntentService(WriteDatabaseService.class, intent).create().handleIntent();
        }
    }

    /** The last started intent of the service or action. */
    private Intent started(String serviceOrAction) {
        // Null when nothing matched, which lets a test assert that a service was never started.
        Intent last = null;
        for (Intent intent : started)
            if (serviceOrAction.equals(intent.getComponent().getClassName()) || serviceOrAction.equals(intent.getAction()))
                last = intent;
        return last;
    }

    @Before
    public void startBehindTheLicence() throws Exception {
        // Each test gets a fresh Robolectric application, so preferences and databases start out
        // empty.
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(PERMISSION);
        // The ProjectInfo JSON below carries SDK_KEY as mSdkKey, the same key syreNo() encrypts
        // with, so the two must stay equal for scans to decode.
        SharedPreferencesUtil.getInstance(app).setString("Application_ID", "org.pelvovan.taichung");
        SharedPreferencesUtil.getInstance(app).setString("IntentExtra:ProjectInfo", "{\"mSdkKey\":\"" + SDK_KEY + "\","
                + "\"mProjectInfoList\":[{\"ProjectId\":\"p01\",\"ProjectName\":\"綠園\",\"SenseBeacon\":\"0\",\"SenseEvent\":\"1\","
                + "\"AndroidAppId\":\"org.pelvovan.taichung\"}],\"Information\":{\"MessageCode\":\"0\"}}");
        // The extra's value is the suffix of the preference key stored just above.
        app.startService(new Intent(app, WriteDatabaseService.class).setAction("action_write_project_info")
                .putExtra("IntentExtraKeyName", "ProjectInfo"));
        // run() is called directly instead of waiting for its schedule, so the services it starts
        // are queued now.
        new ScheduledExecutorStartService(app).run();
        runStartedServices();
        // Built from the intent the start task recorded; this instance is then what every
        // bindService to it receives.
        BeaconNotifyService notifyService = Robolectric.buildService(BeaconNotifyService.class,
                started(BeaconNotifyService.class.getName())).create().startCommand(0, 1).get();
        // Who binds the service (the scanning service, the card list) gets this one
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BeaconNotifyService.class), notifyService.onBind(null));
        // The connect callback is called by hand on the service built from its recorded intent,
        // not through a real beacon-service binding.
        Robolectric.buildService(SyreNoNotifyService.class, started(SyreNoNotifyService.class.getName())).create().get()
                .onBeaconServiceConnect();
        // The update timer's first run, a second after the start: the project's beacons and events are fetched
        for (long end = System.currentTimeMillis() + 10000; started("action_download_data") == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            runStartedServices();
        }
    }

    /** A SyreNo beacon of management ID 305419896 (0x12345678) as the scanner decodes it, near -60 dBm, far -80 dBm. */
    private static SyreNo syreNo(int rssi) throws Exception {
        // Sixteen plaintext bytes: a big-endian short, the four ID bytes lowest first, five zero
        // bytes and one flag byte, which leaves four bytes for the time.
        ByteBuffer block = ByteBuffer.allocate(16).putShort((short) 0x5678).put(new byte[]{0x78, 0x56, 0x34, 0x12, 0, 0, 0, 0, 0})
                .put((byte) 0x0A);
        // The order is switched only now, so the earlier short stays big-endian and just the
        // seconds count is written little-endian; it is computed from the current time so the
        // beacon always reads as current.
        block.order(ByteOrder.LITTLE_ENDIAN).putInt((int) (System.currentTimeMillis() / 1000 - 1420070400L));
        // NoPadding needs input of exactly one 16-byte block, which block is.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        // The 16 UTF-8 bytes of SDK_KEY make an AES-128 key.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(SDK_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // 22 bytes: the 16 encrypted bytes, two shorts and the near and far levels as signed
        // bytes, -60 and -80.
        byte[] packet = ByteBuffer.allocate(22).put(cipher.doFinal(block.array())).putShort((short) 0x1201)
                .putShort((short) 0x5678).put((byte) -60).put((byte) -80).array();
        // Decoded with the same key it was encrypted with.
        SyreNo beacon = SyreNo.buildBeacon(packet, SDK_KEY.getBytes(StandardCharsets.UTF_8));
        // The reading is set on the decoded beacon; the packet only carries its near and far
        // levels.
        beacon.setRssi(rssi);
        return beacon;
    }

    /** The iBeacon 入口 of the stand-in's project, a metre away. */
    private static Beacon entrance() {
        // TxPower equal to the RSSI puts the beacon at about a metre; the three IDs must match the
        // project's synced data for its events to be found.
        return new Beacon.Builder().setId1("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0").setId2("1").setId3("1")
                .setTxPower(-59).setRssi(-59).build();
    }

    /** One ranging cycle of the scanner, handled as the services handle it. */
    private void range(Beacon... beacons) {
        // Hands the beacons to the ranging notifier directly with a catch-all region, as a ranging
        // cycle would.
        SyreNoManager.getManager(app).getRangingNotifier().didRangeBeaconsInRegion(Arrays.asList(beacons),
                new Region("All-Beacons", null, null, null));
        // Handling a cycle starts services, which are drained here so tests can read their
        // intents.
        runStartedServices();
    }

    private List<Intent> broadcasts(String action) {
        // Every matching broadcast sent since the test began, in send order, so index 1 is the
        // second one of that action.
        List<Intent> sent = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if (action.equals(intent.getAction()))
                sent.add(intent);
        return sent;
    }

    @Test
    public void aScannedBeaconFiresItsEventsAsBroadcasts() throws Exception {
        // Besides the position event (12) of the stand-in's data, the counter beacon has a custom event (10),
        // whose data names the beacon and its distance
        TableAllIdIndex.getInstance(app).insert("p01", "305419896-ff0-0-0", "305419896", "2024/05/01 09:00:00", 9);
        // Action 10 makes it a custom event; its userdefineddata carries two placeholders,
        // [@="SyreNoID"] and [@="RDistance"], which the service fills in from the beacon.
        String customEvent = "{\"eventid\":9,\"updatetime\":\"2024/05/01 09:30:00\","
                + "\"begintime\":0,\"endtime\":2359,\"period\":60,\"weekdayrule\":127,\"begindate\":\"2024/1/1\",\"enddate\":\"20301231\","
                + "\"enter\":999,\"leave\":-1,\"stay\":-1,\"staytime\":-1,\"people\":\"\",\"android_app_id\":\"org.pelvovan.taichung\","
                + "\"action\":10,\"content\":\"點餐\",\"userdefineddata\":\"table=3&id=[@=\\\"SyreNoID\\\"]&d=[@=\\\"RDistance\\\"]\",\"title\":\"\",\"titlebackgroundcolor\":\"\","
                + "\"titlecolor\":\"\",\"backgroundiconurl\":\"\",\"mainiconurl\":\"\",\"text1\":\"\",\"text2\":\"\",\"adaction\":0,"
                + "\"adactiontext\":\"\"}";
        TableEvent.getInstance(app).insert(new Gson().fromJson(customEvent, GSONEvent.class));

        // -55 dBm is stronger than the beacon's near level of -60.
        range(syreNo(-55));

        Intent position = broadcasts("receiver_position_beacon").get(0);
        assertEquals(305419896L, position.getLongExtra("SyreNoID", 0));
        assertEquals(-55L, position.getLongExtra("RSSI", 0));
        // "counter" is not set by this class, so it comes from the synced project data.
        assertEquals("counter", position.getStringExtra("UserDefineData"));
        assertEquals(0L, position.getLongExtra("Minor", -1));
        Intent custom = broadcasts("receiver_custom_event").get(0);
        assertEquals("點餐", custom.getStringExtra("EventContent"));
        // Both placeholders are filled: the ID becomes 305419896 and the distance, for -55 dBm,
        // becomes "immediate".
        assertEquals("table=3&id=305419896&d=immediate", custom.getStringExtra("UserDefineData"));
        // 102 is not set in this class either; it is the beacon's ID in the synced data.
        assertEquals(102L, custom.getLongExtra("BeaconId", 0));

        // An iBeacon (the entrance, with the same custom event) has no SyreNo ID nor relative distance of its own
        TableAllIdIndex.getInstance(app).insert("p01", "0-e2c-1-1", "0", "2024/05/01 09:00:00", 10);
        TableEvent.getInstance(app).insert(new Gson().fromJson(customEvent.replace("\"eventid\":9", "\"eventid\":10"), GSONEvent.class));
        range(entrance());
        // Index 1, since the first custom broadcast came from the SyreNo scan; an iBeacon fills
        // the ID placeholder with 0 and leaves the distance one empty.
        assertEquals("table=3&id=0&d=", broadcasts("receiver_custom_event").get(1).getStringExtra("UserDefineData"));
    }

    /**
     * The advertise event of the entrance, logged as triggered at the first scan and shown once the next
     * scan finds it pooled: the bubble with the count of unread messages, whose tap opens the card list.
     */
    private CardListView showCardList() {
        // The first scan logs the advertise event with trigger type 0.
        range(entrance());
        assertEquals(0, started("action_send_log_click").getIntExtra("triggertype", 99));
        // The second scan finds the event already pooled and starts the bubble service.
        range(entrance());
        // The bubble service is built from its recorded intent, and its start command adds the
        // bubble window.
        Robolectric.buildService(FloatBubbleService.class, started(FloatBubbleService.class.getName())).create().startCommand(0, 1);

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        // The bubble is the first window the window manager holds.
        BubbleView bubble = (BubbleView) windows.getViews().get(0);
        // The badge is the bubble's last child and counts the one unread message.
        assertEquals("1", ((TextView) bubble.getChildAt(bubble.getChildCount() - 1)).getText().toString());

        // A down and an up at the same point make a tap, which opens the card list.
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // The list may sit in any of the added windows, so each is searched; if none holds it,
        // null is returned.
        for (View window : windows.getViews())
            if (window.findViewById(R.id.card_list) != null)
                return window.findViewById(R.id.card_list);
        return null;
    }

    /** Keeps the sound pools that load a sound, to complete their loads as the system does. */
    @Implements(SoundPool.class)
    public static class LoadingSoundPool extends ShadowSoundPool {
        /**
         * Static because Robolectric creates the shadow instances; the test clears it before use,
         * since it outlives each test.
         */
        static final List<ShadowSoundPool> loading = new ArrayList<>();

        @Implementation
        @Override
        protected int load(Context context, int resId, int priority) {
            // Recorded before loading so the test can complete that load later.
            loading.add(this);
            return super.load(context, resId, priority);
        }
    }

    @Test
    @Config(shadows = LoadingSoundPool.class)
    public void anAdvertiseEventShowsTheBubbleAndItsCardList() {
        // The list is static and carries entries from earlier tests.
        LoadingSoundPool.loading.clear();
        CardListView list = showCardList();
        // The bubble's alert sound plays once loaded
        assertEquals(1, LoadingSoundPool.loading.size());
        // Completing the load fires the pool's load listener, and that is when the bubble plays
        // the sound.
        LoadingSoundPool.loading.get(0).notifyResourceLoaded(R.raw.pixiedust, true);
        assertTrue(LoadingSoundPool.loading.get(0).wasResourcePlayed(R.raw.pixiedust));

        Card card = ((CardArrayAdapter) list.getAdapter()).getItem(0);
        // getTitleOverColor returns the card's title text.
        assertEquals("歡迎光臨", ((CustomCardView) card).getTitleOverColor());

        // A tap on the card opens its link and logs the click; a swipe deletes it and logs the deletion
        card.getOnClickListener().onClick(card, list);
        // The click and swipe start the log service, which is drained before it is read.
        runStartedServices();
        // The click started an activity whose data is the event's link.
        assertEquals("https://restaurant.example/menu", shadowOf(app).getNextStartedActivity().getDataString());
        // Trigger types seen here: 0 for triggered, 1 for a click, 2 for a deletion.
        assertEquals(1, started("action_send_log_click").getIntExtra("triggertype", 0));
        card.getOnSwipeListener().onSwipe(card);
        runStartedServices();
        Intent deleted = started("action_send_log_click");
        assertEquals(2, deleted.getIntExtra("triggertype", 0));
        // 7 is the event ID in the synced data; nothing in this class sets it.
        assertEquals(7L, deleted.getLongExtra("beaconeventid", 0));
        // The swiped card is gone from the adapter.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void theCardListClosedAndOpenedAgainHasItsWindowAndServiceBack() {
        CardListView list = showCardList();
        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        View bubble = windows.getViews().get(0);
        // Baseline taken while the list is open and bound.
        int bound = shadowOf(app).getBoundServiceConnections().size();

        // Closed: its windows go and its service binding is released; opened again: both come back
        app.sendBroadcast(new Intent("intent.broadcast.service.restore.floating.view"), PERMISSION);
        shadowOf(getMainLooper()).idle();
        // Closing releases exactly one binding.
        assertEquals(bound - 1, shadowOf(app).getBoundServiceConnections().size());
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bubble.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        shadowOf(getMainLooper()).idle();
        // Tapping the bubble again rebinds, which brings the count back to the baseline.
        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
        assertTrue(windows.getViews().stream().anyMatch(window -> window instanceof FullscreenObserverView));

        // A refresh gives its cards the view types they had, so they stay below the list's count of types
        int type = list.getAdapter().getItemViewType(0);
        ((com.galvonex.beacon.notify.View.CardListView) list.getRootView()).refreshCardViewList();
        assertEquals(type, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void aCardWhoseActionIsTheAppsIsBroadcastToTheApp() throws Exception {
        // The welcome event with card action 61: a tap hands the card to the app instead of opening its link
        JsonObject welcome = JsonParser.parseReader(new FileReader("stubs/server/data/notify-data.json")).getAsJsonObject()
                .getAsJsonObject("p01").getAsJsonArray("event_list").get(0).getAsJsonObject();
        welcome.addProperty("adaction", 61);
        // update replaces the synced row, so both scans below see action 61.
        TableEvent.getInstance(app).update(new Gson().fromJson(welcome, GSONEvent.class));

        CardListView list = showCardList();
        Card card = ((CardArrayAdapter) list.getAdapter()).getItem(0);
        // Idle so the list's pending work is done before the tap.
        shadowOf(getMainLooper()).idle();
        card.getOnClickListener().onClick(card, list);

        Intent advertise = broadcasts("receiver_custom_advertise_event").get(0);
        assertEquals("歡迎光臨", advertise.getStringExtra("CardTitle"));
        assertEquals("https://restaurant.example/menu", advertise.getStringExtra("CardActionContent"));
        // No activity was started, so the link went only into the broadcast.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void inNotificationModeAnAdvertiseEventIsNotified() {
        // Mode 4 sends advertise events to the notification instead of the bubble.
        SharedPreferencesUtil.getInstance(app).setInt("MessageOutcomeMode", 4);
        // Two scans, as in showCardList: the first logs the event, the second shows it.
        range(entrance());
        range(entrance());

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("歡迎光臨", shadowOf(notification).getContentTitle().toString());
        // The notification's tap sends a broadcast rather than opening an activity.
        assertEquals("receiver_notification", shadowOf(notification.contentIntent).getSavedIntent().getAction());
        // Null means the bubble service was never started in this mode.
        assertNull(started(FloatBubbleService.class.getName()));
    }

    @Test
    public void theLibrarysBubbleAndListCallsReleaseTheServiceAgain() {
        // with() takes an activity, the app ID and a key; init() is needed before the show and
        // close calls.
        BeaconNotifyLib lib = BeaconNotifyLib.with(Robolectric.buildActivity(Activity.class).create().get(), "org.pelvovan.taichung", "key").init();
        // Baseline after init, before any show call.
        int bound = shadowOf(app).getBoundServiceConnections().size();

        // Each show binds to the service and each close must unbind, so the count after both pairs
        // is back at the baseline.
        lib.showEventBubble();
        lib.closeEventBubble();
        lib.showEventList();
        lib.closeEventList();
        shadowOf(getMainLooper()).idle();

        assertEquals(bound, shadowOf(app).getBoundServiceConnections().size());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aResourceImageIsDecodedAndTheStatusBarProbeLeavesNoWindow() {
        // Init is called before the helpers that read resources and the status bar.
        Utils.Init(app);
        Bitmap icon = Utils.GetResourcesBmp(app, R.drawable.ic_beacon_notify);
        assertEquals(16, icon.getWidth());

        ShadowWindowManagerImpl windows = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        int shown = windows.getViews().size();
        // Two probes, then 100 ms of looper time: the window count must be back where it was, so
        // any window a probe adds is gone by then.
        Utils.GetStatusBarHeight(app);
        Utils.GetStatusBarHeight(app);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(shown, windows.getViews().size());
    }

    @Test
    public void aTipWithoutALifetimeShowsForItsDefaultTime() throws Exception {
        // Type 2 with a message but no lifetime extra.
        ActivityController<TipsDialogActivity> tip = Robolectric.buildActivity(TipsDialogActivity.class,
                new Intent(app, TipsDialogActivity.class).putExtra("DialogMessage", "資料同步完成").putExtra("DialogType", 2)).create();
        // The pause and idle let any short timer run; the tip must still be open after them.
        Thread.sleep(300);
        shadowOf(getMainLooper()).idle();
        assertFalse(tip.get().isFinishing());
        // Destroyed so the open activity does not outlast the test.
        tip.destroy();
    }
}
