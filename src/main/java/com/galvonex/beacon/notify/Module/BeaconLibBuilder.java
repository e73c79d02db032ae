package com.galvonex.beacon.notify.Module;

import android.content.Context;

import com.galvonex.beacon.notify.BeaconNotifyLib;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;

import java.util.UUID;

public class BeaconLibBuilder {

    private final Context _context;
    private String _DeviceUUID;
    private String _applicationId;
    private String _licenseKey;
    private int _msgOutcomeMode;

    public BeaconLibBuilder(Context rootContext, String applicationId, String licenseKey) {
        // The application context is kept so the builder never holds on to an Activity.
        this._context = rootContext.getApplicationContext();
        // A new UUID is made for every builder, but build stores it only when no Device_UUID is
        // saved yet.
        _DeviceUUID = UUID.randomUUID().toString();
        _applicationId = applicationId;
        _licenseKey = licenseKey;
        _msgOutcomeMode = 0;
    }

    public BeaconNotifyLib build() {
        SharedPreferencesUtil mSharedPreferenceH = SharedPreferencesUtil.getInstance(_context);
        mSharedPreferenceH.setString("Application_ID", _applicationId);
        mSharedPreferenceH.setString("Package_Name", _context.getPackageName());
        // An empty saved value counts as unset, so the first stored UUID stays across builds.
        if (mSharedPreferenceH.getString("Device_UUID", "").equals("")) {
            mSharedPreferenceH.setString("Device_UUID", _DeviceUUID);
        }

        // User_ID always copies the saved Device_UUID, not this builder's new one.
        mSharedPreferenceH.setString("User_ID",mSharedPreferenceH.getString("Device_UUID", ""));
        mSharedPreferenceH.setInt("MessageOutcomeMode", _msgOutcomeMode);

       return new BeaconNotifyLib(_context, _licenseKey);
    }
}
