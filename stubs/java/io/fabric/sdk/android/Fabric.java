package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (not served here): a plain stand-in that notes each kit started in the log;
 * nothing is sent.
 */
public final class Fabric {

    private Fabric() {
    }

    /**
     * Returns void here; Fabric's with returns the Fabric instance.
     */
    public static void with(Context context, Kit... kits) {
        for (Kit kit : kits) {
            Log.i("Fabric", "started " + kit.getClass().getSimpleName());
        }
    }
}
