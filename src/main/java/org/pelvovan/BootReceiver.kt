/*
 * Broadcast receiver entry point whose onReceive returns at once for every intent.
 */
package org.pelvovan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class BootReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
    }
}
