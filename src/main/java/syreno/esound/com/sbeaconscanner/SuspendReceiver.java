/*
 * BroadcastReceiver that, on any broadcast it receives, clears the manager's parser list, sets
 * beaconParsers and notifier to null, and unregisters itself so it reacts only once.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SuspendReceiver extends BroadcastReceiver {
    final SyreNoManager manager;
    SuspendReceiver(SyreNoManager manager) {
        super();
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        manager.getBeaconParsers().clear();
        manager.beaconParsers = null;
        manager.notifier = null;
        // Unregistering requires the same context the receiver was registered with; a null context
        // skips this step and leaves the receiver registered.
        if (context != null) {
            context.unregisterReceiver(this);
        }

    }
}
