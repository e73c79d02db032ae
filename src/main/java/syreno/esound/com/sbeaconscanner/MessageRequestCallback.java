/*
 * Handles the SOAP reply that lists message id ranges. A non-null reply replaces the whole
 * message_request_info table with one row for each entry that has both start and ending. Whatever
 * the reply, it then stamps last_update_time in update_log and on the owner, and clears the
 * owner's updating flag.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.UUID;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

import syreno.esound.com.sbeaconscanner.soap.ResponseListener;

class MessageRequestCallback implements ResponseListener {
    final BeaconReporter owner;

    MessageRequestCallback(BeaconReporter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onResponse(SoapObject response) {
        if (response != null) {
            // The old ranges are deleted only when a reply arrived, so a null reply keeps the
            // previous rows.
            owner.writableDb.delete("message_request_info", null, null);
            for (int i = 0; i < response.getPropertyCount(); ++i) {
                SoapObject value = (SoapObject) response.getProperty(i);
                ContentValues contentValues = new ContentValues();
                // Each row gets a fresh random key, so CONFLICT_REPLACE never merges two entries,
                // even when their ranges are identical.
                UUID uuid = UUID.randomUUID();
                contentValues.put("message_key", uuid.toString());

                // Entries missing either bound are skipped, so the table can end up empty if no
                // entry is complete.
                if (value.getProperty("start") != null && value.getProperty("ending") != null) {
                    contentValues.put("message_id_start", (String) ((SoapPrimitive) value.getProperty("start")).getValue());
                    contentValues.put("message_id_end", (String) ((SoapPrimitive) value.getProperty("ending")).getValue());
                    owner.writableDb.insertWithOnConflict("message_request_info", "NULLDATA", contentValues, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        }

        ContentValues updateTimeValue = new ContentValues();
        updateTimeValue.put("last_update_time", System.currentTimeMillis() / 1000);
        updateTimeValue.put("log_type", "last_update_time");
        owner.writableDb.insertWithOnConflict("update_log", "NULLDATA", updateTimeValue, SQLiteDatabase.CONFLICT_REPLACE);

        // The flag is cleared on every reply, including a null one, so a new update can begin
        // after a failed request.
        owner.updating = false;
        owner.lastUpdateTime = System.currentTimeMillis() / 1000;
    }
}
