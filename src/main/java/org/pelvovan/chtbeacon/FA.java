package org.pelvovan.chtbeacon;

import android.content.Context;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FA {
    public static void trackPushMessage(Context context, PushMessage msg, String action){
        // 店家自帶 is reported under 店家, so analytics count both as one category.
        int category = msg.getCategory() == PushMessageSpec.Category.店家自帶.ordinal() ? PushMessageSpec.Category.店家.ordinal() : msg.getCategory();

        Bundle FA_PARAMS = new Bundle();
        FA_PARAMS.putString("Id", msg.getUId());
        FA_PARAMS.putString("GroupId", msg.getGroupId());
        FA_PARAMS.putInt("Category", category);
        FirebaseAnalytics.getInstance(context).logEvent(action, FA_PARAMS);
    }
}
