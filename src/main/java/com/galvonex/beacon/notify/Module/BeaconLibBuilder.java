/*
 * Collects the application ID and license key and writes them into shared preferences, along with
 * the package name, device and user IDs and message mode, then creates the library from the
 * application context.
 */
package com.galvonex.beacon.notify.Module;

import android.content.Context;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;

import java.util.UUID;

public class BeaconLibBuilder {

    private final Context _context;
    private String _deviceUUID;
    private String _applicationId;
    private String _licenseKey;
    private int _msgOutcomeMode;

    public BeaconLibBuilder(Context rootContext, String applicationId, String licenseKey) {
        this._context = rootContext.getApplicationContext();
        // A fresh UUID is made for each builder, but build stores it only when no Device_UUID is
        // saved yet, so the first one persists across launches.
        _deviceUUID = UUID.randomUUID().toString();
        _applicationId = applicationId;
        _licenseKey = licenseKey;
        _msgOutcomeMode = BeaconNotifyLib.MODE_NO_UI;
    }

    public BeaconNotifyLib build() {
        SharedPreferencesUtil sharedPreferences = SharedPreferencesUtil.getInstance(_context);
        sharedPreferences.setString("Application_ID", _applicationId);
        sharedPreferences.setString("Package_Name", _context.getPackageName());
        if (sharedPreferences.getString("Device_UUID", "").equals("")) {
            sharedPreferences.setString("Device_UUID", _deviceUUID);
        }

        // This runs after the check above, so User_ID always equals the stored device UUID.
        sharedPreferences.setString("User_ID",sharedPreferences.getString("Device_UUID", ""));
        sharedPreferences.setInt("MessageOutcomeMode", _msgOutcomeMode);

       return new BeaconNotifyLib(_context, _licenseKey);
    }
}
