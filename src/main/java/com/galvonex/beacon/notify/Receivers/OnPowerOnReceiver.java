/*
 * Starts both notify services with explicit intents whenever it receives a broadcast; the intent's
 * action is not checked, so every broadcast it is registered for starts them.
 */
package com.galvonex.beacon.notify.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvonex.beacon.notify.Services.BeaconNotifyService;
import com.galvonex.beacon.notify.Services.SyreNoNotifyService;

public class OnPowerOnReceiver extends BroadcastReceiver
{
    private static final String TAG = OnPowerOnReceiver.class.getSimpleName();

    @Override
    public void onReceive(Context context, Intent intent)
    {
        /* Start both notify services */
        Intent beacon_service = new Intent();
        beacon_service.setClass( context, BeaconNotifyService.class);
        // Calling startService on a service that is already running does not create a second
        // instance.
        context.startService(beacon_service);

        Intent syreno_service = new Intent();
        syreno_service.setClass( context, SyreNoNotifyService.class);
        context.startService(syreno_service);
    }
}
