package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.LongSparseArray;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A table provide operate method for all id index table
 */
public class TableAllIdIndex {

    // * Table name
    static final String TABLE_ALL_ID_INDEX = "AllIdIndexTable";

    // * Table keys
    static final String KEY_ID = "_id";
    /* package */static final String KEY_PROJECT_ID = "ProjectID";
    /* package */static final String KEY_BEACON_KEY = "BeaconKey";
    /* package */static final String KEY_BEACON_UNIQUE_KEY = "beaconuniqueid";
    /* package */static final String KEY_BEACON_UPDATE_TIME = "BeaconUpdateTime";
    /* package */static final String KEY_EVENT_ID = "EventID";
    /* package */static final String KEY_EVENT_UPDATE_TIME = "EventUpdateTime";
    /* package */static final String KEY_MESSAGE_ID = "MessageID";

    // * SQLite command string
    static final String CREATE_BEACON_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS "
            + TABLE_ALL_ID_INDEX + "( " + KEY_ID + " INTEGER PRIMARY KEY,"
            + KEY_PROJECT_ID + " TEXT," + KEY_BEACON_KEY + " TEXT,"
            + KEY_BEACON_UNIQUE_KEY + " INTEGER,"
            + KEY_BEACON_UPDATE_TIME + " TEXT,"
            + KEY_EVENT_ID + " INTEGER," + KEY_EVENT_UPDATE_TIME + " TEXT,"
            + KEY_MESSAGE_ID + " INTEGER)";

    // /table member
    private Context mContext;
    /**
     * This is the shared handle from DBHelper. Once it is closed, getInstance builds a new
     * instance on a reopened handle.
     */
    private SQLiteDatabase mSQLiteDatabase;

    // /set instance
    private static TableAllIdIndex sInstance = null;

    /**
     * Lazy singleton. The context from the first call is kept for the life of the instance, and
     * contexts passed later are ignored until the handle is closed.
     */
    public static TableAllIdIndex getInstance(Context context) {
        if (sInstance == null || !sInstance.mSQLiteDatabase.isOpen()) {
            sInstance = new TableAllIdIndex(context);
        }
        return sInstance;
    }

    private TableAllIdIndex(Context context) {
        mSQLiteDatabase = DBHelper.GetDatabase(context);
        mContext = context;
    }

    /**
     * Begin transaction
     */
    public void beginTransaction() {
        // Every call must be paired with endTransaction, or the shared handle stays inside the
        // transaction.
        mSQLiteDatabase.beginTransaction();
    }

    /**
     * Mark that transaction success
     */
    public void setTransactionSuccessful() {
        // Changes commit only if this is called before endTransaction, with no further database
        // work between the two calls.
        mSQLiteDatabase.setTransactionSuccessful();
    }

    /**
     * End transaction
     */
    public void endTransaction() {
        // Without a prior setTransactionSuccessful, everything done since beginTransaction is
        // rolled back.
        mSQLiteDatabase.endTransaction();
    }

    /**
     * Close database
     */
    public void close() {
        // Closes the handle shared with every other caller of DBHelper.GetDatabase, not only this
        // table's.
        mSQLiteDatabase.close();
    }

    /**
     * Insert all id index
     *
     * @param beaconProjectId
     *            Beacon project id
     * @param beaconKey
     *            Beacon key
     * @param beaconUniqueId
     *            Beacon unique id
     * @param beaconUpdateTime
     *            Beacon update time
     * @param eventId
     *            Event id
     * @return True if success to do
     */
    public boolean insert(String beaconProjectId, String beaconKey, String beaconUniqueId,
                          String beaconUpdateTime, long eventId) {
        // EventUpdateTime and MessageID are left NULL here and filled by the update methods. The
        // unique id string goes into an INTEGER column, where SQLite stores numeric text such as
        // "12" as the integer 12.
        ContentValues newRow = new ContentValues();
        newRow.put(KEY_PROJECT_ID, beaconProjectId);
        newRow.put(KEY_BEACON_KEY, beaconKey);
        newRow.put(KEY_BEACON_UNIQUE_KEY, beaconUniqueId);
        newRow.put(KEY_BEACON_UPDATE_TIME, beaconUpdateTime);
        newRow.put(KEY_EVENT_ID, eventId);
        mSQLiteDatabase.insert(TABLE_ALL_ID_INDEX, null, newRow);
        return true;
    }

    /**
     * Update event update time by event id
     *
     * @param eventId
     *            Event id
     * @param eventUpdateTime
     *            Event update time
     * @return True if success to do
     */
    boolean updateEventUpdateTimeByEventId(Long eventId, String eventUpdateTime) {
        // The id is inlined into the SQL. A null Long becomes "EventID=null", which matches no
        // row, so the method returns false.
        String where = KEY_EVENT_ID + "=" + eventId;
        ContentValues newValue = new ContentValues();
        newValue.put(KEY_EVENT_UPDATE_TIME, eventUpdateTime);
        // Updates every row with this event id. Returns true when at least one row changed.
        return mSQLiteDatabase.update(TABLE_ALL_ID_INDEX, newValue, where, null) > 0;
    }


    /**
     * Update message id by event id
     *
     * @param eventId
     *            Event id
     * @return True if success to do
     */
    boolean updateMessageIdByEventId(Long eventId) {
        String where = KEY_EVENT_ID + "=" + eventId;
        ContentValues newValue = new ContentValues();
        // The message id is written as the event id itself. After this call,
        // fetchEventIdByMessageId(x) finds these rows under x.
        newValue.put(KEY_MESSAGE_ID, eventId);
        return mSQLiteDatabase.update(TABLE_ALL_ID_INDEX, newValue, where, null) > 0;
    }

    /**
     * Clean all data
     *
     * @return True if success to do
     */
    boolean cleanAllData() {
        // Returns false when the table was already empty, even though nothing failed.
        return mSQLiteDatabase.delete(TABLE_ALL_ID_INDEX, null, null) > 0;
    }

    /**
     * Fetch beacon key, beacon update time and event id of each all ID index
     *
     * @return Array list of all ID index
     */
    public ArrayList<String[]> fetchAllData() {
        // /columns we need
        String[] columns = new String[]{KEY_BEACON_KEY, KEY_BEACON_UPDATE_TIME,
                KEY_EVENT_ID};
        // /to collect result
        ArrayList<String[]> resultList = new ArrayList<>();
        // /not using "Where"
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                null, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // The event id is read as text, and NULL cells become null array entries.
            String[] resultString = new String[]{
                    queryResult.getString(queryResult.getColumnIndex(KEY_BEACON_KEY)),
                    queryResult.getString(queryResult.getColumnIndex(KEY_BEACON_UPDATE_TIME)),
                    queryResult.getString(queryResult.getColumnIndex(KEY_EVENT_ID))};
            resultList.add(resultString);
        }
        // /release
        queryResult.close();
        // /response
        return resultList;
    }

    /**
     * Delete all id index by beacon key and event id
     *
     * @param beaconKey
     *            Beacon key
     * @param eventId
     *            Event id
     * @return True if success to do
     */
    public boolean deleteByBeaconKeyAndEventId(String beaconKey, long eventId) {
        // String.valueOf turns a null key into the text "null", which matches only keys stored
        // literally as "null".
        String[] whereArgs = new String[]{String.valueOf(beaconKey)};
        // The beacon key is bound as an argument. The numeric event id is inlined.
        String where = KEY_BEACON_KEY + "=?" + " and " + KEY_EVENT_ID + "=" + eventId;
        return mSQLiteDatabase.delete(TABLE_ALL_ID_INDEX, where, whereArgs) > 0;
    }

    /**
     * Fetch all beacon key and update time
     *
     * @return HashMap of beacon key and update time
     */
    public HashMap<String, String> fetchAllBeaconKeyAndUpdateTime() {
        // /columns we need
        String[] columns = new String[]{KEY_BEACON_KEY, KEY_BEACON_UPDATE_TIME};
        // /to collect result
        HashMap<String, String> resultMap = new HashMap<>();
        // /not using "Where"
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                null, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // There is one map entry per beacon key. If a key appears in several rows, the update
            // time of the last row read wins.
            resultMap.put(queryResult.getString(queryResult.getColumnIndex(KEY_BEACON_KEY)),
                    queryResult.getString(queryResult.getColumnIndex(KEY_BEACON_UPDATE_TIME)));
        }
        // /release
        queryResult.close();
        // /response
        return resultMap;
    }


    /**
     * Fetch all event id and update time
     *
     * @return LongSparseArray of event id and update time
     */
    public LongSparseArray<String> fetchAllEventIdAndUpdateTime() {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID, KEY_EVENT_UPDATE_TIME};
        // /to collect result
        LongSparseArray<String> longSparseResultArray = new LongSparseArray<>();
        // /not using "Where"
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                null, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // getLong reads a NULL EventID as 0, so such rows share key 0. For a duplicated event
            // id, the last row read wins.
            longSparseResultArray.put(queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)),
                    queryResult.getString(queryResult.getColumnIndex(KEY_EVENT_UPDATE_TIME)));
        }
        // /release
        queryResult.close();
        // /response
        return longSparseResultArray;
    }
    /**
     * Fetch all beacon key
     *
     * @return Array list of beacon key
     */
    public ArrayList<String> fetchAllBeaconKey() {
        // /columns we need
        String[] columns = new String[]{KEY_BEACON_KEY};
        // /to collect result
        ArrayList<String> resultList = new ArrayList<>();
        // /not using "Where"
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                null, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // Duplicates and null keys are kept, one entry per row.
            resultList.add(queryResult.getString(queryResult.getColumnIndex(KEY_BEACON_KEY)));
        }
        // /release
        queryResult.close();
        // /response
        return resultList;
    }

    /**
     * Fetch all non-zero beacon unique id
     *
     * @return Array list of beacon unique id
     */
    public ArrayList<Long> fetchAllBeaconUniqueId() {
        // /columns we need
        String[] columns = new String[]{KEY_BEACON_UNIQUE_KEY};
        // /to collect result
        ArrayList<Long> resultList = new ArrayList<>();
        // /not using "Where"
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                null, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // getLong returns 0 for NULL, so this skips rows with no unique id as well as rows
            // storing 0.
            if (queryResult.getLong(queryResult.getColumnIndex(KEY_BEACON_UNIQUE_KEY)) != 0) {
                resultList.add(queryResult.getLong(queryResult.getColumnIndex(KEY_BEACON_UNIQUE_KEY)));
            }
        }
        // /release
        queryResult.close();
        // /response
        return resultList;
    }

    /**
     * Fetch all event id by beacon id
     *
     * @param beaconId  beacon id
     * @return Array list of event id
     */
    public ArrayList<Long> fetchAllEventIdByBeaconId(long beaconId) {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID};
        // /to collect result
        ArrayList<Long> resultList = new ArrayList<>();
        // /where
        // The index keeps no beacon id, so the beacon's key is taken from BeaconRepository.
        String where = KEY_BEACON_KEY + " IN (SELECT " + TableBeacon.KEY_BEACON_KEY + " FROM "
                + TableBeacon.TABLE_BEACON + " WHERE " + TableBeacon.KEY_BEACON_ID + "=?)";
        String[] whereArgs = new String[]{String.valueOf(beaconId)};
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, whereArgs, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            if (queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)) != 0) {
                resultList.add(queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)));
            }
        }
        // /release
        queryResult.close();
        // /response
        return resultList;
    }
    /**
     * Fetch all event id by beacon unique id
     *
     * @param beaconUniqueId  beacon unique id
     * @return Array list of event id
     */
    public ArrayList<Long> fetchAllEventIdByBeaconUniqueId(long beaconUniqueId) {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID};
        // /to collect result
        ArrayList<Long> resultList = new ArrayList<>();
        // /where
        String where = KEY_BEACON_UNIQUE_KEY + "=" + beaconUniqueId + " " + "COLLATE NOCASE";
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // Rows whose EventID is NULL or 0 are left out.
            if (queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)) != 0) {
                resultList.add(queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)));
            }
        }
        // /release
        queryResult.close();
        // /response
        return resultList;
    }

    /**
     * Fetch all event id by beacon key
     *
     * @param beaconKey beacon key
     * @return Array list of event id
     */
    public ArrayList<Long> fetchAllEventIdByBeaconKey(String beaconKey) {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID};
        // /to collect result
        ArrayList<Long> resultList = new ArrayList<>();
        // /where
        String where = KEY_BEACON_KEY + "=?" + " " + "COLLATE NOCASE";
        // A null key becomes the text "null" here, with the same effect as in
        // deleteByBeaconKeyAndEventId.
        String[] whereArgs = new String[]{String.valueOf(beaconKey)};
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, whereArgs, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            if (queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)) != 0) {
                resultList.add(queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID)));
            }
        }
        // /release
        queryResult.close();
        // /response
        return resultList;
    }

    /**
     * Returns 0 when no row matches. When several rows match, the event id of the last row read is
     * returned.
     */
    public Long fetchEventIdByMessageId(long messageId) {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID};
        long result = 0;
        // /where
        String where = KEY_MESSAGE_ID + "=" + messageId;
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            result = queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID));
        }
        // /release
        queryResult.close();
        // /response
        return result;
    }

    /**
     * Returns 0 when no row matches or when the matching MessageID is still NULL. The last
     * matching row wins.
     */
    public Long fetchMessageIdByEventId(long eventId) {
        // /columns we need
        String[] columns = new String[]{KEY_MESSAGE_ID};
        long result = 0;
        // /where
        String where = KEY_EVENT_ID + "=" + eventId;
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            result = queryResult.getLong(queryResult.getColumnIndex(KEY_MESSAGE_ID));
        }
        // /release
        queryResult.close();
        // /response
        return result;
    }

    /**
     * True when any row carries this message id, even if that row's EventID is NULL.
     */
    public boolean isEventIdExitByMessageId(long messageId) {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID};
        boolean isExit = false;
        // /where
        String where = KEY_MESSAGE_ID + "=" + messageId;
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, null, null, null, null, null);
        // moveToFirst is false only for an empty result.
        if (queryResult.moveToFirst()) {
            isExit = true;
        }
        // /release
        queryResult.close();
        // /response
        return isExit;
    }

    /**
     * Returns 0 when no row matches or when the event of the last matching row is not in advertise
     * action mode.
     */
    public Long fetchAdvertiseEventIdByMessageId(long messageId) {
        // /columns we need
        String[] columns = new String[]{KEY_EVENT_ID};
        long result = 0;
        // /where
        String where = KEY_MESSAGE_ID + "=" + messageId;
        // /query
        Cursor queryResult = mSQLiteDatabase.query(TABLE_ALL_ID_INDEX, columns,
                where, null, null, null, null, null);
        // /handle query result
        while (queryResult.moveToNext()) {
            // Each row overwrites the previous result, so only the last row's advertise check
            // decides the return value.
            result = queryResult.getLong(queryResult.getColumnIndex(KEY_EVENT_ID));
            TableEvent eventDB = TableEvent.getInstance(mContext);
            if (!eventDB.isEventActionModeEqualAdvertise(result)) {
                result = 0;
            }
        }
        // /release
        queryResult.close();
        // /response
        return result;
    }
}
