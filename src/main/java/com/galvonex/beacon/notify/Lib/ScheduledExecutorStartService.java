/*
 * Checks each service against the list of running services and starts only the missing ones, so a
 * run while both are up does nothing.
 */
package com.galvonex.beacon.notify.Lib;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.galvonex.beacon.notify.Services.BeaconNotifyService;
import com.galvonex.beacon.notify.Services.SyreNoNotifyService;

import java.util.TimerTask;

/**
 * Run hourly by BeaconNotifyLib once the licence has passed: starts BeaconNotifyService and
 * SyreNoNotifyService when they are not running.
 */
public class ScheduledExecutorStartService extends TimerTask {

    private final Context mContext;

    public ScheduledExecutorStartService(Context context) {
        mContext = context;
    }

    @Override
    public void run() {
        startServiceIfNotRunning(BeaconNotifyService.class);
        startServiceIfNotRunning(SyreNoNotifyService.class);
    }

    private void startServiceIfNotRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares by full class name; Integer.MAX_VALUE asks for the whole list rather than a
        // capped number of entries.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return;
            }
        }
        // Reached only when no running service matched; the explicit intent names the service
        // class directly.
        mContext.startService(new Intent(mContext, serviceClass));
    }
}
