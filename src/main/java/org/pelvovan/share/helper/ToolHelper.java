/*
 * Static helpers shared by screens: the app's language code, the keyboard resize mode, phone
 * calls, and opening web pages with a connectivity check.
 */
package org.pelvovan.share.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.util.Locale;

import org.pelvovan.oclapp.OtherApp;
import org.pelvovan.share.activity.App;
import org.pelvovan.share.layout.CheckWebNetWorkLayout;

/**
 * Holds only static methods and keeps no state between calls.
 */
public class ToolHelper {

    /**
     * "tw" for Traditional Chinese (Taiwan, Hong Kong, Macau or the Hant script), otherwise the
     * language code, such as "en" or "zh".
     */
    public static String getLocale(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            // Any Chinese locale from Taiwan, Hong Kong or Macau counts, whatever its script. For
            // example, zh-Hans-HK gives "tw", while zh-CN gives "zh".
            if ("Hant".equals(locale.getScript()) || "TW".equals(country) || "HK".equals(country) || "MO".equals(country)) {
                return "tw";
            }
        }
        return locale.getLanguage();
    }

    /**
     * Lets the on-screen keyboard shrink the window instead of covering the layout, which keeps
     * clear of the system bars.
     */
    public static void setLayoutAdjust(Activity activity, ViewGroup layout) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        layout.setFitsSystemWindows(true);
    }

    public static void phoneCall(Activity activity, String tel) {
        OtherApp.call(activity, tel);
    }

    /**
     * Opens the page; a remote page needs a network connection, and without one a notice is shown
     * instead.
     */
    public static void CheckWeb(Context context, String title, String url, boolean isRemote) {
        // A local page (isRemote false) opens with no connectivity check.
        if (isRemote && !isNetworkConnected(context)) {
            CheckWebNetWorkLayout notice = new CheckWebNetWorkLayout(context);
            // The notice text is fixed and does not follow getLocale.
            notice.getContent().setText("目前沒有網路連線，請連上網路後再試一次。");
            notice.buildDialog();
        } else {
            App.goNormalWeb(context, title, url);
        }
    }

    private static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network gives null, and a network that is still connecting is not yet
        // connected. Both count as offline.
        return info != null && info.isConnected();
    }
}
