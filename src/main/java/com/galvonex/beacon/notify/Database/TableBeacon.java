/*
 * Maps beacon records between GSONBeacon objects and one SQLite table on the handle
 * DBHelper.GetDatabase returns. One static instance is shared and is rebuilt once its handle has
 * been closed. Writes go through insert, which also adds one TableAllIdIndex row per event id, and
 * through update, which rewrites the mapped columns of rows matched by BeaconID. Reads match on
 * BeaconID, beaconuniqueid or BeaconKey, take only the first matching row, and return it as an
 * object built by getBeaconData or as a single column value. The transaction methods pass straight
 * to the handle, so callers order them begin, mark successful, end, and a missing mark rolls the
 * batch back.
 */
package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.GSONBeacon;

import java.util.ArrayList;
import java.util.List;

public class TableBeacon {

	public static final String TABLE_BEACON = "BeaconRepository";

	//SQL Lite use _id instead of id.
	public static final String KEY_ID= "_id";

	public static final String KEY_BEACON_KEY = "BeaconKey";
	public static final String KEY_BEACON_ID = "BeaconID";
	public static final String KEY_UUID = "UUID";
	public static final String KEY_MAJOR = "MajorID";
	public static final String KEY_MINOR= "MinorID";
	public static final String KEY_BEACON_TYPE= "BeaconType";
	public static final String KEY_PLACE_TYPE= "PlaceType";
	public static final String KEY_BEACON_NAME= "Name";
	public static final String KEY_MAP_ID= "MapID";
	public static final String KEY_GPS_X= "GpsX";
	public static final String KEY_GPS_Y= "GpsY";
	public static final String KEY_MAP_X= "MapX";
	public static final String KEY_MAP_Y= "MapY";
	public static final String KEY_MAP_Z= "MapZ";
	public static final String KEY_PROJECT_ID= "ProjectID";
	public static final String KEY_POWER= "Power";
	public static final String KEY_BEACON_IS_TRIGGER= "BeaconIsTrigger";
	public static final String KEY_BEACON_TRIGGER_TIME= "BeaconTriggerTime";
	public static final String KEY_BEACON_UPDATE_TIME= "BeaconUpdateTime";
	public static final String KEY_VENDOR= "Vendor";
	public static final String KEY_STORE_ID = "storeid" ;
	public static final String KEY_ADDRESS = "address";
	public static final String KEY_MAC = "mac" ;
	public static final String KEY_BEACON_UNIQUE_ID = "beaconuniqueid" ;
	public static final String KEY_TX_POWER = "txpower";
	public static final String KEY_NEAR_TX = "neartx";
	public static final String KEY_FAR_TX = "fartx";
	public static final String KEY_STATUS = "status";
	public static final String KEY_HAS_EVENT = "hasEvent" ;
	public static final String KEY_BEACON_GROUP_ID = "beacon_group_id" ;
	public static final String KEY_EVENT_ID_LIST = "event_id_list" ;

	/**
	 * Declared in the schema and read by fetchBeaconRSSIByBeaconID, but insert and update in this
	 * class do not set it.
	 */
	public static final String KEY_RSSI= "RSSI";

	/**
	 * Shared by every caller of getInstance, and replaced only when it is null or its handle
	 * reports closed.
	 */
	private static TableBeacon sInstance = null;
	private SQLiteDatabase mSQLiteDatabase;
	
	/**
	 * Kept so insert can reach TableAllIdIndex through that class's getInstance.
	 */
	private Context mContext;
	
	/**
	 * Private, so getInstance is the only way to build one; it takes the handle from DBHelper and
	 * keeps the context for the index writes in insert.
	 */
	private TableBeacon(Context context) 
	{
		mSQLiteDatabase = DBHelper.GetDatabase(context);
		mContext = context;
	}

	/**
	 * _id INTEGER PRIMARY KEY aliases SQLite's rowid, and insert never puts it, so SQLite assigns
	 * it. The declared types are affinities, so SQLite converts a value when it is read with a
	 * different getter, such as a TEXT column read with getInt. MessageTriggerTime is written as a
	 * plain literal with no key constant, and getBeaconData does not read it.
	 */
	public static final String CREATE_BEACON_TABLE =
			"CREATE TABLE IF NOT EXISTS " + TABLE_BEACON
					+ "( "
					+ KEY_ID + " INTEGER PRIMARY KEY,"
					+ KEY_BEACON_KEY + " TEXT,"
					+ KEY_BEACON_ID  + " INTEGER,"
					+ KEY_UUID + " TEXT,"
					+ KEY_MAJOR + " INTEGER,"
					+ KEY_MINOR + " INTEGER,"
					+ KEY_BEACON_TYPE + " INTEGER,"
					+ KEY_PLACE_TYPE + " INTEGER,"
					+ KEY_BEACON_NAME + " TEXT,"
					+ KEY_MAP_ID + " TEXT,"
					+ KEY_GPS_X + " TEXT,"
					+ KEY_GPS_Y + " TEXT,"
					+ KEY_MAP_X + " INTEGER,"
					+ KEY_MAP_Y + " INTEGER,"
					+ KEY_MAP_Z + " INTEGER,"
					+ KEY_PROJECT_ID + " TEXT,"
					+ KEY_POWER + " INTEGER,"
					+ KEY_BEACON_IS_TRIGGER + " INTEGER,"
					+ KEY_BEACON_TRIGGER_TIME + " INTEGER,"
					+ KEY_BEACON_UPDATE_TIME + " TEXT,"
					+ KEY_VENDOR + " TEXT,"
					+ KEY_STORE_ID + " TEXT,"
					+ KEY_ADDRESS + " TEXT,"
					+ KEY_MAC + " TEXT,"
					+ KEY_BEACON_UNIQUE_ID + " INTEGER,"
					+ KEY_TX_POWER + " TEXT,"
					+ KEY_NEAR_TX + " TEXT,"
					+ KEY_FAR_TX + " TEXT,"
					+ KEY_STATUS + " TEXT,"
					+ KEY_HAS_EVENT + " TEXT,"
					+ KEY_BEACON_GROUP_ID + " TEXT,"
					+ KEY_EVENT_ID_LIST + " TEXT,"
					+ "MessageTriggerTime INTEGER,"
					+ KEY_RSSI + " INTEGER"
		        + ")";
	
	/**
	 * Not synchronized. The first context passed builds the instance, and later calls return it
	 * and ignore their own context until the handle is closed.
	 */
	public static TableBeacon getInstance(Context context)
	{
		// The isOpen check covers a close on the shared handle: the next call builds a fresh
		// instance and handle instead of returning one whose queries would fail.
		if( sInstance == null || !sInstance.mSQLiteDatabase.isOpen() )
		{
			sInstance = new TableBeacon(context);
		}
		return sInstance;
	}
	public void beginTransaction()
	{
		// SQLiteDatabase transactions can nest. Only the outermost endTransaction commits, and
		// only if every level called setTransactionSuccessful first.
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
	
	public void close() 
	{
		// After this, the next getInstance call sees the closed handle and builds a new instance.
		mSQLiteDatabase.close();
	}

	// insert information
	public boolean insert(GSONBeacon gsonBeacon)
	{
		// Writes one beacon row, then one TableAllIdIndex row per event id.
		ContentValues initialValues = new ContentValues();
		// BeaconID is written only here; update uses it to select rows and leaves it unchanged.
		initialValues.put(KEY_BEACON_ID,gsonBeacon.inBeaconID);
		initialValues.put(KEY_UUID,gsonBeacon.inUUID);
		initialValues.put(KEY_MAJOR, gsonBeacon.inMajorID);
		initialValues.put(KEY_MINOR, gsonBeacon.inMinorID);
		initialValues.put(KEY_BEACON_KEY, gsonBeacon.inBeaconKey);
		initialValues.put(KEY_BEACON_TYPE, gsonBeacon.inBeaconType);
		initialValues.put(KEY_PLACE_TYPE, gsonBeacon.inPlaceType);
		initialValues.put(KEY_BEACON_NAME, gsonBeacon.inName);
		initialValues.put(KEY_MAP_ID, gsonBeacon.inMapID);
		initialValues.put(KEY_GPS_X, gsonBeacon.inGpsX);
		initialValues.put(KEY_GPS_Y, gsonBeacon.inGpsY);
		initialValues.put(KEY_MAP_X, gsonBeacon.inMapX);
		initialValues.put(KEY_MAP_Y, gsonBeacon.inMapY);
		initialValues.put(KEY_MAP_Z, gsonBeacon.inMapZ);
		initialValues.put(KEY_PROJECT_ID, gsonBeacon.inProjectID);
		initialValues.put(KEY_POWER, gsonBeacon.inPower);
		initialValues.put(KEY_BEACON_UPDATE_TIME, gsonBeacon.inBeaconUpdateTime);
		initialValues.put(KEY_VENDOR, gsonBeacon.inBeaconVendor);
		initialValues.put(KEY_STORE_ID, gsonBeacon.inStoreId);
		initialValues.put(KEY_ADDRESS, gsonBeacon.inAddress);
		initialValues.put(KEY_MAC, gsonBeacon.inMac);
		initialValues.put(KEY_BEACON_UNIQUE_ID, gsonBeacon.inBeaconUniqueId);
		initialValues.put(KEY_TX_POWER, gsonBeacon.inTxPower);
		initialValues.put(KEY_NEAR_TX, gsonBeacon.inNearTx);
		initialValues.put(KEY_FAR_TX, gsonBeacon.inFarTx);
		initialValues.put(KEY_STATUS, gsonBeacon.inStatus);
		initialValues.put(KEY_HAS_EVENT, gsonBeacon.inHasEvent);
		initialValues.put(KEY_BEACON_GROUP_ID, gsonBeacon.inBeaconGroupId);
		initialValues.put(KEY_EVENT_ID_LIST, gsonBeacon.inBeaconEventIdList);
		// insert returns the new row id, or -1 if it fails, and the event-id loop below runs
		// either way.
		mSQLiteDatabase.insert(TABLE_BEACON, null, initialValues);
		List<String> eventIdArrayList = gsonBeacon.getEventIdArrayList();
		// Each id string is parsed to a long. A list ["3","17"] writes two index rows with 3 and
		// 17, each tagged with this beacon's project id, key, unique id and update time. An empty
		// list writes none. A non-numeric id throws NumberFormatException after the beacon row and
		// any earlier index rows are already written, and nothing here undoes them.
		for ( String eventId : eventIdArrayList){
			TableAllIdIndex allIdIndexDB = TableAllIdIndex.getInstance(mContext);
			allIdIndexDB.insert(gsonBeacon.inProjectID, gsonBeacon.inBeaconKey, gsonBeacon.inBeaconUniqueId, gsonBeacon.inBeaconUpdateTime, (Long.parseLong(eventId)));
		}
		
		// Reached once every event id has been indexed; the value does not depend on what the
		// inserts returned.
		return true;
	}
	
	// update single beacon data.
	public boolean update(GSONBeacon dataBeacon)
	{
		// Puts the same columns as insert except BeaconID, which selects the rows. TableAllIdIndex
		// rows are left untouched, so a changed event id list is not reindexed here.
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_UUID,dataBeacon.inUUID);
		initialValues.put(KEY_MAJOR, dataBeacon.inMajorID);
		initialValues.put(KEY_MINOR, dataBeacon.inMinorID);
		initialValues.put(KEY_BEACON_KEY, dataBeacon.inBeaconKey);
		initialValues.put(KEY_BEACON_TYPE, dataBeacon.inBeaconType);
		initialValues.put(KEY_PLACE_TYPE, dataBeacon.inPlaceType);
		initialValues.put(KEY_BEACON_NAME, dataBeacon.inName);
		initialValues.put(KEY_MAP_ID, dataBeacon.inMapID);
		initialValues.put(KEY_GPS_X, dataBeacon.inGpsX);
		initialValues.put(KEY_GPS_Y, dataBeacon.inGpsY);
		initialValues.put(KEY_MAP_X, dataBeacon.inMapX);
		initialValues.put(KEY_MAP_Y, dataBeacon.inMapY);
		initialValues.put(KEY_MAP_Z, dataBeacon.inMapZ);
		initialValues.put(KEY_PROJECT_ID, dataBeacon.inProjectID);
		initialValues.put(KEY_POWER, dataBeacon.inPower);
		initialValues.put(KEY_BEACON_UPDATE_TIME, dataBeacon.inBeaconUpdateTime);
		initialValues.put(KEY_VENDOR, dataBeacon.inBeaconVendor);
		initialValues.put(KEY_STORE_ID, dataBeacon.inStoreId);
		initialValues.put(KEY_ADDRESS, dataBeacon.inAddress);
		initialValues.put(KEY_MAC, dataBeacon.inMac);
		initialValues.put(KEY_BEACON_UNIQUE_ID, dataBeacon.inBeaconUniqueId);
		initialValues.put(KEY_TX_POWER, dataBeacon.inTxPower);
		initialValues.put(KEY_NEAR_TX, dataBeacon.inNearTx);
		initialValues.put(KEY_FAR_TX, dataBeacon.inFarTx);
		initialValues.put(KEY_STATUS, dataBeacon.inStatus);
		initialValues.put(KEY_HAS_EVENT, dataBeacon.inHasEvent);
		initialValues.put(KEY_BEACON_GROUP_ID, dataBeacon.inBeaconGroupId);
		initialValues.put(KEY_EVENT_ID_LIST, dataBeacon.inBeaconEventIdList);
		// The id is concatenated as a number, so inBeaconID 42 gives BeaconID=42. Every row with
		// that id is rewritten, and the result is true when at least one was.
		String  whereClause = KEY_BEACON_ID + "=" + dataBeacon.inBeaconID;
		return mSQLiteDatabase.update(TABLE_BEACON,
		                 initialValues,
		                 whereClause, null) > 0;
	}
	
	public boolean cleanAllData()
	{
		// A null where clause targets every row; the result is true when delete reports at least
		// one row removed.
		return mSQLiteDatabase.delete(TABLE_BEACON, null, null) > 0;
	}
	
	public List<GSONBeacon> fetchAllBeaconData()
	{
		List<GSONBeacon> dataBeacons = new ArrayList<GSONBeacon>();

		// The null projection returns every column, which getBeaconData needs.
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, null, null, null, null, null, null,null);
		
		// An empty table yields an empty list, never null.
		while (mCursor.moveToNext()) 
		{
			dataBeacons.add(getBeaconData(mCursor));
		}
		mCursor.close();
		
		return dataBeacons;
	}
	
	public GSONBeacon fetchBeaconDataByBeaconId(long beaconid ) {
		GSONBeacon dataBeacon = null;
		// Returns null when no row matches. With several matches only the first row the cursor
		// yields is used, and without ORDER BY that order is not fixed.
		String whereClause = KEY_BEACON_ID + "=" + beaconid ;
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, null, whereClause, null, null, null, null,null);
		// need only one
		if ( mCursor.moveToFirst() ){
			dataBeacon = getBeaconData(mCursor);
		}
		mCursor.close();
		return dataBeacon ;
	}
	
	public GSONBeacon fetchBeaconDataByUniqueId(long uniqueId ) {
		GSONBeacon dataBeacon = null;
		// Same lookup as by BeaconID, but on the beaconuniqueid column.
		String whereClause = KEY_BEACON_UNIQUE_ID + "=" + uniqueId ;
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, null, whereClause, null, null, null, null,null);
		// need only one
		if ( mCursor.moveToFirst() ){
			dataBeacon = getBeaconData(mCursor);
		}
		mCursor.close();
		return dataBeacon ;
	}

	public GSONBeacon fetchBeaconDataByBeaconKey( String beaconKey ){
		GSONBeacon dataBeacon = null;
		// The key is bound as an argument rather than concatenated, so quotes in it need no
		// escaping. String.valueOf turns a null key into the text "null", which matches only a
		// stored key with that text.
		String whereClause = KEY_BEACON_KEY  + "=?" ;
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, null, whereClause, new String[] {String.valueOf(beaconKey)}, null, null, null,null);
		if ( mCursor.moveToFirst() ){
			dataBeacon = getBeaconData(mCursor);
		}
		mCursor.close();
		return dataBeacon;
	}
	
	public Long fetchBeaconIDByBeaconUniqueId (long  UniqueId  ){
		String []  columns = new String[] {KEY_BEACON_ID};
		// Returned as 0 when no row matches, so a caller cannot tell that case from a stored
		// BeaconID of 0.
		Long BeaconID = Long.valueOf(0);
		String whereClause = KEY_BEACON_UNIQUE_ID  + "=" +UniqueId ;
		
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, columns , whereClause, null, null, null, null,null);		
		if ( mCursor.moveToFirst() ){
			BeaconID = mCursor.getLong(mCursor.getColumnIndex(KEY_BEACON_ID));
		}
		mCursor.close();
		return BeaconID ;
		
	}
	
	public String fetchBeaconKeyByBeaconId( long beaconId )
	{
		String []  columns = new String[] {KEY_BEACON_KEY};
		// This default is returned when no row matches; a stored SQL NULL comes back as null
		// instead.
		String BeaconKey = "";
		String whereClause = KEY_BEACON_ID + "=" + beaconId;
		
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, columns , whereClause, null, null, null, null,null);		
		if ( mCursor.moveToFirst() ){
			BeaconKey = mCursor.getString(mCursor.getColumnIndex(KEY_BEACON_KEY));
		}
		mCursor.close();
		return BeaconKey ;
	}
	
	public boolean fetchBeaconExistByBeaconKey( String beaconKey )
	{
		String whereClause = KEY_BEACON_KEY + "=?" ;
		boolean exist;
		// Fetches every column but only tests whether a first row exists.
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, null, whereClause, new String[] {String.valueOf(beaconKey)}, null, null, null,null);
		// need only one
		if ( mCursor.moveToFirst() ){
			exist = true;
		}else{
			exist = false;
		}
		mCursor.close();
		return exist ;
		
	}

	public String fetchBeaconUpdateTimeByBeaconID(long beaconID  ){
		String []  columns = new String[] {KEY_BEACON_UPDATE_TIME};
		// Null when no row matches.
		String BeaconUpdateTime = null;
		String whereClause = KEY_BEACON_ID + "=" + beaconID ;
		
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, columns , whereClause, null, null, null, null,null);		
		if ( mCursor.moveToFirst() ){
			BeaconUpdateTime = mCursor.getString(mCursor.getColumnIndex(KEY_BEACON_UPDATE_TIME));
		}
		mCursor.close();
		return BeaconUpdateTime ;
		
	}
	
	public int fetchBeaconRSSIByBeaconID(long beaconID){
		String []  columns = new String[] {KEY_RSSI};
		int RSSI ;
		String whereClause = KEY_BEACON_ID + "=" + beaconID ;
		
		Cursor mCursor = mSQLiteDatabase.query(TABLE_BEACON, columns , whereClause, null, null, null, null,null);		
		if ( mCursor.moveToFirst() ){
			RSSI = mCursor.getInt(mCursor.getColumnIndex(KEY_RSSI));
		}else{
			// No match gives 0, the same value getInt yields for a NULL RSSI, so 0 means either no
			// such beacon or no stored reading.
			RSSI = 0 ;
		}
		mCursor.close();
		return RSSI ;
	}

	/**
	 * Expects a cursor positioned on a row that has every column named here. Each caller passes a
	 * null projection, so getColumnIndex finds them all. _id, RSSI and the trigger columns are not
	 * copied into the object.
	 */
	private GSONBeacon getBeaconData(Cursor mCursor) {
		GSONBeacon dataBeacon = new GSONBeacon();
		dataBeacon.inBeaconKey = mCursor.getString(mCursor
				.getColumnIndex(KEY_BEACON_KEY)) ;
		dataBeacon.inBeaconID = mCursor.getLong(mCursor
				.getColumnIndex(KEY_BEACON_ID));
		dataBeacon.inUUID = mCursor.getString(mCursor
				.getColumnIndex(KEY_UUID));
		dataBeacon.inMajorID = mCursor.getLong(mCursor
				.getColumnIndex(KEY_MAJOR));
		dataBeacon.inMinorID = mCursor.getLong(mCursor
				.getColumnIndex(KEY_MINOR));
		dataBeacon.inBeaconType = mCursor.getInt(mCursor
				.getColumnIndex(KEY_BEACON_TYPE));
		dataBeacon.inPlaceType = mCursor.getInt(mCursor
				.getColumnIndex(KEY_PLACE_TYPE));
		dataBeacon.inName = mCursor.getString(mCursor
				.getColumnIndex(KEY_BEACON_NAME));
		dataBeacon.inMapID = mCursor.getString(mCursor
				.getColumnIndex(KEY_MAP_ID));
		dataBeacon.inMapX = mCursor.getInt(mCursor
				.getColumnIndex(KEY_MAP_X));
		dataBeacon.inMapY = mCursor.getInt(mCursor
				.getColumnIndex(KEY_MAP_Y));
		dataBeacon.inMapZ = mCursor.getFloat(mCursor
				.getColumnIndex(KEY_MAP_Z));
		dataBeacon.inGpsX = mCursor.getString(mCursor
				.getColumnIndex(KEY_GPS_X));
		dataBeacon.inGpsY = mCursor.getString(mCursor
				.getColumnIndex(KEY_GPS_Y));
		dataBeacon.inProjectID = mCursor.getString(mCursor
				.getColumnIndex(KEY_PROJECT_ID));
		dataBeacon.inPower = mCursor.getInt(mCursor
				.getColumnIndex(KEY_POWER));
		dataBeacon.inBeaconUpdateTime = mCursor.getString(mCursor
				.getColumnIndex(KEY_BEACON_UPDATE_TIME));
		dataBeacon.inBeaconVendor = mCursor.getString(mCursor
				.getColumnIndex(KEY_VENDOR));
		dataBeacon.inStoreId = mCursor.getString(mCursor
				.getColumnIndex(KEY_STORE_ID));
		dataBeacon.inAddress = mCursor.getString(mCursor
				.getColumnIndex(KEY_ADDRESS));
		dataBeacon.inMac = mCursor.getString(mCursor
				.getColumnIndex(KEY_MAC));
		dataBeacon.inBeaconUniqueId = mCursor.getString(mCursor
				.getColumnIndex(KEY_BEACON_UNIQUE_ID));
		dataBeacon.inTxPower = mCursor.getInt(mCursor
				.getColumnIndex(KEY_TX_POWER));
		dataBeacon.inNearTx = mCursor.getInt(mCursor
				.getColumnIndex(KEY_NEAR_TX));
		dataBeacon.inFarTx = mCursor.getInt(mCursor
				.getColumnIndex(KEY_FAR_TX));
		dataBeacon.inStatus = mCursor.getString(mCursor
				.getColumnIndex(KEY_STATUS));
		dataBeacon.inHasEvent = mCursor.getInt(mCursor
				.getColumnIndex(KEY_HAS_EVENT));
		dataBeacon.inBeaconGroupId = mCursor.getInt(mCursor
				.getColumnIndex(KEY_BEACON_GROUP_ID));
		dataBeacon.inBeaconEventIdList = mCursor.getString(mCursor
				.getColumnIndex(KEY_EVENT_ID_LIST));
		return dataBeacon;
	}
}
