/*
 * Handles two intent actions one at a time on an IntentService worker thread. Each action reads a
 * payload parked in shared preferences under "IntentExtra:" plus the key name carried by the
 * intent. The project action parses license JSON with Gson, stores the SDK key and each project
 * entry, and then clears the parked payload. The beacon action takes the Base64 text between the
 * first `">` and the first `</`, skips 4 bytes, gunzips the rest into JSON, and merges beacons and
 * then events into the database in two transactions, comparing update times held in the index
 * table. When both passes succeed it clears the payload and posts an EventParser on the default
 * EventBus.
 */
package com.galvonex.beacon.notify.Services;

import android.app.IntentService;
import android.content.Intent;
import android.util.Base64;
import android.util.LongSparseArray;

import com.galvonex.beacon.notify.Data.GSONBeacon;
import com.galvonex.beacon.notify.Data.GSONBeaconEvent;
import com.galvonex.beacon.notify.Data.GSONEvent;
import com.galvonex.beacon.notify.Data.GSONLicenseInfo;
import com.galvonex.beacon.notify.Database.TableAllIdIndex;
import com.galvonex.beacon.notify.Database.TableBeacon;
import com.galvonex.beacon.notify.Database.TableEvent;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.EventBus.EventParser;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.galvonex.beacon.notify.Log.CHTLog;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.zip.GZIPInputStream;

import org.apache.commons.collections4.CollectionUtils;
import org.greenrobot.eventbus.EventBus;

public class WriteDatabaseService extends IntentService {

    @Override
    protected void onHandleIntent(Intent intent) {

        // Only these two action strings are handled; an intent with any other action does nothing.
        if (intent.getAction().equals("action_write_project_info")) {

            SharedPreferencesUtil mSharedPreferences = SharedPreferencesUtil.getInstance(this);

            String mIntentExtraKeyName = intent.getStringExtra("IntentExtraKeyName");
            String mGSONLicenseInfo = mSharedPreferences.getString("IntentExtra:" + mIntentExtraKeyName, "");
            Gson gson = new Gson();
            // A payload that parses to null writes nothing to the database, but the stored payload
            // is still cleared below.
            GSONLicenseInfo mGSONLicenseInfoList = gson.fromJson(mGSONLicenseInfo, GSONLicenseInfo.class);

            if(mGSONLicenseInfoList!=null) {
                TableProject tableProject = TableProject.getInstance(this);
                tableProject.insertSKey(mGSONLicenseInfoList.inSdkKey);

                // Each entry is stored with its 1-based position and the total count, so three
                // projects are written as (1,3), (2,3) and (3,3).
                for (int i =0;i<mGSONLicenseInfoList.projectInfoList.size();i++){
                    tableProject.insertProjectInfo(mGSONLicenseInfoList.projectInfoList.get(i),i+1,mGSONLicenseInfoList.projectInfoList.size());
                }
                CHTLog.v("");
            }

            // Cleared whether or not parsing produced anything, so a bad license payload is not
            // retried.
            mSharedPreferences.setString("IntentExtra:" + mIntentExtraKeyName, "");
        }else if(intent.getAction().equals("action_parse_and_write_json_beacon_event")){

            SharedPreferencesUtil mSharedPreferences = SharedPreferencesUtil.getInstance(this);
            // This flag is reset only when the beacon and event passes have both run. An early
            // return or an IOException leaves it true and the payload in place.
            mSharedPreferences.setBoolean("IsParserBeaconJson", true);
            String mIntentExtraKeyName = intent.getStringExtra("IntentExtraKeyName");
            String mBase64BeaconInfo = mSharedPreferences.getString("IntentExtra:" + mIntentExtraKeyName, "");
            String result = "";

            // Adding 2 skips the two characters `">`. For example, `<s k="v">DATA</s>` yields
            // DATA. If either marker is missing or they are out of order, substring throws, and
            // the catch below returns early.
            int startOffset = mBase64BeaconInfo.indexOf("\">");
            int endOffset = mBase64BeaconInfo.indexOf("</");

            byte[] decodedPayload = null;

            try {
                decodedPayload = Base64.decode(mBase64BeaconInfo.substring(startOffset + 2, endOffset).getBytes(), Base64.DEFAULT);
            } catch (Exception e) {
                Logger.e("" + e);
                return;
            }

            ByteArrayInputStream byteArrayInputStream = null;
            GZIPInputStream gzipInputStream = null;

            // A decoded payload of 4 bytes or fewer is skipped entirely, which leaves the
            // IsParserBeaconJson flag set and the payload stored.
            if (decodedPayload.length > 4) {
                try {
                    byteArrayInputStream = new ByteArrayInputStream(decodedPayload, 4, decodedPayload.length - 4);
                    gzipInputStream = new GZIPInputStream(byteArrayInputStream);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(gzipInputStream));
                    String text = "";
                    // readLine strips line breaks, so the JSON is rebuilt as one string with its
                    // lines joined directly.
                    while ((text = bufferedReader.readLine()) != null) {
                        result += text;
                    }

                    gzipInputStream.close();
                    bufferedReader.close();

                    Gson gson = new Gson();
                    CHTLog.v("Json Parse 開始");
                    GSONBeaconEvent gsonBeaconEvent = gson.fromJson(result, GSONBeaconEvent.class);
                    CHTLog.v("Json Parse 完成");
                    GSONBeacon mGSONBeaconInfo;
                    GSONEvent mGSONEventInfo;

                    TableBeacon mTableBeacon = TableBeacon.getInstance(this);
                    TableEvent mTableEvent = TableEvent.getInstance(this);
                    TableAllIdIndex mTableAllIdIndex = TableAllIdIndex.getInstance(this);

                    CHTLog.v("Beacon流程開始");

                    // Stays false when either pass fails, so its payload is kept and no success is
                    // posted.
                    boolean isWritten = false;
                    // Beacon pass, in one transaction. A beacon key not yet in the index is
                    // inserted. A known key whose update time has changed gets its event links
                    // compared and its row updated. A known key with an unchanged time is left
                    // alone.
                    mTableBeacon.beginTransaction();
                    try {
                        HashMap<String, String> mBeaconKeyListAndUpdateTime = mTableAllIdIndex.fetchAllBeaconKeyAndUpdateTime();
                        for (int i = 0; i < gsonBeaconEvent.beaconDataList.size(); i++) {

                            mGSONBeaconInfo = gsonBeaconEvent.beaconDataList.get(i);
                            // The key must be generated before the lookup below, which uses
                            // inBeaconKey.
                            mGSONBeaconInfo.generateBeaconKey(); // 產生一組Beacon key
                            mGSONBeaconInfo.generateEventIdList();
                            if (!mBeaconKeyListAndUpdateTime.containsKey(mGSONBeaconInfo.inBeaconKey)) {
                                mTableBeacon.insert(mGSONBeaconInfo); // Beacon Tavle新增

                            } else {

                                if (!Objects.equals(mGSONBeaconInfo.inBeaconUpdateTime, mBeaconKeyListAndUpdateTime.get(mGSONBeaconInfo.inBeaconKey))) {
                                    // 此Beacon更新時間有異動，更新事件對應列表
                                    ArrayList<Long> mEventIdListInDB = mTableAllIdIndex.fetchAllEventIdByBeaconKey(mGSONBeaconInfo.inBeaconKey);

                                    List<Long> mEventIdListInJSON = new ArrayList<>();
                                    for (int j = 0; j < mGSONBeaconInfo.getEventIdArrayList().size(); j++) {
                                        // Event IDs arrive as strings. A non-numeric ID throws,
                                        // which rolls back the whole beacon pass and leaves
                                        // isWritten false.
                                        mEventIdListInJSON.add(Long.parseLong(mGSONBeaconInfo.getEventIdArrayList().get(j)));
                                    }

                                    // The result holds the IDs found in only one of the two lists.
                                    // With DB [1,2] and JSON [2,3] it is {1,3}: link 3 is inserted
                                    // because it is in the JSON, link 1 is deleted, and 2 is
                                    // untouched.
                                    Collection<Long> changedEventIds = CollectionUtils.disjunction(mEventIdListInDB, mEventIdListInJSON);
                                    if (changedEventIds.size() != 0) {
                                        for (Long eventId : changedEventIds) {
                                            if (mEventIdListInJSON.contains(eventId)) {
                                                mTableAllIdIndex.insert(mGSONBeaconInfo.inProjectID, mGSONBeaconInfo.inBeaconKey, mGSONBeaconInfo.inBeaconUniqueId, mGSONBeaconInfo.inBeaconUpdateTime, eventId);
                                            } else {
                                                mTableAllIdIndex.deleteByBeaconKeyAndEventId(mGSONBeaconInfo.inBeaconKey, eventId);
                                            }
                                        }
                                    }
                                    mTableBeacon.update(mGSONBeaconInfo); // Beacon Tavle更新
                                }
                            }
                        }
                        // Marked successful only after every beacon is processed. endTransaction
                        // in the finally block then commits, and on any exception it rolls back.
                        mTableBeacon.setTransactionSuccessful();
                        isWritten = true;
                    } catch (Exception e) {
                        Logger.e("" + e);
                    } finally {
                        mTableBeacon.endTransaction();
                    }
                    CHTLog.v("Beacon流程成功");

                    CHTLog.v("Event流程開始");

                    // The event pass runs even when the beacon pass failed. An event ID missing
                    // from the index map is inserted, and an existing ID is updated only when its
                    // update time differs.
                    mTableEvent.beginTransaction();
                    try {
                        LongSparseArray<String> mEventIdListAndUpdateTime = mTableAllIdIndex.fetchAllEventIdAndUpdateTime();
                        for (int j = 0; j < gsonBeaconEvent.eventDataList.size(); j++) {
                            mGSONEventInfo = gsonBeaconEvent.eventDataList.get(j);
                            if (mEventIdListAndUpdateTime.get(mGSONEventInfo.inEventID) == null) {
                                mTableEvent.insert(mGSONEventInfo); // Event Tavle新增
                            } else {
                                if (!Objects.equals(mGSONEventInfo.inEventUpdateTime, mEventIdListAndUpdateTime.get(mGSONEventInfo.inEventID))) {
                                    mTableEvent.update(mGSONEventInfo); // Event Tavle更新
                                }
                            }
                        }
                        mTableEvent.setTransactionSuccessful();
                    } catch (Exception e) {
                        CHTLog.e("" + e);
                        // A failed event pass also clears isWritten, so the payload stays parked
                        // and no success event is posted even if the beacon pass committed.
                        isWritten = false;
                    } finally {
                        mTableEvent.endTransaction();
                    }
                    CHTLog.v("Event流程成功");

                    if (isWritten) {
                        mSharedPreferences.setString("IntentExtra:" + mIntentExtraKeyName, "");
                    }
                    mSharedPreferences.setBoolean("IsParserBeaconJson", false);
                    // Needs at least one beacon: the message carries the first beacon's project ID
                    // in lowercase, a comma, then the key name. An empty beacon list names no
                    // project, so nothing is posted.
                    if (isWritten && !gsonBeaconEvent.beaconDataList.isEmpty()) {
                        EventParser mEventParser = new EventParser(true, 200, gsonBeaconEvent.beaconDataList.get(0).inProjectID.toLowerCase() + "," +mIntentExtraKeyName);
                        EventBus eventBus = EventBus.getDefault();
                        eventBus.post(mEventParser);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The name passed to IntentService names its worker thread.
     */
    public WriteDatabaseService() {
        super(WriteDatabaseService.class.getName());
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
        Logger.e("onTaskRemoved");
        super.onTaskRemoved(rootIntent);
    }

}
