/*
 * Tests the beacon-notify library as the app starts and uses it. Each test takes a synced App from
 * PushOpenTest and builds the root MenuActivity. It then drives the library by hand: it finds the
 * service intents Robolectric recorded and runs them, reads the library's status from a sticky
 * EventBus event, and opens the debug list from the toolbar title. The last test sends the
 * library's position broadcast and waits for the notification EventManager makes from it.
 */
package org.pelvovan.chtbeacon;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Services.BeaconNetWorkService;
import com.galvonex.beacon.notify.Services.BeaconNotifyService;

import io.reactivex.plugins.RxJavaPlugins;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.activity.MenuActivity;
import org.pelvovan.share.activity.PushOpenTest;
import org.pelvovan.taichung.R;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * The beacon-notify library joined to the app: the root menu starts it and its licence check is refused;
 * a long press on the menu's title shows the debug beacon list; the library's position broadcast reaches
 * EventManager through the app's receiver.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconLibJoinTest {
    /**
     * The permission the position broadcast is sent with. The app is granted it so its receiver
     * gets the broadcast.
     */
    private static final String PERMISSION = "org.pelvovan.taichung.permission.GET_ALL_TYPE_BEACONS";

    @After
    public void reset() {
        RxJavaPlugins.reset();
    }

    /** The root menu with its permissions granted and Bluetooth on; the licence check runs against the stand-in. */
    private static MenuActivity rootMenuWithLicenceChecked(App app) {
        // Granted before the menu is built, so the menu does not first open a permission screen
        // before the library starts.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        Intent verify = shadowOf(app).getNextStartedService();
        // Skips other started services until the licence check. If none was recorded,
        // getNextStartedService returns null and this loop fails with a NullPointerException.
        while (!"action_verify_license".equals(verify.getAction()))
            verify = shadowOf(app).getNextStartedService();
        // Under Robolectric startService only records the intent: the IntentService's work is run here.
        Robolectric.buildIntentService(BeaconNetWorkService.class, verify).create().handleIntent();
        return menu;
    }

    @Test
    public void rootMenuStartsTheLibraryWhoseLicenceIsRefused() {
        App app = PushOpenTest.synced();
        rootMenuWithLicenceChecked(app);

        // The refusal reaches the app as a sticky BeaconLibEvent. Because it is sticky, it stays
        // on the bus for later subscribers such as the beacon list.
        assertEquals("認證失敗", EventBus.getDefault().getStickyEvent(BeaconManager.BeaconLibEvent.class).message);
        // The refusal wiped the library's settings and stopped it
        assertEquals("", SharedPreferencesUtil.getInstance(app).getString("Application_ID", ""));
        assertNull(BeaconNotifyLib.GetBeaconNotifyLib());
        // The first stopped service recorded must be the notify service.
        assertEquals(BeaconNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void aLongPressOnTheMenuTitleShowsTheBeaconList() {
        App app = PushOpenTest.synced();
        MenuActivity menu = rootMenuWithLicenceChecked(app);

        menu.findViewById(R.id.toolbar_title).performLongClick();
        // Idling the main looper runs the fragment transaction started by the long press, so the
        // fragment and its view exist below.
        shadowOf(getMainLooper()).idle();

        View list = ((BeaconListFragment) menu.getSupportFragmentManager().findFragmentByTag("beacon_list")).getView();
        // The list's header shows the sticky status message, and its rows are the synced group's
        // two beacons.
        assertEquals("認證失敗", ((TextView) list.findViewById(com.galvonex.beacon.notify.R.id.text_view)).getText().toString());
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.list_view)).getAdapter().getItemCount());
    }

    @Test
    public void theBeaconListShowsBeforeTheLibraryHasStarted() {
        PushOpenTest.synced();
        // With no sticky status on the bus, the list is shown in the state before the library has
        // reported anything, and its header text stays empty.
        EventBus.getDefault().removeStickyEvent(BeaconManager.BeaconLibEvent.class);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();

        menu.findViewById(R.id.toolbar_title).performLongClick();
        shadowOf(getMainLooper()).idle();

        View list = ((BeaconListFragment) menu.getSupportFragmentManager().findFragmentByTag("beacon_list")).getView();
        assertEquals("", ((TextView) list.findViewById(com.galvonex.beacon.notify.R.id.text_view)).getText().toString());
    }

    @Test
    public void thePositionBroadcastReachesEventManager() throws Exception {
        App app = PushOpenTest.synced();
        Robolectric.buildActivity(MenuActivity.class).setup();
        app.beaconDb.update(Group.U_ID.eq(BeaconDataTest.GROUP), new Group().setName("本店"));
        app.beaconDb.update(PushMessage.U_ID.eq(PushOpenTest.DISH_MESSAGE),
                new PushMessage().setCategory(PushMessageSpec.Category.菜單列表.ordinal()));
        // The library names a beacon by its SyreNo number
        app.beaconDb.update(Beacon.U_ID.eq(BeaconDataTest.COUNTER), new Beacon().setUId("305419896"));
        // The message-to-beacon link is renamed as well, so the message still points at the
        // renamed beacon.
        app.beaconDb.update(PushMessageBeacon.BEACON_ID.eq(BeaconDataTest.COUNTER), new PushMessageBeacon().setBeaconId("305419896"));

        shadowOf(app).grantPermissions(PERMISSION);
        // A broadcast sent with a permission reaches only receivers that hold it, which is why it
        // was granted just above.
        app.sendBroadcast(new Intent(BeaconNotifyLib.RECEIVER_POSITION_BEACON)
                .putExtra("SyreNoID", 305419896L).putExtra("RDistance", 1L), PERMISSION);
        // Delivers the broadcast to the app's receiver on the main looper. EventManager still
        // notifies from another thread, so notified waits for the result.
        shadowOf(getMainLooper()).idle();

        Notification shown = BeaconDataTest.notified(app, "【菜單搶先看】本店");
        assertEquals(PushOpenTest.DISH_MESSAGE, shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("PUSH_MESSAGE_UID"));
    }
}
