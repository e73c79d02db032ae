package com.github.javiersantos.appupdater;

import android.content.Context;

/**
 * Stand-in for AppUpdater's UtilsLibrary (not served here): the version comparison and the rules
 * LibUpdater uses.
 */
public class UtilsLibrary {

    /**
     * A library version name carries its version code in its digits ("3.03.02.01R" is 3030201, see
     * the library's BuildConfig), so the latest version is newer when its digits make a larger
     * number.
     */
    public static boolean isLibUpdateAvailable(long installedVersionCode, String latestVersion) {
        // Joins all digits into one number, where AppUpdater compares version names part by part.
        String digits = latestVersion.replaceAll("[^0-9]", "");
        return Long.parseLong(digits) > installedVersionCode;
    }

    /**
     * Shown on every showEvery-th check that found an update, counting from 0.
     */
    public static boolean isAbleToShow(Integer successfulChecks, Integer showEvery) {
        return successfulChecks % showEvery == 0;
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
