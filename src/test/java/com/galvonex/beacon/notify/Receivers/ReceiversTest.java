/*
 * Sends system broadcasts to the library's manifest receivers and inspects what they start or
 * stop. The boot broadcast must start both scanning services. In the Bluetooth test, the library
 * is first initialised and both services are reported as running. Bluetooth is then switched off,
 * and the test checks that the stop flag was stored, the library instance cleared and the scan
 * service stopped.
 */
package com.galvonex.beacon.notify.Receivers;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Services.BeaconNotifyService;
import com.galvonex.beacon.notify.Services.SyreNoNotifyService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's manifest receivers: the boot starts both scanning services, and Bluetooth turned off while
 * they run stops the library.
 */
@RunWith(RobolectricTestRunner.class)
public class ReceiversTest {

    @Test
    public void bootStartsBothScanningServices() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Manifest receivers get the broadcast only when the main looper runs its queued work.
        shadowOf(getMainLooper()).idle();

        List<String> started = new ArrayList<>();
        // The started-service queue is drained into a list, so the check does not depend on start
        // order.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; )
            started.add(intent.getComponent().getClassName());
        assertTrue(started.contains(BeaconNotifyService.class.getName()));
        assertTrue(started.contains(SyreNoNotifyService.class.getName()));
    }

    @Test
    public void bluetoothTurnedOffStopsTheRunningLibrary() {
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth must be on when `init` runs, so that its later switch-off is a change.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BeaconNotifyLib.with(Robolectric.buildActivity(Activity.class).create().get(), "org.pelvovan.taichung", "key").init();
        List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
        for (Class<?> service : new Class<?>[]{BeaconNotifyService.class, SyreNoNotifyService.class}) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, service);
            running.add(info);
        }
        // ActivityManager now lists both services as running.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(running);

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        // The adapter is off before this broadcast goes out, so the receiver reads the disabled
        // state.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED));
        shadowOf(getMainLooper()).idle();

        assertTrue(SharedPreferencesUtil.getInstance(app).getBoolean("StopByBTDisable", false));
        assertNull(BeaconNotifyLib.GetBeaconNotifyLib());
        // BeaconNotifyService is the first service stopped.
        assertEquals(BeaconNotifyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }
}
