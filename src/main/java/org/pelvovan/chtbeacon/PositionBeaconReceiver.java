package org.pelvovan.chtbeacon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.greenrobot.eventbus.EventBus;

/**
 * Receives the beacon-notify library's position broadcast (receiver_position_beacon, sent only to
 * holders of the app's GET_ALL_TYPE_BEACONS permission) and hands its SyreNoID and RDistance on to
 * EventManager as a CustomEvent, as the debug beacon list does.
 */
public class PositionBeaconReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String syreNoId = String.valueOf(intent.getLongExtra("SyreNoID", 0));
        long rDistance = intent.getLongExtra("RDistance", 0);
        EventBus.getDefault().post(new EventManager.CustomEvent(context, syreNoId, rDistance));
    }
}
