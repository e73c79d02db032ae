/*
 * Creates and upgrades the local SQLite schema that the reporting classes write to. It holds
 * beacon sightings, per-time-region counts for beacons and for idle time, message id ranges,
 * message trigger times, and one timestamp row per log type. Every CREATE uses IF NOT EXISTS, so
 * running onCreate again on an existing database leaves the tables in place.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * 建構子
     */
    public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    /**
     * 在Helper 取得db 連線物件的時候，若發現目前的資料庫不存在，會呼叫這個方法，我們可以在這邊直接建立新的資料表格
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The key is beacon_unique_identifier plus report_url, so one beacon can hold a separate
        // row for each report URL.
        db.execSQL("CREATE TABLE IF NOT EXISTS beacon_info ( " +
                        "beacon_unique_identifier VARCHAR NOT NULL, " +
                        "beacon_type INTEGER, " +
                        "beacon_id INTEGER, " +
                        "battery INTEGER, " +
                        "moved INTEGER, " +
                        "thermal INTEGER, " +
                        "last_detected INTEGER, " +
                        "last_time_in_beacon INTEGER, " +
                        "mac_address VARCHAR, " +
                        "report_url VARCHAR, " +
                        " PRIMARY KEY(beacon_unique_identifier, report_url) " +
                        ");"
        );
        // One count row per beacon per time_region; the composite key stops a second row for the
        // same pair.
        db.execSQL("CREATE TABLE IF NOT EXISTS beacon_with_time ( " +
                "beacon_unique_identifier VARCHAR NOT NULL, " +
                "time_region INTEGER NOT NULL, " +
                "time_count INTEGER," +
                        "PRIMARY KEY(beacon_unique_identifier, time_region) " +
                        ");"
        );
        // Same shape as beacon_with_time but without a beacon column, so there is a single count
        // per time_region.
        db.execSQL("CREATE TABLE IF NOT EXISTS idle_info (" +
                "time_region INTEGER NOT NULL, " +
                "time_count INTEGER," +
                "PRIMARY KEY(time_region) " +
                ");"
        );

        // MessageRequestCallback fills this table using random UUIDs as message_key, one row per
        // start and end range.
        db.execSQL("CREATE TABLE IF NOT EXISTS message_request_info (" +
                "message_key VARCHAR UNIQUE NOT NULL, " +
                "message_id_start INTEGER NOT NULL, " +
                "message_id_end INTEGER NOT NULL, " +
                "PRIMARY KEY(message_key) " +
                ");"
        );

        db.execSQL("CREATE TABLE IF NOT EXISTS message_info (" +
                "message_id VARCHAR UNIQUE NOT NULL, " +
                "message_trigger_time INTEGER, " +
                "PRIMARY KEY(message_id) " +
                ");"
        );

        // One row per log_type, such as last_request_time, last_update_time or last_report_time.
        // The response handlers overwrite these rows with CONFLICT_REPLACE.
        db.execSQL("CREATE TABLE IF NOT EXISTS update_log (" +
                "log_type VARCHAR UNIQUE NOT NULL, " +
                "last_update_time INTEGER, " +
                "PRIMARY KEY(log_type) " +
                ");"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version increase drops every table and recreates the schema, so all stored data is
        // lost on upgrade.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS beacon_info;");
            db.execSQL("DROP TABLE IF EXISTS beacon_with_time;");
            db.execSQL("DROP TABLE IF EXISTS idle_info;");
            db.execSQL("DROP TABLE IF EXISTS message_request_info;");
            db.execSQL("DROP TABLE IF EXISTS message_info;");
            db.execSQL("DROP TABLE IF EXISTS update_log;");
            onCreate(db);
        }
    }
}
