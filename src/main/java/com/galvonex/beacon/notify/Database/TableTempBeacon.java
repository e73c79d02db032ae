/*
 * Keeps the nearest beacon reading seen so far in a SQLite table that is cleared before each
 * replacement, behind a singleton built from DBHelper.GetDatabase. insertSyreNo and insertIBeacon
 * both read the stored nearest row through fetchBeaconDataShortest and fetchShortestDistance. They
 * then either insert into what they treat as an empty table, or clear and insert when the new
 * reading is closer, or equally close with a stronger RSSI. SyreNo readings are stored under a
 * fixed UUID, and Beacon readings carrying that UUID are skipped.
 */
package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.DataBeaconHardware;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.syreno.SyreNo;

public class TableTempBeacon {

	/*For all kinds of beacon information*/

	/**
	 * Getting ibeacon UUID.
	 */
	private static final String KEY_UUID 		= "UUID";
	/**
	 * Getting ibeacon Major.
	 */
	private static final String KEY_MAJOR 		= "Major";
	/**
	 * Getting ibeacon Minor.
	 */
	private static final String KEY_MINOR 		= "Minor";
	/**
	 * 裝置RSSI
	 */
	private static final String KEY_RSSI 		= "RSSI";
	/**
	 * Getting ibeacon Distance.
	 */
	private static final String KEY_DISTANCE 	= "Distance";

	/*For syreno information*/

	private static final String KEY_BEACON_UNIQUE_ID 	= "BeaconUniqueID";

	private static final String KEY_ID 					= "_id";


	static final String TABLE_TEMP_BEACON 	= "TempBeaconRepository";

	/**
	 * Distance is declared INTEGER, yet SQLite keeps a value such as 2.7 as REAL because
	 * converting it would lose the fraction, which lets fetchShortestDistance read it back
	 * exactly; Major and Minor arrive as text on the Beacon path, and numeric text is stored as
	 * INTEGER under the same affinity rules.
	 */
	static final String CREATE_BEACON_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TEMP_BEACON + "( "
			+ KEY_ID 					+ " INTEGER PRIMARY KEY,"
			+ KEY_UUID 					+ " TEXT,"
			+ KEY_MAJOR 				+ " INTEGER,"
			+ KEY_MINOR 				+ " INTEGER,"
			+ KEY_DISTANCE 				+ " INTEGER,"
			+ KEY_RSSI 					+ " INTEGER,"
			+ KEY_BEACON_UNIQUE_ID 		+ " INTEGER"
			+ ")";

	private static TableTempBeacon sInstance = null;

	private SQLiteDatabase mSQLiteDatabase;

	private TableTempBeacon (Context context) {
		mSQLiteDatabase = DBHelper.GetDatabase(context);
	}

	/**
	 * Returns the shared instance, rebuilding it when the handle was closed; the context only
	 * matters on such a rebuild.
	 */
	public static TableTempBeacon getInstance(Context context){
		if (sInstance == null || !sInstance.mSQLiteDatabase.isOpen()) {
			sInstance = new TableTempBeacon(context);
		}
		return sInstance;
	}

	public void close(){
		mSQLiteDatabase.close();
	}

	/**
	 * Deletes every row; true when anything was removed.
	 */
	public boolean clear() {
		return mSQLiteDatabase.delete(TABLE_TEMP_BEACON, null, null) > 0;
	}

	/**
	 * Readings whose relative distance is 0 are ignored; the stored value and the closer-than
	 * comparison use getDistance instead.
	 */
	public void insertSyreNo(SyreNo dataBeacon){

		if(dataBeacon.getRelativeDistance() != 0 ){

			DataBeaconHardware beaconData = fetchBeaconDataShortest();

			// fetchBeaconDataShortest never returns null, so no null check is needed here. An empty
			// table yields a record with no RSSI.
			if(beaconData.getRssi() == Long.MIN_VALUE){

				mSQLiteDatabase.insert(TABLE_TEMP_BEACON, null, changeToContentValues(dataBeacon));

			}else{

				// Closer than the stored minimum, compared with its full fraction: with a stored
				// 2.7 and a new 2.5, the table is cleared and the new reading becomes the only
				// row.
				if(dataBeacon.getDistance() < fetchShortestDistance()){
					//如果目前接收到裝置 的距離離自己比較近就記錄資訊, 且去除原本的資料裂出
					clear();

					mSQLiteDatabase.insert(TABLE_TEMP_BEACON, null, changeToContentValues(dataBeacon));
				}else{
					//如果與最近的距離一樣的話,就以RSSI為準
					if(dataBeacon.getRelativeDistance() == beaconData.getDistance() &&
							dataBeacon.getRssi() > beaconData.getRssi()){
						// Tie case: the reading replaces the stored one only with a higher RSSI,
						// such as -65 over a stored -70; an equal RSSI keeps the older row.
						clear();
						mSQLiteDatabase.insert(TABLE_TEMP_BEACON, null, changeToContentValues(dataBeacon));
					}
				}

			}

		}

	}

	/**
	 * Builds the row for a SyreNo reading under the fixed UUID that insertIBeacon filters out, and
	 * keeps its identifier in BeaconUniqueID.
	 */
	private ContentValues changeToContentValues(SyreNo dataBeacon){

		ContentValues value = new ContentValues();

		value.put(KEY_UUID, "ff00ff00-ff00-ff00-ff00-ff00ff00ff00");
		value.put(KEY_MAJOR, dataBeacon.getMajor());
		value.put(KEY_MINOR, dataBeacon.getMinor());
		value.put(KEY_BEACON_UNIQUE_ID, dataBeacon.getIdentifier());
		value.put(KEY_DISTANCE, dataBeacon.getDistance());
		value.put(KEY_RSSI, dataBeacon.getRssi());

		return value;
	}

	/**
	 * Readings with distance 0 or with the fixed syreNo UUID are ignored.
	 */
	public void insertIBeacon(Beacon dataBeacon){

		if(!dataBeacon.getId1().toString().equals("ff00ff00-ff00-ff00-ff00-ff00ff00ff00") &&
				dataBeacon.getDistance() != 0){
			DataBeaconHardware beaconData = fetchBeaconDataShortest();

			// An empty table yields a record with no RSSI
			if(beaconData == null || beaconData.getRssi() == Long.MIN_VALUE){
				mSQLiteDatabase.insert(TABLE_TEMP_BEACON, null, changeToContentValues(dataBeacon));
			}else{

				double shortestDistance = fetchShortestDistance();
				// Same rule as insertSyreNo, but the tie test also uses the fractional shortest
				// distance: a stored 2.7 and a new 2.7 with RSSI -60 against -75 replaces the row.
				if(dataBeacon.getDistance() < shortestDistance){
					//如果目前接收到裝置 的距離離自己比較近就記錄資訊, 且刪除之前紀錄到的裝置資訊
					clear();
					mSQLiteDatabase.insert(TABLE_TEMP_BEACON, null, changeToContentValues(dataBeacon));
				}else{
					//如果與最近的距離一樣的話,就以RSSI為準
					if(dataBeacon.getDistance() == shortestDistance &&
							dataBeacon.getRssi() > beaconData.getRssi()){
						clear();
						mSQLiteDatabase.insert(TABLE_TEMP_BEACON, null, changeToContentValues(dataBeacon));
					}
				}

			}
		}


	}

	/**
	 * The three ids are written in their string form, and BeaconUniqueID is set to 0 for every
	 * Beacon reading.
	 */
	private ContentValues changeToContentValues(Beacon dataBeacon){

		ContentValues value = new ContentValues();

		value.put(KEY_UUID, dataBeacon.getId1().toString());
		value.put(KEY_MAJOR, dataBeacon.getId2().toString());
		value.put(KEY_MINOR, dataBeacon.getId3().toString());

		value.put(KEY_BEACON_UNIQUE_ID, 0);

		value.put(KEY_DISTANCE, dataBeacon.getDistance());
		value.put(KEY_RSSI, dataBeacon.getRssi());

		return value;
	}

	/**
	 * Returns the row with the smallest distance, built by getBeaconData, or a new empty
	 * DataBeaconHardware when the table has no rows; it never returns null.
	 */
	public DataBeaconHardware fetchBeaconDataShortest(){

		DataBeaconHardware	dataBeacon	= new DataBeaconHardware();

		Cursor cursor = mSQLiteDatabase.query(TABLE_TEMP_BEACON, null, null,  null, null, null, KEY_DISTANCE + " ASC",null);

		if (cursor.moveToFirst()) {
			dataBeacon = getBeaconData(cursor);
		}

		cursor.close();
		return dataBeacon;
	}

	/**
	 * The smallest stored distance with its fraction, which getBeaconData drops.
	 */
	private double fetchShortestDistance(){

		double distance = 0;

		// Only the distance column of the first row in ascending order is read; 0 is returned for
		// an empty table.
		Cursor cursor = mSQLiteDatabase.query(TABLE_TEMP_BEACON, new String[]{ KEY_DISTANCE }, null,  null, null, null, KEY_DISTANCE + " ASC", "1");

		if (cursor.moveToFirst()) {
			distance = cursor.getDouble(0);
		}

		cursor.close();
		return distance;
	}

	/**
	 * Reads columns by name from the current row, so the cursor must include all six value
	 * columns, as the null projection in fetchBeaconDataShortest does.
	 */
	private DataBeaconHardware getBeaconData(Cursor cursor){

		DataBeaconHardware dataBeacon 					= new DataBeaconHardware();

		dataBeacon.setUuid(cursor.getString(cursor.getColumnIndex(KEY_UUID)));
		dataBeacon.setMajor(cursor.getLong(cursor.getColumnIndex(KEY_MAJOR)));
		dataBeacon.setMinor(cursor.getLong(cursor.getColumnIndex(KEY_MINOR)));
		// Distance is read with getLong, so any fraction is dropped. A stored 2.7 comes back as 2;
		// the inserts compare new readings with fetchShortestDistance instead.
		dataBeacon.setDistance(cursor.getLong(cursor.getColumnIndex(KEY_DISTANCE)));
		dataBeacon.setBeaconUniqueId(cursor.getLong(cursor.getColumnIndex(KEY_BEACON_UNIQUE_ID)));
		dataBeacon.setRssi(cursor.getLong(cursor.getColumnIndex(KEY_RSSI)));

		return dataBeacon;
	}

}
