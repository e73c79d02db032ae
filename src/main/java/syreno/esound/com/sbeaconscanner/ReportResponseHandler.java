/*
 * Handles the SOAP reply to a beacon usage report. The first property of the reply is read as a
 * string: "-2" shows a long toast, and "-3" sends a broadcast with the action SUSPEND. Whatever
 * the reply, the reported beacons' rows are then deleted from beacon_info, last_report_time is
 * stamped, and the owner's reporting flag is cleared.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import java.util.List;

import org.ksoap2.serialization.SoapObject;

import syreno.esound.com.sbeaconscanner.soap.BeaconUsageRecord;
import syreno.esound.com.sbeaconscanner.soap.ResponseListener;

class ReportResponseHandler implements ResponseListener {
    final BeaconReporter owner;
    final List<BeaconUsageRecord> beacons;
    ReportResponseHandler(BeaconReporter owner, List<BeaconUsageRecord> beacons) {
        this.owner = owner;
        this.beacons = beacons;
    }

    @Override
    public void onResponse(SoapObject response) {
        if (response != null) {
            if (response.getPropertyCount() > 0) {
                // Any result other than "-2" or "-3" causes no action here.
                String result = response.getPropertyAsString(0);
                //Check Result
                if (result.equals("-2")) {
                    Toast.makeText(owner.context, "Illeagal Usage of this API, please contact Acme for charge.", Toast.LENGTH_LONG).show();
                }
                else if (result.equals("-3")) {
                    Intent intent = new Intent("SUSPEND");
                    owner.context.sendBroadcast(intent);
                }
            }
        }
        // These deletes run even when the reply is null or empty, so reported rows are removed
        // whether or not the server replied.
        for (BeaconUsageRecord usage : beacons) {
            // Type and id are bound as strings for the two placeholders and match every row with
            // that pair, for any report_url.
            String[] args = {Long.toString(usage.beaconType.intValue()), Long.toString(usage.beaconID.intValue())};
            owner.writableDb.delete("beacon_info", "beacon_type = ? AND beacon_id = ?", args);
        }

        ContentValues updateTimeValue = new ContentValues();
        owner.lastReportTime = System.currentTimeMillis() / 1000;
        updateTimeValue.put("last_update_time", System.currentTimeMillis() / 1000);
        updateTimeValue.put("log_type", "last_report_time");
        owner.writableDb.insertWithOnConflict("update_log", "NULLDATA", updateTimeValue, SQLiteDatabase.CONFLICT_REPLACE);

        // Cleared last, after the database writes, so a new report cannot start while this one is
        // still writing.
        owner.reporting = false;
    }
}
