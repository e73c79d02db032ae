/*
 * Reacts to broadcasts by comparing the Bluetooth adapter's state with the last state saved in
 * shared preferences. Only a change is acted on. The new state is saved, and when Bluetooth has
 * gone off while both notify services are found running, a StopByBTDisable flag is set and the
 * library instance, if one exists, is stopped. onReceive fetches the preferences helper and keeps
 * it in a field that isBeaconServiceRunning reads, so that helper must run after onReceive has set
 * it.
 */
package com.galvonex.beacon.notify.Receivers;

import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.galvonex.beacon.notify.Services.BeaconNotifyService;
import com.galvonex.beacon.notify.Services.SyreNoNotifyService;

public class OnBTStatusChangeReceiver extends BroadcastReceiver {
    private SharedPreferencesUtil mSharedPreferencesUtils;


    @Override
    public void onReceive(Context context, Intent intent) {
        mSharedPreferencesUtils = SharedPreferencesUtil.getInstance(context);
        // Defaults to false: with nothing stored, a broadcast while Bluetooth is on counts as a
        // change to on and only saves it.
        boolean lastBTStatus = mSharedPreferencesUtils.getBoolean("BT_Status", false);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Repeated broadcasts with the same state do nothing, since the saved value then matches.
        if (lastBTStatus != bluetoothAdapter.isEnabled()) {
            mSharedPreferencesUtils.setBoolean("BT_Status", bluetoothAdapter.isEnabled());
            if (bluetoothAdapter.isEnabled()) {
                // BT Enabled
            }else {
                CHTLog.e("OnBTStatusChangeReceiver+onReceive");
                if (isBeaconServiceRunning(context, BeaconNotifyService.class) && isSyreNoServiceRunning(context, SyreNoNotifyService.class)) {
                    // BT was disabled while both services run: stop the library
                    mSharedPreferencesUtils.setBoolean("StopByBTDisable", true);
                    BeaconNotifyLib beaconNotifyLib = BeaconNotifyLib.GetBeaconNotifyLib();
                    if (beaconNotifyLib != null) {
                        beaconNotifyLib.stop();
                    }
                }
            }
        }
    }

    private boolean isBeaconServiceRunning(Context context, Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
       //Integer.MAX_VALUE : arbitrarily large number means "Give me EVERY running service"
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String serviceApplicationId = mSharedPreferencesUtils.getString("Application_ID", "");
            // Matches on the class name only, and also requires the stored Application_ID to equal
            // this app's package name; with Application_ID "a" and package "b", it returns false
            // even if the service runs.
            if (serviceClass.getName().equals(service.service.getClassName()) && serviceApplicationId.equals(context.getPackageName())) {
                CHTLog.e("isBeaconServiceRunning+++");
                return true;
            }
        }
        return false;
    }

    private boolean isSyreNoServiceRunning(Context context, Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
        //Integer.MAX_VALUE : arbitrarily large number means "Give me EVERY running service"
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            // Unlike the check above, only the class name is compared.
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void bindOnBeaconNotifyService(Context context) {
        Intent intent = new Intent(context, BeaconNotifyService.class);
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName className) {
            }

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
            }
        };
        // BIND_AUTO_CREATE creates the service if it is not running; the connection only casts the
        // returned binder and keeps no reference to it.
        context.bindService(intent, connection, context.BIND_AUTO_CREATE);
    }
}
