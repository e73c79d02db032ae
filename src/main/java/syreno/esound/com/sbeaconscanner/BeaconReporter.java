/*
 * Each record call first stores the sighting in beacon_info. It then uses three in-memory times,
 * loaded from update_log in the constructor, to decide which SOAP calls to queue on one
 * RequestQueue. The sync and the report are each guarded by a flag that is set when the call is
 * queued, and their handlers receive this reporter. The advertisement request is guarded only by
 * its time, which is set when the request is queued. All times are in Unix seconds.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.syreno.SyreNo;

import syreno.esound.com.sbeaconscanner.soap.BeaconUsageRecord;
import syreno.esound.com.sbeaconscanner.soap.RequestQueue;

/**
 * Keeps the secure beacons a SyreNoSecureParser decodes in the local database (beacon_info) and
 * talks to the SyreNo SOAP service: it syncs the beacon types that carry an advertisement
 * (syncADBeaconType), asks for the advertisement of a beacon of such a type (requestAD) and reports
 * the kept beacons in one batch (usageReportBatch). Each call waits its interval after the last
 * answer; the answer times are kept in update_log.
 */
public class BeaconReporter {
    private static final String DATABASE_NAME = "syreno_beacon.db";
    private static final int DATABASE_VERSION = 1;
    /** Seconds between two syncs of the advertising beacon types. */
    private static final long UPDATE_INTERVAL = 24 * 60 * 60;
    /** Seconds between two usage reports. */
    private static final long REPORT_INTERVAL = 60 * 60;
    /** Seconds between two advertisement requests. */
    private static final long REQUEST_INTERVAL = 60;

    Context context;
    SQLiteDatabase writableDb;
    long lastMessageRequestTime;
    long lastReportTime;
    long lastUpdateTime;
    boolean updating;
    boolean reporting;
    private String reportUrl;
    private String deviceID;
    private RequestQueue queue;

    public BeaconReporter(Context context) {
        this.context = context;
        writableDb = new DatabaseHelper(context, DATABASE_NAME, null, DATABASE_VERSION).getWritableDatabase();
        // The soap.url system property can replace the endpoint. The endpoint also tags every
        // stored row; see usageRecords.
        reportUrl = System.getProperty("soap.url", "https://beacon-soap.example/soap");
        queue = new RequestQueue(reportUrl);
        // ANDROID_ID identifies the device in both the advertisement request and the usage report.
        deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Cursor cursor = writableDb.query("update_log", new String[]{"log_type", "last_update_time"}, null, null, null, null, null);
        // Unknown log_type rows are ignored. A missing row leaves its time at 0, so the first
        // record queues every call whose other conditions hold.
        while (cursor.moveToNext()) {
            if (cursor.getString(0).equals("last_request_time")) {
                lastMessageRequestTime = cursor.getLong(1);
            } else if (cursor.getString(0).equals("last_update_time")) {
                lastUpdateTime = cursor.getLong(1);
            } else if (cursor.getString(0).equals("last_report_time")) {
                lastReportTime = cursor.getLong(1);
            }
        }
        cursor.close();
    }

    /**
     * Keeps the beacon for the next usage report (one row per beacon, the latest sighting), then
     * makes each call whose interval has passed. sdkKey is the key the parser was given.
     */
    void record(SyreNo beacon, String sdkKey) {
        long now = System.currentTimeMillis() / 1000;
        ContentValues values = new ContentValues();
        // The key joins category, subtype and identifier: category 3, subtype 1 and identifier 42
        // give "3-1-42".
        values.put("beacon_unique_identifier", beacon.getCategory() + "-" + beacon.getSubtype() + "-" + beacon.getIdentifier());
        values.put("beacon_type", beacon.getCategory());
        values.put("beacon_id", beacon.getIdentifier());
        values.put("battery", beacon.getBattery());
        values.put("moved", beacon.isMove() ? 1 : 0);
        values.put("thermal", beacon.getThermal());
        values.put("last_detected", beacon.getLastScannedTime());
        values.put("last_time_in_beacon", beacon.getTimestamp());
        values.put("mac_address", beacon.getBluetoothAddress());
        values.put("report_url", reportUrl);
        writableDb.insertWithOnConflict("beacon_info", null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // With lastUpdateTime at 0, any current time passes the 86 400-second interval, so the
        // first record syncs. While updating is set, no further sync is queued.
        if (!updating && now - lastUpdateTime >= UPDATE_INTERVAL) {
            updating = true;
            queue.enqueue("syncADBeaconType", new MessageRequestCallback(this), lastUpdateTime);
        }
        // The interval is checked first, so the database is queried only after 60 seconds have
        // passed. A beacon type without an advertisement leaves the time unchanged, so the next
        // beacon is checked at once.
        if (now - lastMessageRequestTime >= REQUEST_INTERVAL && hasAdvertising(beacon.getCategory())) {
            // The time is set when the request is queued, not when it is answered, so requests
            // stay 60 seconds apart even while one is unanswered.
            lastMessageRequestTime = now;
            queue.enqueue("requestAD", new AdvertisingResponseHandler(this), deviceID, (int) beacon.getCategory(), (int) beacon.getIdentifier());
        }
        if (!reporting && now - lastReportTime >= REPORT_INTERVAL) {
            reporting = true;
            // The records are read once, here, and the same list goes both into the request and to
            // its handler.
            List<BeaconUsageRecord> records = usageRecords();
            queue.enqueue("usageReportBatch", new ReportResponseHandler(this, records), records, sdkKey, deviceID);
        }
    }

    /**
     * Whether the last sync named the beacon type among those with an advertisement.
     */
    private boolean hasAdvertising(int beaconType) {
        // Ranges include both ends: type 5 matches a row with message_id_start 1 and
        // message_id_end 10. Any matching row is enough.
        Cursor cursor = writableDb.rawQuery("SELECT message_key FROM message_request_info WHERE message_id_start <= ? AND message_id_end >= ?",
                new String[]{Integer.toString(beaconType), Integer.toString(beaconType)});
        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    private List<BeaconUsageRecord> usageRecords() {
        List<BeaconUsageRecord> records = new ArrayList<BeaconUsageRecord>();
        Cursor cursor = writableDb.query("beacon_info",
                new String[]{"beacon_type", "beacon_id", "battery", "thermal", "moved", "last_time_in_beacon", "last_detected"},
                "report_url = ?", new String[]{reportUrl}, null, null, null);
        while (cursor.moveToNext()) {
            BeaconUsageRecord record = new BeaconUsageRecord();
            // Column indexes follow the projection order above. thermal becomes temperature,
            // last_time_in_beacon becomes beaconTimestamp and last_detected becomes
            // usageTimestamp.
            record.beaconType = cursor.getInt(0);
            record.beaconID = cursor.getInt(1);
            record.battery = cursor.getInt(2);
            record.temperature = cursor.getInt(3);
            record.hasMoved = cursor.getInt(4);
            record.beaconTimestamp = cursor.getLong(5);
            record.usageTimestamp = cursor.getLong(6);
            records.add(record);
        }
        cursor.close();
        return records;
    }
}
