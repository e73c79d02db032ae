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

/**
 * Stops the library when Bluetooth turns off while both notify services are running.
 */
public class OnBTStatusChangeReceiver extends BroadcastReceiver {
    private SharedPreferencesUtil mSharedPreferencesUtils;


    @Override
    public void onReceive(Context context, Intent intent) {
        mSharedPreferencesUtils = SharedPreferencesUtil.getInstance(context);
        // The last seen state is kept in preferences. The default false means the first enable
        // counts as a change.
        boolean mLastBTStatus = mSharedPreferencesUtils.getBoolean("BT_Status", false);
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Acts only when the state differs from the stored one, so repeated broadcasts of the same
        // state do nothing.
        if (mLastBTStatus != mBluetoothAdapter.isEnabled()) {
            mSharedPreferencesUtils.setBoolean("BT_Status", mBluetoothAdapter.isEnabled());
            if (mBluetoothAdapter.isEnabled()) {
                // BT Enabled
            }else {
                CHTLog.e("OnBTStatusChangeReceiver+onReceive");
                if (isBeaconServiceRunning(context, BeaconNotifyService.class) && isSyreNoServiceRunning(context, SyreNoNotifyService.class)) {
                    // BT was disabled while both services run: stop the library
                    mSharedPreferencesUtils.setBoolean("StopByBTDisable", true);
                    BeaconNotifyLib mBeaconNotifyLib = BeaconNotifyLib.GetBeaconNotifyLib();
                    if (mBeaconNotifyLib != null) {
                        mBeaconNotifyLib.stop();
                    }
                }
            }
        }
    }

    /**
     * Also requires the stored Application_ID, which BeaconLibBuilder.build writes, to equal this
     * package name.
     */
    private boolean isBeaconServiceRunning(Context mContext, Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
       //Integer.MAX_VALUE : arbitrarily large number means "Give me EVERY running service"
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            String mServiceApplicationId = mSharedPreferencesUtils.getString("Application_ID", "");
            if (serviceClass.getName().equals(service.service.getClassName()) && mServiceApplicationId.equals(mContext.getPackageName())) {
                CHTLog.e("isBeaconServiceRunning+++");
                return true;
            }
        }
        return false;
    }

    /**
     * Matches on the service class name only, with no package check.
     */
    private boolean isSyreNoServiceRunning(Context mContext, Class<?> serviceClass){
        ActivityManager manager = (ActivityManager) mContext.getSystemService(mContext.ACTIVITY_SERVICE);
        //Integer.MAX_VALUE : arbitrarily large number means "Give me EVERY running service"
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private void bindOnBeaconNotifyService(Context mContext) {
        Intent mIntent = new Intent(mContext, BeaconNotifyService.class);
        ServiceConnection mConnection = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }

            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                BeaconNotifyService.ServiceBinder binder = (BeaconNotifyService.ServiceBinder) service;
            }
        };
        mContext.bindService(mIntent, mConnection, mContext.BIND_AUTO_CREATE);
    }
}
