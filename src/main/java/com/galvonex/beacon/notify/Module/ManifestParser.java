package com.galvonex.beacon.notify.Module;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the modules named in the app's manifest: each <meta-data android:name="<class name>"
 * android:value="BeaconLibModule"/> in <application> is made by its no-argument constructor.
 */
public class ManifestParser {

    private static final String MODULE_VALUE = "BeaconLibModule";

    private final Context mContext;

    public ManifestParser(Context context) {
        mContext = context;
    }

    public List<BeaconLibModule> parse() {
        List<BeaconLibModule> modules = new ArrayList<>();
        try {
            ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            if (metaData != null) {
                for (String key : metaData.keySet()) {
                    if (MODULE_VALUE.equals(metaData.getString(key))) {
                        modules.add((BeaconLibModule) Class.forName(key).getDeclaredConstructor().newInstance());
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException | ReflectiveOperationException e) {
            throw new IllegalStateException("Unable to read BeaconLibModule from manifest", e);
        }
        return modules;
    }
}
