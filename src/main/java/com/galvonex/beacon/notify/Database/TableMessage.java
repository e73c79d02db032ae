/*
 * Keeps one row per received message in a SQLite table and rebuilds full message objects by
 * joining each row with event, beacon and id-index data from other tables. A single shared
 * instance, built by getInstance on a handle from DBHelper, serves all callers; close shuts that
 * handle, and the next getInstance builds a new instance. Inserts store the message times and
 * beacon identity and then update TableAllIdIndex by event id. Updates stamp the trigger, read or
 * dismiss column with the current formatted date, or set the favorite flag to 1. Reads select rows
 * whose read or dismiss time is a single space.
 */
package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.DataEvent;
import com.galvonex.beacon.notify.Data.DataMessage;
import com.galvonex.beacon.notify.Data.GSONBeacon;
import com.galvonex.beacon.notify.Utils;

import java.util.ArrayList;
import java.util.List;

public class TableMessage {

    final static String TABLE_MESSAGE = "MessageRepository";

    final static String KEY_ID = "_id";
    final static String KEY_MESSAGE_ID = "MessageID";
    final static String KEY_MESSAGE_FIRST_GET_TIME = "MessageFirstGetTime";
    final static String KEY_MESSAGE_TRIGGER_TIME = "MessageTriggerTime";
    final static String KEY_MESSAGE_READ_TIME = "MessageReadTime";
    final static String KEY_MESSAGE_DISMISS_TIME = "MessageDismissTime";
    final static String KEY_MESSAGE_GROUP_ID = "MessageGroupId";
    final static String KEY_MESSAGE_ADD_FAVORITE = "addedFavorite";

        /**
         * SQLite assigns _id itself because it is INTEGER PRIMARY KEY. MessageID has no unique
         * constraint, so several rows can share one id, and every update below that matches by
         * MessageID changes all of them. No method in this class writes the group column, which
         * fetchAllUnreadAdvertiseDistinctMessage groups by.
         */
        final static String CREATE_MESSAGE_TABLE = "CREATE TABLE IF NOT EXISTS "+TABLE_MESSAGE+"( "+KEY_ID+" INTEGER PRIMARY KEY,"+KEY_MESSAGE_ID+" INTEGER,"
                +KEY_MESSAGE_FIRST_GET_TIME +" TEXT,"
                +KEY_MESSAGE_TRIGGER_TIME+" TEXT,"
                +KEY_MESSAGE_READ_TIME+" TEXT,"
                +KEY_MESSAGE_DISMISS_TIME +" TEXT,"
                +KEY_MESSAGE_GROUP_ID +" INTEGER,"
                +KEY_MESSAGE_ADD_FAVORITE +" INTEGER,"
                +"beaconuniqueid INTEGER,"
                +"BeaconKey TEXT)";

    /**
     * Kept so that methods can fetch the TableAllIdIndex, TableEvent and TableBeacon singletons.
     */
    private Context mContext;
    private SQLiteDatabase mSQLiteDatabase;
    private static TableMessage sInstance;

    private TableMessage(Context context) {
        this.mSQLiteDatabase = DBHelper.GetDatabase(context);
        this.mContext = context;
    }

    /**
     * The first context passed in is kept until the handle is closed. Later calls return that
     * same instance and ignore their argument.
     */
    public static TableMessage getInstance(Context context) {
        // A new instance is built when none exists or when the held handle has been closed, so
        // calling close on the shared instance does not leave later callers with a dead handle.
        if (sInstance == null || !sInstance.mSQLiteDatabase.isOpen()) {
            sInstance = new TableMessage(context);
        }
        return sInstance;
    }

    /**
     * This closes the database handle held by the shared instance. The next getInstance call
     * builds a new instance on a reopened handle.
     */
    public void close() {
        mSQLiteDatabase.close();
    }

    /**
     * Passing a null where clause deletes every row, and delete then returns the number of rows
     * removed. On an already empty table the count is 0, so the method returns false.
     */
    public boolean cleanAllData(){
        return mSQLiteDatabase.delete(TABLE_MESSAGE, null, null) > 0;
    }

    /**
     * The trigger time starts out equal to the get time, and the favorite flag starts at 0. The
     * return value of insert is not read, so the method returns true whenever the index update
     * call below returns.
     */
    public boolean insert(DataMessage messageData) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MESSAGE_ID, messageData.getInMessageID());
        initialValues.put(KEY_MESSAGE_FIRST_GET_TIME, messageData.getInMessageGetTime());
        initialValues.put(KEY_MESSAGE_TRIGGER_TIME, messageData.getInMessageGetTime());
        initialValues.put(KEY_MESSAGE_READ_TIME, messageData.getInMessageReadTime());
        initialValues.put(KEY_MESSAGE_DISMISS_TIME, messageData.getInMessageDismissTime());
        initialValues.put(KEY_MESSAGE_ADD_FAVORITE, 0);
        initialValues.put("beaconuniqueid", messageData.getInBeaconUniqueID());
        initialValues.put("BeaconKey", messageData.getInBeaconKey());
        mSQLiteDatabase.insert(TABLE_MESSAGE, null, initialValues);

        // The index is updated only after the message row has been written, and it is keyed by the
        // message's event id, not by its message id.
        TableAllIdIndex mTableAllIdIndex = TableAllIdIndex.getInstance(mContext);
        mTableAllIdIndex.updateMessageIdByEventId(messageData.getInEventID());
        return true;
    }

    /**
     * Restores the row to its just-received state. The trigger time goes back to the get time and
     * the favorite flag to 0, while BeaconKey keeps its stored value. Returns true when at least
     * one row with this MessageID was changed.
     */
    public boolean resetMessage(DataMessage messageData) {
        // The id is a long concatenated straight into the clause, so it needs no quoting. The
        // other id-based methods build their clauses the same way.
        String where = KEY_MESSAGE_ID + "=" + messageData.getInMessageID();

        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MESSAGE_FIRST_GET_TIME, messageData.getInMessageGetTime());
        initialValues.put(KEY_MESSAGE_TRIGGER_TIME, messageData.getInMessageGetTime());
        initialValues.put(KEY_MESSAGE_READ_TIME, messageData.getInMessageReadTime());
        initialValues.put(KEY_MESSAGE_DISMISS_TIME, messageData.getInMessageDismissTime());
        initialValues.put(KEY_MESSAGE_ADD_FAVORITE, 0);
        initialValues.put("beaconuniqueid", messageData.getInBeaconUniqueID());

        return mSQLiteDatabase.update(TABLE_MESSAGE, initialValues, where, null) > 0;
    }

    public boolean updateBeaconUniqueIdByMsgId(long inMessageID,long inBeaconUniqueID){
        ContentValues initialValues = new ContentValues();
        initialValues.put("beaconuniqueid", inBeaconUniqueID);
        String where = KEY_MESSAGE_ID + "=" + inMessageID;
        return mSQLiteDatabase.update(TABLE_MESSAGE, initialValues, where, null) > 0;
    }

    /**
     * All rows with this MessageID get the same timestamp. Returns false when no row matches.
     */
    public boolean updateMessageTriggerTimeByMsgId(long messageId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MESSAGE_TRIGGER_TIME, Utils.GetFormatNowDate());
        String where = KEY_MESSAGE_ID + "=" + messageId;

        return mSQLiteDatabase.update(TABLE_MESSAGE, initialValues, where, null) > 0;
    }

    public boolean updateMessageReadTimeByMessageId(long inMessageID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MESSAGE_READ_TIME, Utils.GetFormatNowDate());
        String where = KEY_MESSAGE_ID + "=" + inMessageID;

        return mSQLiteDatabase.update(TABLE_MESSAGE, initialValues, where, null) > 0;
    }

    public boolean updateMsgToDismissByMsgID(long messageID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MESSAGE_DISMISS_TIME, Utils.GetFormatNowDate());
        String where = KEY_MESSAGE_ID + "=" + messageID;

        return mSQLiteDatabase.update(TABLE_MESSAGE, initialValues, where, null) > 0;
    }

    public boolean updateToAddedFavoriteByMessageId(long messageID) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_MESSAGE_ADD_FAVORITE, 1);
        String where = KEY_MESSAGE_ID + "=" + messageID;

        return mSQLiteDatabase.update(TABLE_MESSAGE, initialValues, where, null) > 0;
    }

    /**
     * If several rows share the id, each one is mapped in turn and the last one wins. If no row
     * matches, the caller gets a blank DataMessage, never null.
     */
    public DataMessage fetchMessageDataByMsgID(long messageID) {
        DataMessage messageData = new DataMessage();

        String where = KEY_MESSAGE_ID +"="+ messageID;
        Cursor cursor = mSQLiteDatabase.query(TABLE_MESSAGE, null, where, null, null, null, null, null);
        while (cursor.moveToNext()) {
            messageData = getMessageData(cursor);
        }
        cursor.close();
        return messageData;
    }

    /**
     * DISTINCT compares all columns, including the unique _id, so it never merges two rows. Rows
     * come back newest trigger time first, and ties are ordered by MessageID. The trigger time is
     * TEXT, so the sort is a string comparison.
     */
    public List<DataMessage> fetchAllReadableAdvertiseDistinctMessageIdAndMessageWithoutGroup() {
        List<DataMessage> messageDataList = new ArrayList<>();

        String where = KEY_MESSAGE_DISMISS_TIME + "=' '";
        Cursor cursor = mSQLiteDatabase.query(true, TABLE_MESSAGE, null, where, null, null, null, KEY_MESSAGE_TRIGGER_TIME + " DESC, "
                + KEY_MESSAGE_ID + " ASC", null);

        while (cursor.moveToNext()) {
            TableAllIdIndex mTableAllIdIndex = TableAllIdIndex.getInstance(mContext);
            // A row is kept only when TableAllIdIndex reports an event for its MessageID. Rows
            // failing that check are dropped silently.
            if (mTableAllIdIndex.isEventIdExitByMessageId(cursor.getLong(cursor.getColumnIndex(KEY_MESSAGE_ID)))) {
                messageDataList.add(getAdvertiseMessageData(cursor));
            }
        }
        cursor.close();
        return messageDataList;
    }

    public List<DataMessage> fetchAllUnreadAdvertiseDistinctMessage() {
        List<DataMessage> messageDataList = new ArrayList<>();

        // The subquery keeps only messages whose MessageID equals an EventID in EventRepository
        // with EventActionMode 60, so message ids are matched directly against event ids.
        String where = KEY_MESSAGE_READ_TIME + "=' ' and " + KEY_MESSAGE_ID + " IN (SELECT EventID FROM EventRepository WHERE EventActionMode=60)";
        // Grouping by the group column returns one row per group, and SQLite takes the other
        // columns from one arbitrary row of that group. SQLite puts all rows with a null group
        // into a single group, so those collapse to one result.
        Cursor cursor = mSQLiteDatabase.query(true, TABLE_MESSAGE, null, where, null, KEY_MESSAGE_GROUP_ID, null, KEY_MESSAGE_TRIGGER_TIME + " DESC", null);

        while (cursor.moveToNext()) {
            messageDataList.add(getAdvertiseMessageData(cursor));
        }
        cursor.close();
        return messageDataList;
    }

    /**
     * Counts rows, not distinct ids. For example, three rows with a blank read time, two of them
     * indexed, and one of those with advertise event id 0 give a count of 1.
     */
    public int fetchUnreadAdvertiseMessageCount() {
        List<Long> resultMessageIdList = new ArrayList<>();
        int count = 0;

        String where = KEY_MESSAGE_READ_TIME + "=' '";
        Cursor cursor = mSQLiteDatabase.query(TABLE_MESSAGE, null, where, null, null, null, null);

        while (cursor.moveToNext()) {
            resultMessageIdList.add(cursor.getLong(cursor.getColumnIndex(KEY_MESSAGE_ID)));
        }
        // The ids are collected first and the cursor is closed only after this loop. Each id costs
        // two index lookups.
        for (long aMessageID : resultMessageIdList) {
            TableAllIdIndex mDBAllIdIndex = TableAllIdIndex.getInstance(mContext);
            if (mDBAllIdIndex.isEventIdExitByMessageId(aMessageID)){
                if (mDBAllIdIndex.fetchAdvertiseEventIdByMessageId(aMessageID).longValue() != 0L) {
                    count++;
                }
            }
        }
        cursor.close();

        return count;
    }

    /**
     * Delegates straight to TableAllIdIndex. No row in this table is read.
     */
    public long fetchEventIdByMessageId(long messageId) {
        TableAllIdIndex mDBAllIdIndex = TableAllIdIndex.getInstance(mContext);
        return mDBAllIdIndex.fetchEventIdByMessageId(messageId);
    }

    /**
     * Reads beaconuniqueid from the first matching row, or uses 0 when no row matches. The value
     * is then passed to TableBeacon in either case, so the final result depends on how that method
     * treats 0.
     */
    public long fetchBeaconIdByMessageId(long messageId){
        String[] columns = new String[]{"beaconuniqueid"};
        String where = KEY_MESSAGE_ID + "=" + messageId;
        long beaconUniqueID = 0;
        Cursor c =
                mSQLiteDatabase.query(TABLE_MESSAGE, columns, where, null, null, null, null);

        if (c.moveToFirst()){
            beaconUniqueID = c.getLong(c.getColumnIndex("beaconuniqueid"));
        }
        c.close();
        TableBeacon mDBBeacon =
                TableBeacon.getInstance(mContext);
        return mDBBeacon.fetchBeaconIDByBeaconUniqueId(beaconUniqueID);
    }

    /**
     * Only the MessageID column is requested. The method returns true if any row matches,
     * regardless of how many.
     */
    public boolean isMessageExitByMessageID(long messageID) {
        String[] columns = new String[]{KEY_MESSAGE_ID};
        String where = KEY_MESSAGE_ID + "=" + messageID;
        boolean resultBoolean = false;
        Cursor c =
                mSQLiteDatabase.query(TABLE_MESSAGE, columns, where , null, null, null, null, null);

        if (c.moveToFirst()){
            resultBoolean = true;
        }
        c.close();
        return resultBoolean;
    }

    /**
     * Builds the list form of a message. When TableEvent returns null for this id, only the
     * message-row fields are filled, and the event and card fields keep DataMessage defaults.
     */
    private DataMessage getAdvertiseMessageData(Cursor cursor) {
        DataMessage messageData = new DataMessage();

        // Message Element
        messageData.setInMessageID(cursor.getLong(cursor.getColumnIndex(KEY_MESSAGE_ID)));
        messageData.setInMessageGetTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_FIRST_GET_TIME)));
        messageData.setInMessageTriggerTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_TRIGGER_TIME)));
        messageData.setInMessageDismissTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_DISMISS_TIME)));
        messageData.setInMessageReadTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_READ_TIME)));
        messageData.setInMessageAddedFavorite(cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_ADD_FAVORITE)));

        TableEvent mDbEvent =
                TableEvent.getInstance(mContext);
        // The row's MessageID is passed as the event id, which matches the EventID comparison in
        // the unread query above.
        DataEvent eventData = mDbEvent.fetchAdvertiseEventDataByEventID(cursor.getLong(cursor.getColumnIndex(KEY_MESSAGE_ID)));
        if (eventData != null) {
            // Event Element
            messageData.setInEventID(eventData.inEventID);
            // String concatenation turns the end-date field into text whatever its type.
            messageData.setInEventEndData("" + eventData.inConstraintTimeDateEnd);

            // Card Element
            messageData.setInMessageCardTitle(eventData.inCardTitle);
            messageData.setInMessageCardTitleBackground(eventData.inCardTitleBackgroundColor);
            messageData.setInMessageCardTitleColor(eventData.inCardTitleColor);
            messageData.setInMessageCardImageURL(eventData.inCardImageURL);
            messageData.setInMessageCardBackground(eventData.inCardBackground);
            messageData.setInMessageCardContent1(eventData.inCardContentText1);
            messageData.setInMessageCardContent2(eventData.inCardContentText2);
            messageData.setInMessageCardActionMode(eventData.inCardAdActionMode);
            messageData.setInMessageCardActionContent(eventData.inCardAdActionContent);

            // Event Element
            messageData.setInMessageActionMode(eventData.inEventBasicAction);
            messageData.setInMessageContent(eventData.inEventContent);
            messageData.setInMessageUserDefineData(eventData.inEventUserDefineData);
        }
        return messageData;
    }

    /**
     * Builds the full form used by fetchMessageDataByMsgID. Both TableEvent and TableBeacon must
     * return an object for this row, because their fields are read without a null check. This form
     * also copies the beacon's position, ids and key.
     */
    private DataMessage getMessageData(Cursor cursor) {
        DataMessage messageData = new DataMessage();

        // Message Element
        messageData.setInMessageID(cursor.getLong(cursor.getColumnIndex(KEY_MESSAGE_ID)));
        messageData.setInMessageGetTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_FIRST_GET_TIME)));
        messageData.setInMessageTriggerTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_TRIGGER_TIME)));
        messageData.setInMessageDismissTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_DISMISS_TIME)));
        messageData.setInMessageReadTime(cursor.getString(cursor.getColumnIndex(KEY_MESSAGE_READ_TIME)));
        messageData.setInMessageAddedFavorite(cursor.getInt(cursor.getColumnIndex(KEY_MESSAGE_ADD_FAVORITE)));

        TableEvent mDbEvent =
                TableEvent.getInstance(mContext);
        DataEvent eventData = mDbEvent.fetchEventDataByEventID(cursor.getLong(cursor.getColumnIndex(KEY_MESSAGE_ID)));
        // Event Element
        messageData.setInEventID(eventData.inEventID);
        messageData.setInEventEndData("" + eventData.inConstraintTimeDateEnd);

        // Card Element
        messageData.setInMessageCardTitle(eventData.inCardTitle);
        messageData.setInMessageCardTitleBackground(eventData.inCardTitleBackgroundColor);
        messageData.setInMessageCardImageURL(eventData.inCardImageURL);
        messageData.setInMessageCardBackground(eventData.inCardBackground);
        messageData.setInMessageCardContent1(eventData.inCardContentText1);
        messageData.setInMessageCardContent2(eventData.inCardContentText2);
        messageData.setInMessageCardActionMode(eventData.inCardAdActionMode);
        messageData.setInMessageCardActionContent(eventData.inCardAdActionContent);

        // Event Element
        messageData.setInMessageActionMode(eventData.inEventBasicAction);
        messageData.setInMessageContent(eventData.inEventContent);
        messageData.setInMessageUserDefineData(eventData.inEventUserDefineData);

        TableBeacon mDbBeacon =
                TableBeacon.getInstance(mContext);
        // The beacon is found through the stored BeaconKey, not through beaconuniqueid.
        GSONBeacon beaconData = mDbBeacon.fetchBeaconDataByBeaconKey(cursor.getString(cursor.getColumnIndex("BeaconKey")));
        // Beacon Element
        messageData.setInBeaconID(beaconData.inBeaconID);
        messageData.setInBeaconMapX(beaconData.inMapX);
        messageData.setInBeaconMapY(beaconData.inMapY);
        messageData.setInBeaconGpsX(beaconData.inGpsX);
        messageData.setInBeaconGpsY(beaconData.inGpsY);
        // The beacon unique id is stored as a string and parsed here. Long.parseLong throws
        // NumberFormatException if it is not a plain decimal number.
        messageData.setInBeaconUniqueID(Long.parseLong(beaconData.inBeaconUniqueId));
        messageData.setInBeaconKey(beaconData.inBeaconKey);
        return messageData;
    }
}
