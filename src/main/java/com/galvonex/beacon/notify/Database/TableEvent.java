/*
 * Keeps event definitions in one SQLite table and maps rows back into DataEvent objects. Each row
 * holds card display fields, time, date, location, person and app constraints, and an action mode
 * with its content. A single shared instance wraps one database handle. Callers write GSONEvent
 * objects through insert or update, and every read goes through getEventData to turn a cursor row
 * into a DataEvent. Rows are found by EventID rather than by the _id key, and some lookups also
 * filter on action mode 60 or 12. Only insert also pushes the event's update time into
 * TableAllIdIndex.
 */
package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.DataEvent;
import com.galvonex.beacon.notify.Data.GSONEvent;

import java.util.ArrayList;
import java.util.List;

public class TableEvent
{
    /**
     * This one handle is shared by every caller of getInstance. Once it is closed, getInstance
     * builds a fresh instance around a new handle.
     */
    private SQLiteDatabase mSQLiteDatabase;
    /**
     * Kept only so insert can reach TableAllIdIndex with the same Context.
     */
    private Context mContext;
    private static TableEvent sInstance;

    /**
     * Fields are mapped by these column names, not by position. A rename must be made here, in the
     * schema string, and in both the write and read paths.
     */
    public static final String TABLE_EVENT = "EventRepository";

    public static final String KEY_ID = "_id";
    public static final String KEY_EVENT_ID = "EventID";
    public static final String KEY_EVENT_UPDATE_TIME = "EventUpdateTime";
    public static final String KEY_CARD_TITLE = "CardTitle";
    public static final String KEY_CARD_TITLE_BACKGROUND = "CardTitleBackground";
    public static final String KEY_CARD_TITLE_COLOR = "CardTitleColor";
    public static final String KEY_CARD_CONTENT_1 = "CardContent1";
    public static final String KEY_CARD_CONTENT_2 = "CardContent2";
    public static final String KEY_CARD_IMAGE = "CardImage";
    public static final String KEY_CARD_BACKGROUND = "CardBackground";
    public static final String KEY_CARD_AD_ACTION_MODE = "CardActionMode";
    public static final String KEY_CARD_AD_ACTION_CONTENT = "CardActionContent";
    public static final String KEY_CONSTRAINT_TIME_BEGIN = "ConstraintTimeBegin";
    public static final String KEY_CONSTRAINT_TIME_END = "ConstraintTimeEnd";
    public static final String KEY_CONSTRAINT_DATE_BEGIN = "ConstraintTimeDateBegin";
    public static final String KEY_CONSTRAINT_DATE_END = "ConstraintTimeDateEnd";
    public static final String KEY_CONSTRAINT_TIME_PERIOD_TIME = "ConstraintTimeEventPeriodTime";
    public static final String KEY_CONSTRAINT_TIME_WEEK_TIME = "ConstraintTimeEventWeekPeriodTime";
    public static final String KEY_CONSTRAINT_LOCATION_ENTER = "ConstraintLocationEnter";
    public static final String KEY_CONSTRAINT_LOCATION_LEAVE = "ConstraintLocationLeave";
    public static final String KEY_CONSTRAINT_LOCATION_STAY = "ConstraintLocationStay";
    public static final String KEY_CONSTRAINT_LOCATION_STAY_PERIOD_TIME = "ConstraintLocationPeriodTime";
    public static final String KEY_CONSTRAINT_PERSON_ID = "ConstraintPersonID";
    public static final String KEY_CONSTRAINT_APP = "ConstraintApp";
    public static final String KEY_EVENT_ACTION_MODE = "EventActionMode";
    public static final String KEY_EVENT_CONTENT = "EventActionContent";
    public static final String KEY_EVENT_USER_DEFINE_DATA = "EventUserDefineData";


    /**
     * The key column is written as the literal "_id", so it must stay equal to KEY_ID for
     * getEventData to find it. EventID has no UNIQUE constraint, so the schema allows several rows
     * with the same EventID. IF NOT EXISTS makes a repeat run harmless, but it never changes an
     * existing table, so a new column here does not reach devices that already have the table.
     */
    public static final String CREATE_EVENT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_EVENT
            + "( _id INTEGER PRIMARY KEY,"
            + KEY_EVENT_ID + " INTEGER,"
            + KEY_EVENT_UPDATE_TIME + " TEXT,"

            + KEY_CARD_TITLE + " TEXT,"
            + KEY_CARD_TITLE_BACKGROUND + " TEXT,"
            + KEY_CARD_TITLE_COLOR + " TEXT,"
            + KEY_CARD_CONTENT_1 + " TEXT,"
            + KEY_CARD_CONTENT_2 + " TEXT,"
            + KEY_CARD_IMAGE + " TEXT,"
            + KEY_CARD_BACKGROUND + " TEXT,"
            + KEY_CARD_AD_ACTION_MODE + " INTEGER,"
            + KEY_CARD_AD_ACTION_CONTENT + " TEXT,"

            + KEY_CONSTRAINT_TIME_BEGIN + " INTEGER,"
            + KEY_CONSTRAINT_TIME_END + " INTEGER,"
            + KEY_CONSTRAINT_DATE_BEGIN + " INTEGER,"
            + KEY_CONSTRAINT_DATE_END + " INTEGER,"
            + KEY_CONSTRAINT_TIME_PERIOD_TIME + " INTEGER,"
            + KEY_CONSTRAINT_TIME_WEEK_TIME + " INTEGER,"

            + KEY_CONSTRAINT_LOCATION_ENTER + " INTEGER,"
            + KEY_CONSTRAINT_LOCATION_LEAVE + " INTEGER,"
            + KEY_CONSTRAINT_LOCATION_STAY + " INTEGER,"
            + KEY_CONSTRAINT_LOCATION_STAY_PERIOD_TIME + " INTEGER,"
            + KEY_CONSTRAINT_PERSON_ID + " TEXT,"
            + KEY_CONSTRAINT_APP + " TEXT,"

            + KEY_EVENT_ACTION_MODE + " INTEGER,"
            + KEY_EVENT_CONTENT + " TEXT,"
            + KEY_EVENT_USER_DEFINE_DATA + " TEXT)";


    // Instance
    public static TableEvent getInstance(Context context)
    {
        // The check is not synchronized. Only the Context from the first call is kept, and the
        // Context passed on any later call is ignored until the handle is closed.
        if(sInstance == null || !sInstance.mSQLiteDatabase.isOpen())
        {
            sInstance = new TableEvent(context);
        }
        return sInstance;
    }


    private TableEvent(Context context)
    {
        // mContext is stored next to the handle because insert needs it later to open
        // TableAllIdIndex.
        mSQLiteDatabase = DBHelper.GetDatabase(context);
        mContext = context;
    }

    /**
     * These three calls pass straight through to the shared handle and follow the SQLiteDatabase
     * pattern: begin, then setTransactionSuccessful once the work is done, then endTransaction in
     * every case. Ending without marking success rolls back everything since begin.
     */
    public void beginTransaction()
    {
        mSQLiteDatabase.beginTransaction();
    }

    public void setTransactionSuccessful()
    {
        mSQLiteDatabase.setTransactionSuccessful();
    }

    public void endTransaction()
    {
        mSQLiteDatabase.endTransaction();
    }

    /**
     * Closes the handle shared through sInstance. Any other holder of this instance keeps a closed
     * handle, while the next getInstance call replaces the instance.
     */
    public void close()
    {
        mSQLiteDatabase.close();
    }


    /**
     * Builds one ContentValues holding every column except _id, which SQLite assigns. Nothing
     * checks whether the EventID already exists, so calling this twice for one event leaves two
     * rows. Callers that may already hold the event should use update instead.
     */
    public boolean insert(GSONEvent dataEvent)
    {

        ContentValues values = new ContentValues();

        // Content Value Put for DataEvent
        values.put(KEY_EVENT_ID, dataEvent.inEventID);
        values.put(KEY_EVENT_UPDATE_TIME, dataEvent.inEventUpdateTime);

        values.put(KEY_CARD_TITLE, dataEvent.inCardTitle);
        values.put(KEY_CARD_TITLE_BACKGROUND, dataEvent.inCardTitleBackgroundColor);
        values.put(KEY_CARD_TITLE_COLOR, dataEvent.inCardTitleColor);

        values.put(KEY_CARD_CONTENT_1, dataEvent.inCardContentText1);
        values.put(KEY_CARD_CONTENT_2, dataEvent.inCardContentText2);

        values.put(KEY_CARD_IMAGE, dataEvent.inCardImageURL);
        values.put(KEY_CARD_BACKGROUND, dataEvent.inCardBackground);

        values.put(KEY_CARD_AD_ACTION_MODE, dataEvent.inCardAdActionMode);
        values.put(KEY_CARD_AD_ACTION_CONTENT, dataEvent.inCardAdActionContent);


        values.put(KEY_CONSTRAINT_TIME_BEGIN, dataEvent.inConstraintTimeStart);
        values.put(KEY_CONSTRAINT_TIME_END, dataEvent.inConstraintTimeEnd);
        values.put(KEY_CONSTRAINT_DATE_BEGIN, dataEvent.inConstraintTimeDateStart);
        values.put(KEY_CONSTRAINT_DATE_END, dataEvent.inConstraintTimeDateEnd);
        values.put(KEY_CONSTRAINT_TIME_PERIOD_TIME, dataEvent.inConstraintTimeEventPeriodTime);

        values.put(KEY_CONSTRAINT_TIME_WEEK_TIME, dataEvent.inConstraintTimeWeekDayRule);

        values.put(KEY_CONSTRAINT_LOCATION_ENTER, dataEvent.inConstraintLocationEnter);
        values.put(KEY_CONSTRAINT_LOCATION_LEAVE, dataEvent.inConstraintLocationLeave);
        values.put(KEY_CONSTRAINT_LOCATION_STAY, dataEvent.inConstraintLocationStay);
        values.put(KEY_CONSTRAINT_LOCATION_STAY_PERIOD_TIME, dataEvent.inConstraintLocationStayPeriodTime);
        values.put(KEY_CONSTRAINT_PERSON_ID, dataEvent.inConstraintPersonID);
        values.put(KEY_CONSTRAINT_APP, dataEvent.inConstraintApp);

        values.put(KEY_EVENT_ACTION_MODE, dataEvent.inEventBasicAction);
        values.put(KEY_EVENT_CONTENT, dataEvent.inEventContent);
        values.put(KEY_EVENT_USER_DEFINE_DATA, dataEvent.inEventUserDefineData);

        // The row id or -1 returned by SQLiteDatabase.insert is discarded. The method then returns
        // true whatever that result was.
        mSQLiteDatabase.insert(TABLE_EVENT, null, values);

        // The index table is updated even when the insert above wrote nothing. This keeps its
        // update time equal to the time in the event just passed in.
        TableAllIdIndex allIdIndexDB = TableAllIdIndex.getInstance(mContext);
        allIdIndexDB.updateEventUpdateTimeByEventId(dataEvent.inEventID, dataEvent.inEventUpdateTime);

        return true;

    }


    /**
     * Rewrites every column except _id and EventID on all rows whose EventID matches. Unlike
     * insert, it does not touch TableAllIdIndex.
     */
    public boolean update(GSONEvent dataEvent)
    {
        ContentValues values = new ContentValues();

        // Content Value Put for DataEvent
        values.put(KEY_EVENT_UPDATE_TIME, dataEvent.inEventUpdateTime);

        values.put(KEY_CARD_TITLE, dataEvent.inCardTitle);
        values.put(KEY_CARD_TITLE_BACKGROUND, dataEvent.inCardTitleBackgroundColor);
        values.put(KEY_CARD_TITLE_COLOR, dataEvent.inCardTitleColor);

        values.put(KEY_CARD_IMAGE, dataEvent.inCardImageURL);
        values.put(KEY_CARD_BACKGROUND, dataEvent.inCardBackground);

        values.put(KEY_CARD_CONTENT_1, dataEvent.inCardContentText1);
        values.put(KEY_CARD_CONTENT_2, dataEvent.inCardContentText2);

        values.put(KEY_CARD_AD_ACTION_MODE, dataEvent.inCardAdActionMode);
        values.put(KEY_CARD_AD_ACTION_CONTENT, dataEvent.inCardAdActionContent);


        values.put(KEY_CONSTRAINT_TIME_BEGIN, dataEvent.inConstraintTimeStart);
        values.put(KEY_CONSTRAINT_TIME_END, dataEvent.inConstraintTimeEnd);
        values.put(KEY_CONSTRAINT_DATE_BEGIN, dataEvent.inConstraintTimeDateStart);
        values.put(KEY_CONSTRAINT_DATE_END, dataEvent.inConstraintTimeDateEnd);
        values.put(KEY_CONSTRAINT_TIME_PERIOD_TIME, dataEvent.inConstraintTimeEventPeriodTime);

        values.put(KEY_CONSTRAINT_TIME_WEEK_TIME, dataEvent.inConstraintTimeWeekDayRule);

        values.put(KEY_CONSTRAINT_LOCATION_ENTER, dataEvent.inConstraintLocationEnter);
        values.put(KEY_CONSTRAINT_LOCATION_LEAVE, dataEvent.inConstraintLocationLeave);
        values.put(KEY_CONSTRAINT_LOCATION_STAY, dataEvent.inConstraintLocationStay);
        values.put(KEY_CONSTRAINT_LOCATION_STAY_PERIOD_TIME, dataEvent.inConstraintLocationStayPeriodTime);

        values.put(KEY_CONSTRAINT_PERSON_ID, dataEvent.inConstraintPersonID);
        values.put(KEY_CONSTRAINT_APP, dataEvent.inConstraintApp);

        values.put(KEY_EVENT_ACTION_MODE, dataEvent.inEventBasicAction);
        values.put(KEY_EVENT_CONTENT, dataEvent.inEventContent);
        values.put(KEY_EVENT_USER_DEFINE_DATA, dataEvent.inEventUserDefineData);


        // The id is a long, so concatenating it straight into the clause always yields a plain
        // number comparison. For example, 42 gives "EventID=42".
        String where = KEY_EVENT_ID + "=" + dataEvent.inEventID;
        // update returns the number of rows changed. So false means no row carries this EventID,
        // for example before the first insert of that event.
        return mSQLiteDatabase.update(TABLE_EVENT, values, where, null) > 0;
    }



    public boolean cleanAllData()
    {
        // A null where clause deletes every row, and delete returns how many were removed.
        // Therefore false means the table was already empty, not that the delete failed.
        return mSQLiteDatabase.delete(TABLE_EVENT, null, null) > 0;
    }


    /**
     * Selects all columns of all rows with no ORDER BY, so the list order is whatever SQLite
     * returns. An empty table gives an empty list, never null.
     */
    public List<DataEvent> fetchAllEventData()
    {
        List<DataEvent> events = new ArrayList<DataEvent>();

        // A null column list selects every column, which getEventData needs, since it reads each
        // one by name.
        Cursor cursor = mSQLiteDatabase.query(TABLE_EVENT, null, null, null, null, null, null, null);
        while(cursor.moveToNext())
        {
            events.add(getEventData(cursor));
        }
        cursor.close();

        return events;
    }


    /**
     * Returns null when no row has this EventID. If several rows share it, only the first row the
     * query returns is used.
     */
    public DataEvent fetchEventDataByEventID(long eventID)
    {
		DataEvent event = null;
		String where = KEY_EVENT_ID + "=" + eventID;

        Cursor results =  mSQLiteDatabase.query(TABLE_EVENT, null, where, null, null, null, null);
        if(results.moveToFirst())
        {
            event = getEventData(results);
        }
        results.close();

        return event;
    }

    /**
     * Unlike fetchEventDataByEventID, this also returns null when the event exists but its action
     * mode is not 60.
     */
    public DataEvent fetchAdvertiseEventDataByEventID(long eventID)
    {
        DataEvent event = null;
        // Action mode 60 marks an advertise event
        String where = KEY_EVENT_ID + "=" + eventID + " and " + KEY_EVENT_ACTION_MODE + "=" + 60;

        Cursor results =  mSQLiteDatabase.query(TABLE_EVENT, null, where, null, null, null, null);
        if(results.moveToFirst())
        {
            event = getEventData(results);
        }
        results.close();

        return event;
    }

    /**
     * Works like the advertise lookup but filters on action mode 12. An existing event with any
     * other mode also yields null.
     */
    public DataEvent fetchPositionEventDataByEventID(long eventID)
    {
        DataEvent event = null;
        // Action mode 12 marks a position event
        String where = KEY_EVENT_ID + "=" + eventID + " and " + KEY_EVENT_ACTION_MODE + "=" + 12;

        Cursor results =  mSQLiteDatabase.query(TABLE_EVENT, null, where, null, null, null, null);
        if(results.moveToFirst())
        {
            event = getEventData(results);
        }
        results.close();

        return event;
    }


    /**
     * Reads only the update-time column. The result is null both when no row has this EventID and
     * when that row stored a null time, so a null return cannot tell the two apart.
     */
    public String fetchEventUpdateTimeByEventId(long eventId)
	{
		String updateTime = null;

		String[] columns = {KEY_EVENT_UPDATE_TIME};
		String where = KEY_EVENT_ID + "=" + eventId;

        Cursor results =  mSQLiteDatabase.query(TABLE_EVENT, columns, where, null, null, null, null, null);
        if(results.moveToFirst())
		{
			updateTime = results.getString(results.getColumnIndex(KEY_EVENT_UPDATE_TIME));
		}
		results.close();

		return updateTime;
	}

    /**
     * Gives false when no row matches, so "not an advertise" and "no such event" look the same to
     * callers. Only the first matching row is checked.
     */
    public boolean isEventActionModeEqualAdvertise(long eventId)
    {
        int actionMode;
        boolean resultBoolean = false;

        String[] columns = {KEY_EVENT_ACTION_MODE};
        String where = KEY_EVENT_ID + "=" + eventId;

        Cursor results =  mSQLiteDatabase.query(TABLE_EVENT, columns, where, null, null, null, null, null);
        if(results.moveToFirst())
        {
            actionMode = results.getInt(results.getColumnIndex(KEY_EVENT_ACTION_MODE));

            // Action mode 60 marks an advertise event
            if(actionMode == 60)
            {
                resultBoolean = true;
            }
            else
            {
                resultBoolean = false;
            }
        }
        results.close();

        return resultBoolean;
    }


    // Private Method


    private DataEvent getEventData(Cursor c)
    {
        // Every column is looked up by name rather than by index, so the column order in the table
        // does not matter. The cursor must have been queried with all columns, because
        // getColumnIndex gives -1 for any column missing from it.
        DataEvent dataEvent = new DataEvent();

        int id = c.getColumnIndex(KEY_ID);
        dataEvent.setId(c.getLong(id));

        int eventID = c.getColumnIndex(KEY_EVENT_ID);
        dataEvent.setEventID(c.getLong(eventID));

        int cardTitle = c.getColumnIndex(KEY_CARD_TITLE);
        dataEvent.setCardTitleName(c.getString(cardTitle));

        int cardTitleBackground = c.getColumnIndex(KEY_CARD_TITLE_BACKGROUND);
        dataEvent.setCardTitleBackgroundColor(c.getString(cardTitleBackground));

        int cardTitleColor = c.getColumnIndex(KEY_CARD_TITLE_COLOR);
        dataEvent.setCardTitleColor(c.getString(cardTitleColor));

        int cardImage = c.getColumnIndex(KEY_CARD_IMAGE);
        dataEvent.setCardImageURL(c.getString(cardImage));

        int cardBackground = c.getColumnIndex(KEY_CARD_BACKGROUND);
        // The CardBackground column, written from inCardBackground, is read back into the
        // background URL setter.
        dataEvent.setCardBackgroundURL(c.getString(cardBackground));

        int cardContent1 = c.getColumnIndex(KEY_CARD_CONTENT_1);
        dataEvent.setCardContentText1(c.getString(cardContent1));

        int cardContent2 = c.getColumnIndex(KEY_CARD_CONTENT_2);
        dataEvent.setCardContentText2(c.getString(cardContent2));

        int cardActionMode = c.getColumnIndex(KEY_CARD_AD_ACTION_MODE);
        dataEvent.setCardAdActionMode(c.getInt(cardActionMode));

        int cardActionContent = c.getColumnIndex(KEY_CARD_AD_ACTION_CONTENT);
        dataEvent.setCardAdActionContent(c.getString(cardActionContent));


        int updateTime = c.getColumnIndex(KEY_EVENT_UPDATE_TIME);
        dataEvent.setEventUpdateTime(c.getString(updateTime));


        int constraintTimeBegin = c.getColumnIndex(KEY_CONSTRAINT_TIME_BEGIN);
        dataEvent.setEventConstraintTimeStart(c.getInt(constraintTimeBegin));

        int constraintTimeEnd = c.getColumnIndex(KEY_CONSTRAINT_TIME_END);
        dataEvent.setEventConstraintTimeEnd(c.getInt(constraintTimeEnd));

        // The date columns have INTEGER affinity but are read with getString, so SQLite hands back
        // the stored value converted to text.
        int constraintTimeDateBegin = c.getColumnIndex(KEY_CONSTRAINT_DATE_BEGIN);
        dataEvent.setEventConstraintDateTimeStart(c.getString(constraintTimeDateBegin));

        int constraintTimeDateEnd = c.getColumnIndex(KEY_CONSTRAINT_DATE_END);
        dataEvent.setEventConstraintDateTimeEnd(c.getString(constraintTimeDateEnd));

        int constraintTimePeriodTime = c.getColumnIndex(KEY_CONSTRAINT_TIME_PERIOD_TIME);
        dataEvent.setEventConstraintTimeEventPeriodTime(c.getInt(constraintTimePeriodTime));

        // This column is written from inConstraintTimeWeekDayRule and read back into the week-day
        // setter.
        int constraintTimeWeekDay = c.getColumnIndex(KEY_CONSTRAINT_TIME_WEEK_TIME);
        dataEvent.setEventConstraintTimeWeekDay(c.getInt(constraintTimeWeekDay));

        int constraintEnter = c.getColumnIndex(KEY_CONSTRAINT_LOCATION_ENTER);
        dataEvent.setEventConstraintLocationEnter(c.getInt(constraintEnter));

        int constraintLeave = c.getColumnIndex(KEY_CONSTRAINT_LOCATION_LEAVE);
        dataEvent.setEventConstraintLocationLeave(c.getInt(constraintLeave));

        int constraintLocationStay = c.getColumnIndex(KEY_CONSTRAINT_LOCATION_STAY);
        dataEvent.setEventConstraintLocationStay(c.getInt(constraintLocationStay));

        int constraintLocationStayPeriodTime = c.getColumnIndex(KEY_CONSTRAINT_LOCATION_STAY_PERIOD_TIME);
        dataEvent.setEventConstraintLocationStayPeriodTime(c.getInt(constraintLocationStayPeriodTime));

        int constraintPersonID = c.getColumnIndex(KEY_CONSTRAINT_PERSON_ID);
        dataEvent.setEventConstraintPersonID(c.getString(constraintPersonID));

        int constraintApp = c.getColumnIndex(KEY_CONSTRAINT_APP);
        dataEvent.setEventConstraintApp(c.getString(constraintApp));

        int actionMode = c.getColumnIndex(KEY_EVENT_ACTION_MODE);
        dataEvent.setEventBasicAction(c.getInt(actionMode));

        int content = c.getColumnIndex(KEY_EVENT_CONTENT);
        dataEvent.setEventContent(c.getString(content));

        int userDefinedData = c.getColumnIndex(KEY_EVENT_USER_DEFINE_DATA);
        // Only fields with a column in CREATE_EVENT_TABLE are filled here. Any other DataEvent
        // field keeps the default set by its constructor.
        dataEvent.setEventUserDefineData(c.getString(userDefinedData));


        return dataEvent;
    }


}
