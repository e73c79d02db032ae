/*
 * Asks for phone-state, fine-location and external-storage permissions through Dexter. Only when
 * the listener reports them granted does it set up the beacon notification library on the same
 * activity. The outcome of that setup is published as a sticky BeaconLibEvent on the default
 * EventBus, so a subscriber that registers later still receives the latest result. The library's
 * own log output is forwarded to Logcat.
 */
package org.pelvovan.chtbeacon;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.util.Log;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Data.GSONLog;
import com.galvonex.beacon.notify.Interface.IInitListener;
import com.karumi.dexter.Dexter;

import org.greenrobot.eventbus.EventBus;
import org.pelvovan.oclapp.RationalePermissionsListener;

public class BeaconManager {
    private final static int BEACON_SCAN_PERIOD = 2000;
    private final static int BEACON_SCAN_PAUSE = 2000;

    /**
     * Setup runs from the granted callback rather than directly here, so if the permissions are
     * denied nothing is initialized and no event is posted.
     */
    public static void prepareChtLib(final Activity activity){
        RationalePermissionsListener permissionListener = RationalePermissionsListener.Builder.with(activity)
                .withRunOnGranted(new Runnable() {
                    @Override
                    public void run() {
                       initCHTLib(activity);
                    }
                }).build();

        Dexter.withActivity(activity)
                .withPermissions(
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionListener)
                .check();
    }

    private static void initCHTLib(Activity activity){
        // Devices without a Bluetooth adapter skip setup entirely, and then no BeaconLibEvent is
        // posted at all.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            BeaconNotifyLib syreNoNotifyLib = BeaconNotifyLib
                    .with(activity, "org.pelvovan.taichung", "YOUR_CHT_BEACON_APP_KEY")
                    .setBeaconScanPeriod(BEACON_SCAN_PERIOD, BEACON_SCAN_PERIOD, BEACON_SCAN_PERIOD, BEACON_SCAN_PERIOD)   //The period of Beacon scanning.
                    .init();
            syreNoNotifyLib.setInitListener(new IInitListener() {  //Register the listener.
                @Override
                public void onSuccess() {
                    EventBus.getDefault().postSticky(new BeaconLibEvent("Lib init success"));
                }

                @Override
                public void onError(GSONLog gsonLog) {
                    // The error event carries the library's message text while success uses a
                    // fixed string, so subscribers can only tell the two apart by the text.
                    EventBus.getDefault().postSticky(new BeaconLibEvent(gsonLog.inEventMsg));
                }
            });
            syreNoNotifyLib.setLogListener(gsonLog -> {
                Log.d(BeaconNotifyLib.class.getSimpleName(), gsonLog.inEventTag + ":" + gsonLog.inEventMsg);
            });
        }
    }

    public static class BeaconLibEvent{
        public final String message;

        public BeaconLibEvent(String message){
            this.message = message;
        }
    }
}
