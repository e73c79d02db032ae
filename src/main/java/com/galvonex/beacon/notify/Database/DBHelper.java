/*
 * Opens one writable SQLite database shared by the app's table classes and defines its seven
 * tables. GetDatabase keeps a single handle in a static field and opens a new one when there is
 * none or the old one was closed, and classes such as TableAllIdIndex take that handle.
 * SQLiteOpenHelper runs onCreate on the first open and onUpgrade when the stored version is lower
 * than DB_VERSION.
 */
package com.galvonex.beacon.notify.Database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Help to manage database
 */
public class DBHelper extends SQLiteOpenHelper {
    private static final String TAG = DBHelper.class.getSimpleName();
    private static final String DB_NAME = "BeaconNotification.db";
    /**
     * Raising this value makes the next open call onUpgrade, which wipes every table. Lowering it
     * reaches SQLiteOpenHelper's default onDowngrade, which throws.
     */
    private static final int DB_VERSION = 3030201;
    /**
     * Stays null until the first GetDatabase call. After that, every caller shares this one
     * handle.
     */
    private static SQLiteDatabase sSqLiteDatabase = null;

    /**
     * Private, so a helper is only built inside GetDatabase, and only to open a handle.
     */
    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * The context is used only when a new handle is opened. For example, after
     * TableAllIdIndex.close() has closed the shared handle, the next call opens a fresh one and
     * runs onCreate or onUpgrade if needed.
     */
    static SQLiteDatabase GetDatabase(Context context) {
        if (sSqLiteDatabase == null || !sSqLiteDatabase.isOpen()) {
            sSqLiteDatabase = new DBHelper(context).getWritableDatabase();
        }
        return sSqLiteDatabase;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS BeaconNotifyRepository( _id INTEGER PRIMARY KEY,SessionKey TEXT,SKey TEXT,ProjectId TEXT,ProjectName TEXT,ProjectRole TEXT,ProjectType TEXT,LicenseKey TEXT,ProjectUpdateTime TEXT,SenseBeaconMode INTEGER,SenseEventMode INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS BeaconRepository( _id INTEGER PRIMARY KEY,BeaconKey TEXT,BeaconID INTEGER,UUID TEXT,MajorID INTEGER,MinorID INTEGER,BeaconType INTEGER,PlaceType INTEGER,Name TEXT,MapID TEXT,GpsX TEXT,GpsY TEXT,MapX INTEGER,MapY INTEGER,MapZ INTEGER,ProjectID TEXT,Power INTEGER,BeaconIsTrigger INTEGER,BeaconTriggerTime INTEGER,BeaconUpdateTime TEXT,Vendor TEXT,storeid TEXT,address TEXT,mac TEXT,beaconuniqueid INTEGER,txpower TEXT,neartx TEXT,fartx TEXT,status TEXT,hasEvent TEXT,beacon_group_id TEXT,event_id_list TEXT,MessageTriggerTime INTEGER,RSSI INTEGER)");

        db.execSQL("CREATE TABLE IF NOT EXISTS EventRepository( _id INTEGER PRIMARY KEY,EventID INTEGER,EventUpdateTime TEXT,CardTitle TEXT,CardTitleBackground TEXT,CardTitleColor TEXT,CardContent1 TEXT,CardContent2 TEXT,CardImage TEXT,CardBackground TEXT,CardActionMode INTEGER,CardActionContent TEXT,ConstraintTimeBegin INTEGER,ConstraintTimeEnd INTEGER,ConstraintTimeDateBegin INTEGER,ConstraintTimeDateEnd INTEGER,ConstraintTimeEventPeriodTime INTEGER,ConstraintTimeEventWeekPeriodTime INTEGER,ConstraintLocationEnter INTEGER,ConstraintLocationLeave INTEGER,ConstraintLocationStay INTEGER,ConstraintLocationPeriodTime INTEGER,ConstraintPersonID TEXT,ConstraintApp TEXT,EventActionMode INTEGER,EventActionContent TEXT,EventUserDefineData TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS MessageRepository( _id INTEGER PRIMARY KEY,MessageID INTEGER,MessageFirstGetTime TEXT,MessageTriggerTime TEXT,MessageReadTime TEXT,MessageDismissTime TEXT,MessageGroupId INTEGER,addedFavorite INTEGER,beaconuniqueid INTEGER,BeaconKey TEXT)");

        db.execSQL("CREATE TABLE IF NOT EXISTS DetectedBeaconRepository( _id INTEGER PRIMARY KEY,UUID TEXT,Major INTEGER,Minor INTEGER,Distance INTEGER,BeaconUniqueID INTEGER,Rssi INTEGER,Time TEXT)");

        // The index table's statement and column names are kept in TableAllIdIndex so they match
        // the constants that class queries with.
        db.execSQL(TableAllIdIndex.CREATE_BEACON_EVENT_TABLE);

        db.execSQL("CREATE TABLE IF NOT EXISTS TempBeaconRepository( _id INTEGER PRIMARY KEY,UUID TEXT,Major INTEGER,Minor INTEGER,Distance INTEGER,RSSI INTEGER,BeaconUniqueID INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // No migration is done: every table is dropped and rebuilt empty, so any version increase
        // loses all stored rows.
        if (newVersion > oldVersion) {
            db.execSQL("DROP TABLE IF EXISTS BeaconNotifyRepository");

            db.execSQL("DROP TABLE IF EXISTS BeaconRepository");

            db.execSQL("DROP TABLE IF EXISTS EventRepository");

            db.execSQL("DROP TABLE IF EXISTS MessageRepository");

            db.execSQL("DROP TABLE IF EXISTS DetectedBeaconRepository");

            db.execSQL("DROP TABLE IF EXISTS " + TableAllIdIndex.TABLE_ALL_ID_INDEX);

            db.execSQL("DROP TABLE IF EXISTS TempBeaconRepository");

            // Rebuilds all seven tables with the current schema after the drops above.
            onCreate(db);
        }
    }
}
