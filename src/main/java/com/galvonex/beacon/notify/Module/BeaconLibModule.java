/*
 * Hook through which code can set options on a BeaconLibBuilder, given a context.
 */
package com.galvonex.beacon.notify.Module;

import android.content.Context;

public interface BeaconLibModule {
    void applyOptions(Context context, BeaconLibBuilder builder);
}
