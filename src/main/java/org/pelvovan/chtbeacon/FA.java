/*
 * Logs a Firebase Analytics event named by action for a push message, with its UId, GroupId and
 * category ordinal. 店家自帶 is reported as 店家, so both share one category value.
 */
package org.pelvovan.chtbeacon;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FA {
    public static void trackPushMessage(Context context, PushMessage msg, String action){
        int category = msg.getCategory() == PushMessageSpec.Category.店家自帶.ordinal() ? PushMessageSpec.Category.店家.ordinal() : msg.getCategory();

        Bundle params = new Bundle();
        params.putString("Id", msg.getUId());
        params.putString("GroupId", msg.getGroupId());
        params.putInt("Category", category);
        FirebaseAnalytics.getInstance(context).logEvent(action, params);
    }
}
