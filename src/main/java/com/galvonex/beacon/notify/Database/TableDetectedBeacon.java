/*
 * Records each beacon sighting as a row on the handle DBHelper.GetDatabase returns, holding its
 * UUID, major, minor, unique id, distance, RSSI and a time string the caller supplies. One static
 * instance is shared and is rebuilt after its handle closes. Rows are appended, read back all at
 * once as DataBeaconHardware objects, or deleted together; no lookup by key exists.
 */
package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.DataBeaconHardware;

import java.util.ArrayList;
import java.util.List;

public class TableDetectedBeacon {
	/**
	 * Package-private, like the create statement, so other classes in this package can reach them;
	 * the column keys stay private.
	 */
	static final String TABLE_DETECT_BEACON = "DetectedBeaconRepository";

	//SQL Lite use _id instead of id.
	private static final String KEY_ID= "_id";

	private static final String KEY_UUID = "UUID";
	private static final String KEY_MAJOR = "Major";
	private static final String KEY_MINOR= "Minor";
	private static final String KEY_DISTANCE = "Distance";
	private static final String KEY_BEACON_UNIQUE_ID = "BeaconUniqueID" ;
	private static final String KEY_RSSI = "Rssi";
	private static final String KEY_TIME = "Time";

	private static TableDetectedBeacon sInstance = null;

	private SQLiteDatabase mSQLiteDatabase;

	private TableDetectedBeacon(Context context)
	{
		mSQLiteDatabase = DBHelper.GetDatabase(context);
	}

	static final String CREATE_BEACON_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_DETECT_BEACON
					+ "( "
					+ KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_UUID + " TEXT,"
					+ KEY_MAJOR + " INTEGER,"
					+ KEY_MINOR + " INTEGER,"
					+ KEY_DISTANCE + " INTEGER,"
					+ KEY_BEACON_UNIQUE_ID + " INTEGER,"
					+ KEY_RSSI  + " INTEGER,"
					+ KEY_TIME  + " TEXT"
					+ ")";

	/**
	 * Not synchronized. The first context builds the instance, and later contexts are ignored
	 * until the handle is closed.
	 */
	public static TableDetectedBeacon getInstance(Context context)
	{
		// A closed handle makes the next call build a new instance with an open handle.
		if( sInstance == null || !sInstance.mSQLiteDatabase.isOpen() ){
			sInstance = new TableDetectedBeacon(context);
		}
		return sInstance;
	}

	public void close()
	{
		mSQLiteDatabase.close();
	}

	// insert information
	public void insertBeacon(DataBeaconHardware dataBeacon, String detectedTime) {
		// No de-duplication: each call adds a row, so a beacon seen twice gives two rows that
		// differ in time, RSSI or distance. The time is stored exactly as passed.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_UUID, dataBeacon.getUuid());
		initialValues.put(KEY_MAJOR, dataBeacon.getMajor());
		initialValues.put(KEY_MINOR, dataBeacon.getMinor());
		initialValues.put(KEY_BEACON_UNIQUE_ID, dataBeacon.getBeaconUniqueId());
		initialValues.put(KEY_DISTANCE, dataBeacon.getDistance());
		initialValues.put(KEY_RSSI, dataBeacon.getRssi());
		initialValues.put(KEY_TIME, detectedTime);

		mSQLiteDatabase.insert(TABLE_DETECT_BEACON, null, initialValues);
	}

	public boolean cleanAllData()
	{
		// Deletes every row; the result is true when delete reports any removed.
		return mSQLiteDatabase.delete(TABLE_DETECT_BEACON, null, null) > 0;
	}

	public List<DataBeaconHardware> fetchAllBeaconData()
	{
		List<DataBeaconHardware> dataBeacons = new ArrayList<DataBeaconHardware>();

		// Returns all rows in the order the query yields them, or an empty list when there are
		// none.
		Cursor mCursor = mSQLiteDatabase.query(TABLE_DETECT_BEACON, null, null, null, null, null, null,null);

		while (mCursor.moveToNext())
		{
			dataBeacons.add(getBeaconData(mCursor));
		}
		mCursor.close();

		return dataBeacons;
	}

	private DataBeaconHardware getBeaconData(Cursor mCursor) {
		DataBeaconHardware dataBeacon = new DataBeaconHardware();
		// _id is not copied, so the object carries only the sighting fields.
		dataBeacon.setUuid(mCursor.getString(mCursor.getColumnIndex(KEY_UUID)));
		dataBeacon.setMajor(mCursor.getLong(mCursor.getColumnIndex(KEY_MAJOR)));
		dataBeacon.setMinor(mCursor.getLong(mCursor.getColumnIndex(KEY_MINOR)));
		dataBeacon.setRssi(mCursor.getLong(mCursor.getColumnIndex(KEY_RSSI)));
		dataBeacon.setDistance(mCursor.getLong(mCursor.getColumnIndex(KEY_DISTANCE)));
		dataBeacon.setBeaconUniqueId(mCursor.getLong(mCursor.getColumnIndex(KEY_BEACON_UNIQUE_ID)));
		dataBeacon.setInDetectedTime(mCursor.getString(mCursor.getColumnIndex(KEY_TIME)));
		return dataBeacon;
	}
}
