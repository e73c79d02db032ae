/*
 * Runs the beacon feature's network requests on IntentService's worker thread, one intent at a
 * time, and picks the request by the intent's action string. Each branch builds a Gson parameter
 * object from stored preferences, the device model, the SDK level and intent extras. It serializes
 * that object to JSON and hands it to the ServerConnection singleton. The two log branches also
 * post the JSON on the default EventBus, and the detection branch compresses and Base64-encodes
 * its payload before sending. The action strings all differ, so at most one branch runs per
 * intent.
 */
package com.galvonex.beacon.notify.Services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.galvonex.beacon.notify.Data.DataParcelableBeacon;
import com.galvonex.beacon.notify.Data.GSONBasicParameter;
import com.galvonex.beacon.notify.Data.GSONDetectParameter;
import com.galvonex.beacon.notify.Data.GSONGetBeaconParameter;
import com.galvonex.beacon.notify.Data.GSONTriggerParameter;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.EventBus.EventLogAction;
import com.galvonex.beacon.notify.EventBus.EventLogDetect;
import com.galvonex.beacon.notify.Lib.Base64;
import com.galvonex.beacon.notify.Lib.ServerConnection;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.galvonex.beacon.notify.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BeaconNetWorkService extends IntentService {

    public BeaconNetWorkService() {
        // IntentService uses this name for its worker thread.
        super(BeaconNetWorkService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Every branch below reads from this same preferences singleton.
        SharedPreferencesUtil mSharedPreferences = SharedPreferencesUtil.getInstance(this);

        if (intent.getAction().equals("action_verify_license")) {
            String mServerUrl = intent.getStringExtra("LicenseKey");
            GSONBasicParameter mBasicObj = new GSONBasicParameter();
            mBasicObj.setUserid(mSharedPreferences.getString("User_ID", ""));
            // The request carries the stored Device_UUID only when CollectAPIDebugMode is on;
            // otherwise userappid is sent empty. Both download branches repeat this rule, while
            // the two log branches always send the UUID.
            if (mSharedPreferences.getBoolean("CollectAPIDebugMode", false)) {
                mBasicObj.setUserappid(mSharedPreferences.getString("Device_UUID", ""));
            } else {
                mBasicObj.setUserappid("");
            }
            mBasicObj.setDevice(Build.MODEL);
            // deviceos joins a prefix and the API level, so SDK_INT 28 gives "Android_28"; every
            // branch uses this format.
            mBasicObj.setDeviceos("Android_" + Build.VERSION.SDK_INT);
            Gson gson = new Gson();
            String inputJson = gson.toJson(mBasicObj);
            // The LicenseKey extra is the first argument here, and it is stored through
            // TableProject once this call returns.
            ServerConnection.getInstance(this).verifyLicenseKeyInEncodeJSON(mServerUrl, inputJson);
            TableProject.getInstance(this).insertLKey(intent.getStringExtra("LicenseKey"));
        }

        if (intent.getAction().equals("action_check_server_update_time")) {
            TableProject mTableProject = TableProject.getInstance(this);
            List<String> mList = mTableProject.fetchProjectIdList();
            // With no stored projects there is nothing to check, so the branch logs and returns,
            // which also ends handling of this intent.
            if (mList.size() == 0) {
                CHTLog.logJson(4, "檢查專案更新時間", "沒有專案資料");
                return;
            }
            // CheckUpdateTimeCount selects which stored project id to check and defaults to the
            // first. It must be below the list size, because List.get throws otherwise, and only
            // one project is checked per intent.
            int projectIndex = intent.getIntExtra("CheckUpdateTimeCount", 0);
            if (projectIndex == 0) {
                ServerConnection.getInstance(this).checkoutProjectUpdateTime(mList.get(0));
            } else {
                ServerConnection.getInstance(this).checkoutProjectUpdateTime(mList.get(projectIndex));
            }
        }

        if (intent.getAction().equals("action_download_data")) {
            //GSONGetBeaconParameter
            String licenseKey = intent.getStringExtra("LicenseKey");
            GSONGetBeaconParameter mGetBeaconObj = new GSONGetBeaconParameter();
            mGetBeaconObj.setUserid(mSharedPreferences.getString("User_ID", ""));
            if (mSharedPreferences.getBoolean("CollectAPIDebugMode", false)) {
                mGetBeaconObj.setUserappid(mSharedPreferences.getString("Device_UUID", ""));
            } else {
                mGetBeaconObj.setUserappid("");
            }
            mGetBeaconObj.setDevice(Build.MODEL);
            mGetBeaconObj.setDeviceos("Android_" + Build.VERSION.SDK_INT);
            mGetBeaconObj.setProjectId(intent.getStringExtra("ProjectId"));
            Gson gson = new Gson();
            String inputJson = gson.toJson(mGetBeaconObj);
            // The payload is built exactly as in action_download_beacon_list; the two actions
            // differ only in whether downloadBeaconEvent or downloadBeaconTable receives it.
            ServerConnection.getInstance(this).downloadBeaconEvent(licenseKey, inputJson);
        }

        if (intent.getAction().equals("action_download_beacon_list")) {
            //GSONGetBeaconParameter
            String licenseKey = intent.getStringExtra("LicenseKey");
            GSONGetBeaconParameter mGetBeaconObj = new GSONGetBeaconParameter();
            mGetBeaconObj.setUserid(mSharedPreferences.getString("User_ID", ""));
            if (mSharedPreferences.getBoolean("CollectAPIDebugMode", false)) {
                mGetBeaconObj.setUserappid(mSharedPreferences.getString("Device_UUID", ""));
            } else {
                mGetBeaconObj.setUserappid("");
            }
            mGetBeaconObj.setDevice(Build.MODEL);
            mGetBeaconObj.setDeviceos("Android_" + Build.VERSION.SDK_INT);
            mGetBeaconObj.setProjectId(intent.getStringExtra("ProjectId"));
            Gson gson = new Gson();
            String inputJson = gson.toJson(mGetBeaconObj);
            ServerConnection.getInstance(this).downloadBeaconTable(licenseKey, inputJson);
        }

        if (intent.getAction().equals("action_send_log_click")) {
            String licenseKey = intent.getStringExtra("LicenseKey");
            GSONTriggerParameter mTriggerObj = new GSONTriggerParameter();
            mTriggerObj.setUserid(mSharedPreferences.getString("User_ID", ""));
            mTriggerObj.setUserappid(mSharedPreferences.getString("Device_UUID", ""));
            mTriggerObj.setDevice(Build.MODEL);
            mTriggerObj.setDeviceos("Android_" + Build.VERSION.SDK_INT);

            // Missing extras fall back to 0 for both ids and to 99 for the trigger type, and the
            // log is still sent with those values.
            mTriggerObj.setBeaconEventId(intent.getLongExtra("beaconeventid", 0));
            mTriggerObj.setBeaconUniqueId(intent.getLongExtra("beaconid", 0));
            mTriggerObj.setEventTriggerType(intent.getIntExtra("triggertype", 99));

            Gson gson = new Gson();
            String inputJson = gson.toJson(mTriggerObj);
            EventLogAction event = new EventLogAction(inputJson);
            // Subscribers receive the JSON before the server call starts, whatever that call's
            // outcome.
            EventBus.getDefault().post(event);
            ServerConnection.getInstance(this).sendLogTriggerBeaconEvent(licenseKey, inputJson);
        }

        if (intent.getAction().equals("action_send_log_detected")) {
            String licenseKey = intent.getStringExtra("LicenseKey");

            ArrayList<DataParcelableBeacon> beaconArrayList =  intent.getParcelableArrayListExtra("beaconArrayList");

            // An empty list sends nothing: no identifiers are read and no event is posted.
            if(beaconArrayList.size() != 0) {
                WifiManager wm = (WifiManager) this.getApplication().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                // getMacAddress may return null, and the literal "No permission" is sent in that
                // case.
                String mWIFIMac = wm.getConnectionInfo().getMacAddress();
                if (mWIFIMac == null) {
                    mWIFIMac = "No permission";
                }

                TelephonyManager telephonyManager = (TelephonyManager) this.getApplication().getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                // The IMEI keeps "No permission" only when getDeviceId throws SecurityException;
                // if the call returns null, null is what goes into the request.
                String mIMEI = "No permission";
                try {
                    mIMEI = telephonyManager.getDeviceId();
                } catch (SecurityException e) {

                }

                GSONDetectParameter mDetectObj = new GSONDetectParameter();
                mDetectObj.setUserid(mSharedPreferences.getString("User_ID", ""));
                mDetectObj.setUserappid(mSharedPreferences.getString("Device_UUID", ""));
                mDetectObj.setDevice(Build.MODEL);
                mDetectObj.setDeviceos("Android_" + Build.VERSION.SDK_INT);
                mDetectObj.setWifimac(mWIFIMac);
                mDetectObj.setImei(mIMEI);

                // Beacons are added in the order the intent supplied them.
                for (int i = 0; i < beaconArrayList.size(); i++) {
                    mDetectObj.addBeaconList(beaconArrayList.get(i));
                }

                Gson gson = new Gson();

                // Token holds a JSON array as text. It is parsed and attached only when non-empty,
                // so a missing token leaves the token field unset.
                String mToken = mSharedPreferences.getString("Token", "");
                if (!mToken.equals(""))
                    mDetectObj.token = new JsonParser().parse(mToken).getAsJsonArray();

                String inputJson = gson.toJson(mDetectObj);
                EventLogDetect event = new EventLogDetect(inputJson);
                EventBus.getDefault().post(event);

                try {
                    // If Compress throws an IOException, the stack trace is printed and nothing is
                    // sent, though the EventBus post above has already happened.
                    byte[] encodeByte = Utils.Compress(inputJson);
                    String encodeStr = Base64.getEncoder().encodeToString(encodeByte);
                    ServerConnection.getInstance(this).sendLogBeaconInfo(licenseKey, encodeStr);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CHTLog.v("onCreate");
    }

    @Override
    public void onDestroy() {
        CHTLog.v("onDestroy");
        super.onDestroy();
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
    }

}
