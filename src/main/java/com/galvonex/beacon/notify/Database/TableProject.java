/*
 * Keeps login keys and project license records in one SQLite table, reached through a singleton
 * that wraps the handle from DBHelper.GetDatabase. Row _id 1 is shared: insertLKey and insertSKey
 * create or update it with the session keys, and insertProjectInfo with index 1 writes the first
 * project into that same row, while any other index gets a row whose _id equals the index. A
 * caller therefore stores a key before the first project, then passes projects with index 1 to
 * size, and the call whose index equals size posts an EventConnection on the default EventBus.
 * Readers return an empty string, false or 0 when no row matches.
 */
package com.galvonex.beacon.notify.Database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.GSONLicenseInfo;
import com.galvonex.beacon.notify.EventBus.EventConnection;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TableProject {

	private static final String KEY_ID									= "_id";
	
	private static final String KEY_SESSION_KEY							= "SessionKey";
	private static final String KEY_SKEY								= "SKey";
	private static final String KEY_PROJECT_ID 							= "ProjectId";
	private static final String KEY_PROJECT_NAME 						= "ProjectName";
	private static final String KEY_PROJECT_ROLE 						= "ProjectRole";
	private static final String KEY_PROJECT_TYPE 						= "ProjectType";
	private static final String KEY_LICENSE_KEY							= "LicenseKey";
	private static final String KEY_PROJECT_UPDATE_TIME					= "ProjectUpdateTime";
	private static final String KEY_SENSE_BEACON_MODE					= "SenseBeaconMode";
	private static final String KEY_SENSE_EVENT_MODE					= "SenseEventMode";

	
	static final String TABLE_PROJECT 		= "BeaconNotifyRepository";
	
	/**
	 * _id is declared INTEGER PRIMARY KEY, so it is SQLite's rowid and an insert with an existing
	 * _id conflicts; the two sense-mode columns hold the 1 or 0 that Android binds for the Boolean
	 * values written in insertProjectInfo.
	 */
	static final String CREATE_PROJECT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROJECT + "( "
		    										+ KEY_ID							+ " INTEGER PRIMARY KEY,"
		    										+ KEY_SESSION_KEY					+ " TEXT,"
		    										+ KEY_SKEY							+ " TEXT,"
		                            				+ KEY_PROJECT_ID					+ " TEXT,"
		            								+ KEY_PROJECT_NAME 					+ " TEXT,"
		    										+ KEY_PROJECT_ROLE					+ " TEXT,"
		            								+ KEY_PROJECT_TYPE 					+ " TEXT,"
		            								+ KEY_LICENSE_KEY					+ " TEXT,"
		            								+ KEY_PROJECT_UPDATE_TIME			+ " TEXT,"
		            								+ KEY_SENSE_BEACON_MODE				+ " INTEGER,"
		            								+ KEY_SENSE_EVENT_MODE				+ " INTEGER"
		            								+ ")";
	  
	/**
	 * One shared instance per process, replaced by getInstance whenever its database handle has
	 * been closed.
	 */
	private static TableProject 				sInstance 				= null;
	private SQLiteDatabase 						mSQLiteDatabase;

	private TableProject (Context context) {
		mSQLiteDatabase = DBHelper.GetDatabase(context);
	}
	
	/**
	 * The context from the first call opens the database. Contexts passed on later calls are
	 * ignored until the handle is closed.
	 */
	public static TableProject getInstance(Context context){
		if (sInstance == null || !sInstance.mSQLiteDatabase.isOpen()) {
			sInstance = new TableProject(context);
	    }
		return sInstance;	  
	}
	
	/**
	 * After close, isOpen turns false, so the next getInstance call builds a fresh instance with a
	 * new handle.
	 */
	public void close(){
		mSQLiteDatabase.close();
	}
	
	/**
	 * Stores the session key in row 1. If row 1 exists and holds a different key, the key is
	 * overwritten and every other row is deleted, so projects at _id 2 and above are dropped while
	 * row 1 keeps its SKey and first-project columns; the same key leaves the table untouched. A
	 * null lKey throws at the equals call once row 1 exists.
	 */
	public void insertLKey(String lKey){
		
		String[]      selectArgs 	= { KEY_SESSION_KEY };
		String        whereClause 	= KEY_ID + "=" + 1;
		ContentValues value			= new ContentValues();
		value.put(KEY_SESSION_KEY, lKey);

		Cursor cursor = mSQLiteDatabase.query(TABLE_PROJECT, selectArgs, whereClause,  null, null, null, null,null);

	    if (cursor.moveToFirst()) {
	    	
	    	String keySessionKey = cursor.getString(cursor.getColumnIndex(KEY_SESSION_KEY));
	    	
	    	if(!lKey.equals(keySessionKey)){
	    		mSQLiteDatabase.update(TABLE_PROJECT, value, whereClause, null);
	    		
				whereClause = KEY_ID + "!=1";
				
				mSQLiteDatabase.delete(TABLE_PROJECT, whereClause, null);
	    	}
	    	
	    } else {
	    
	    	// No row 1 yet: the row is inserted without an _id, which SQLite numbers 1 on an empty
	    	// table, making it the row the key readers look up.
	    	mSQLiteDatabase.insert(TABLE_PROJECT, null, value);
	    }
	    
	    cursor.close();
		
	}
	
	/**
	 * Writes SKey into row 1, creating the row when absent; unlike insertLKey it never deletes
	 * other rows.
	 */
	public void insertSKey(String sKey){
		
		String[]      selectArgs 	= { KEY_SKEY };
		String        whereClause 	= KEY_ID + "=" + 1;
		ContentValues value			= new ContentValues();
		value.put(KEY_SKEY, sKey);

		Cursor cursor = mSQLiteDatabase.query(TABLE_PROJECT, selectArgs, whereClause,  null, null, null, null,null);

	    if (cursor.moveToFirst()) {
	    	
	    	mSQLiteDatabase.update(TABLE_PROJECT, value, whereClause, null);
	    	
	    } else {
	    
	    	mSQLiteDatabase.insert(TABLE_PROJECT, null, value);
	    }
	    
	    cursor.close();	
	}
	
	/**
	 * Writes one project of a list whose positions run 1 to size, using index as the target _id. A
	 * row already holding the same project id at that _id is updated in place; otherwise index 1
	 * updates row 1 and any other index inserts or replaces the row with that _id. Example: three
	 * projects arrive with index 1, 2, 3 and size 3; the first lands in the key row, the others in
	 * rows 2 and 3, and the third call posts the event. A null inSenseBeacon or inSenseEvent
	 * throws at equals.
	 */
	public void insertProjectInfo(GSONLicenseInfo.ProjectInfo projectInfo, int index, int size){
		
		if(isProjectInfoExistByIndex(projectInfo.inProjectId, index)){
    		
			updateProjectInfoByIndex(projectInfo, index);
    	
		}else{
           
			// Index 1 is an update, not an insert, because row 1 also carries the session keys; it
			// expects that row to exist already, since an update that matches no row stores
			// nothing.
			if(index == 1){
				
				String        whereClause 	= KEY_ID + "=" + index;
			
				ContentValues value					= new ContentValues();
				value.put(KEY_PROJECT_ID, projectInfo.inProjectId);
				value.put(KEY_PROJECT_NAME, projectInfo.inProjectName);
				value.put(KEY_PROJECT_ROLE, projectInfo.inRole);
				value.put(KEY_PROJECT_TYPE, projectInfo.inProjectType);
				value.put(KEY_LICENSE_KEY, projectInfo.inLicenseKey);
				
				if(projectInfo.inSenseBeacon.equals("1"))
					value.put(KEY_SENSE_BEACON_MODE, true);
				else
					value.put(KEY_SENSE_BEACON_MODE,  false);
				
				if(projectInfo.inSenseEvent.equals("1"))
					value.put(KEY_SENSE_EVENT_MODE, true);
				else
					value.put(KEY_SENSE_EVENT_MODE,  false);

				mSQLiteDatabase.update(TABLE_PROJECT, value, whereClause, null);
			
			}else{
				
				// Only project columns are set, so replacing an existing row at this _id leaves
				// its ProjectUpdateTime and key columns empty.
				ContentValues value		= new ContentValues();
				value.put(KEY_PROJECT_ID, projectInfo.inProjectId);
				value.put(KEY_PROJECT_NAME, projectInfo.inProjectName);
				value.put(KEY_PROJECT_ROLE, projectInfo.inRole);
				value.put(KEY_PROJECT_TYPE, projectInfo.inProjectType);
				
				value.put(KEY_LICENSE_KEY, projectInfo.inLicenseKey);
				
				if(projectInfo.inSenseBeacon.equals("1"))
					value.put(KEY_SENSE_BEACON_MODE, true);
				else
					value.put(KEY_SENSE_BEACON_MODE,  false);
				
				if(projectInfo.inSenseEvent.equals("1"))
					value.put(KEY_SENSE_EVENT_MODE, true);
				else
					value.put(KEY_SENSE_EVENT_MODE,  false);
				
				// The row takes the index as its _id and replaces another project stored there.
				value.put(KEY_ID, index);
				mSQLiteDatabase.insertWithOnConflict(TABLE_PROJECT, null, value, SQLiteDatabase.CONFLICT_REPLACE);
			
			}
			
		}

		// Notify listeners once the last project has been stored
		if(index == size){
			// Posted only when index equals size, so a caller that stops early or passes a size
			// larger than its last index never sends it.
			EventConnection mEventConnection = new EventConnection(true, 100, "");
			EventBus eventBus = EventBus.getDefault();
        	eventBus.post(mEventConnection);
		}
		
	}
	
	/**
	 * Sets the update time on every row whose ProjectId matches, using a bound argument; no row is
	 * created when none matches.
	 */
	public void updateProjectUpdateTimeByProjectID(String projectID, String projectUpdateTime){
		
		String	  whereClause 			= KEY_PROJECT_ID + "=?";
		// String.valueOf turns a null id into the text "null", so the lookups here and in the
		// other ProjectId queries then match only a stored "null" string.
		String[]  whereArgs 			= { String.valueOf(projectID) };
		
		ContentValues	value			= new ContentValues();
		value.put(KEY_PROJECT_UPDATE_TIME, projectUpdateTime);

		mSQLiteDatabase.update(TABLE_PROJECT, value, whereClause, whereArgs);
		
	}
	
	/**
	 * Returns the update time of the first matching row, an empty string when no row matches, and
	 * null when the row exists but its time was never set.
	 */
	public String fetchProjectUpdateTimeByProjectID(String projectID){
		
		String 		projectUpdateTime 	= "";
		
		String[]	selectArgs 			= { KEY_PROJECT_UPDATE_TIME };
		String		whereClause 		= KEY_PROJECT_ID + "=?";
		String[]	whereArgs 			= { String.valueOf(projectID) };
		
		Cursor		cursor = mSQLiteDatabase.query(TABLE_PROJECT, selectArgs, whereClause,  whereArgs, null, null, null, null);
		
		if (cursor.moveToFirst()) {

			projectUpdateTime = cursor.getString(cursor.getColumnIndex(KEY_PROJECT_UPDATE_TIME));

		}
		
		cursor.close();
		return projectUpdateTime;
	}
	
	/**
     * 刪除所有資料
     *
     * @return boolean
     */
    public boolean cleanAllData(Context context) {
    	
    	// Clears the five related tables through their own singletons before deleting every row
    	// here, including the keys in row 1. The result reflects only this table: true when at
    	// least one row was removed from it.
    	TableBeacon mTabelBeacon = TableBeacon.getInstance(context);
    	mTabelBeacon.cleanAllData();
		
		TableEvent mTableEvent = TableEvent.getInstance(context);
		mTableEvent.cleanAllData();
		
		TableMessage mTableMessage = TableMessage.getInstance(context);
		mTableMessage.cleanAllData();
		
		TableDetectedBeacon mTabledetectedBeacon = TableDetectedBeacon.getInstance(context);
		mTabledetectedBeacon.cleanAllData();
		
		TableAllIdIndex mTalbeAllIdIndex = TableAllIdIndex.getInstance(context);
		mTalbeAllIdIndex.cleanAllData();
    	
        return mSQLiteDatabase.delete(TABLE_PROJECT, null, null) > 0;
    }
	
	/**
	 * Returns ProjectId from every row, row 1 included, with null for a row that holds only keys.
	 * No ORDER BY is given, so positions follow the order SQLite returns rows.
	 */
	public List<String> fetchProjectIdList(){
		
		List<String>  projectIDList = new ArrayList<>();

		Cursor cursor = mSQLiteDatabase.query(TABLE_PROJECT, null, null,  null, null, null, null,null);

		while (cursor.moveToNext()) {
			projectIDList.add(cursor.getString(cursor.getColumnIndex(KEY_PROJECT_ID)));
		}

		cursor.close();
		
		return projectIDList;
	}
	
	
	/**
	 * Gives the list position after projectID in fetchProjectIdList, wrapping to 0. Example with
	 * [A, B, C]: A gives 1, B gives 2, C gives 0, and an unknown id makes indexOf return -1, so
	 * the result is 0; an empty list also gives 0. The result is a 0-based list position, not an
	 * _id.
	 */
	public int fetchNextProjectIDIndex(String projectID){
		
		List<String>  	project_id_list 	= new ArrayList<>();
		int 			nowProIDIndex		= 0;
		int				nextProIDIndex		= 0;
		
		project_id_list = fetchProjectIdList();
		
		nowProIDIndex = project_id_list.indexOf(projectID);
		
		if((nowProIDIndex + 1) < project_id_list.size())
			nextProIDIndex = nowProIDIndex + 1;
		
    	return nextProIDIndex;
    	
    }
	
	/**
	 * Reads SKey from row 1: an empty string when the row is missing, null when the row exists
	 * without an SKey.
	 */
	public String fetchSKey(){

		String 		sKey 		= "";

		String		whereClause = KEY_ID+ "=" + 1;

		Cursor		cursor 		= mSQLiteDatabase.query(TABLE_PROJECT, null, whereClause,  null, null, null, null,null);

		if (cursor.moveToFirst()) {

			sKey = cursor.getString(cursor.getColumnIndex(KEY_SKEY));

		}

		cursor.close();

		return sKey;
	}
	
	public String fetchLKey(){
		
		String 		sessionKey 	= "";
				
		String[]	selectArgs 	= { KEY_SESSION_KEY };
		String		whereClause = KEY_ID + "=" + 1;
		
		Cursor		cursor 		= mSQLiteDatabase.query(TABLE_PROJECT, selectArgs, whereClause,  null, null, null, null,null);
		
		// Row 1 yields at most one row; a null or empty key leaves the result as an empty string,
		// so this method never returns null.
		while (cursor.moveToNext()) {
			
			String 	loginKey = cursor.getString(cursor.getColumnIndex(KEY_SESSION_KEY));
			
			if(loginKey != null && !loginKey.equals(""))
				sessionKey = loginKey;
		}
		
		cursor.close();
		return sessionKey;
	}
	
	/**
	 * Looks at the first row with this ProjectId and reports true only for a stored 1; a missing
	 * project gives false.
	 */
	public boolean fetchProjectSenseBeaconModeByProjectID(String projectID){
		
		int			senseBeaconMode = 0;
		
		String[]	selectArgs 		= { KEY_SENSE_BEACON_MODE };
		String		whereClause 	= KEY_PROJECT_ID + "=?";
		String[]	whereArgs 		= { String.valueOf(projectID) };
		
		Cursor		cursor 			= mSQLiteDatabase.query(TABLE_PROJECT, selectArgs, whereClause,  whereArgs, null, null, null,null);
		
		if (cursor.moveToFirst()) {
			
			senseBeaconMode = cursor.getInt(cursor.getColumnIndex(KEY_SENSE_BEACON_MODE));
			
		}
		
		cursor.close();
		return senseBeaconMode == 1;
	}
	
	/**
	 * Same lookup as the beacon mode, on the SenseEventMode column.
	 */
	public boolean fetchProjectSenseEventModeByProjectID(String projectID){
		
		int			senseEventMode 	= 0;
		
		String[]	selectArgs 		= { KEY_SENSE_EVENT_MODE };
		String		whereClause 	= KEY_PROJECT_ID + "=?";
		String[]	whereArgs 		= { String.valueOf(projectID) };
		
		Cursor		cursor 			= mSQLiteDatabase.query(TABLE_PROJECT, selectArgs, whereClause,  whereArgs, null, null, null,null);
		
		if (cursor.moveToFirst()) {
			
			senseEventMode = cursor.getInt(cursor.getColumnIndex(KEY_SENSE_EVENT_MODE));
			
		}
		
		cursor.close();
		return senseEventMode == 1;
	}
	
	/**
	 * Row 1 holds the first project, so this reads its ProjectId; an empty string when row 1 does
	 * not exist.
	 */
	public String fetchFirstProjectId(){

		String 		projectId 		= "";

		String		whereClause 	= KEY_ID + "=" + 1;

		Cursor		cursor 			= mSQLiteDatabase.query(TABLE_PROJECT, null, whereClause,  null, null, null, null,null);

		if (cursor.moveToFirst()) {

			projectId 		= cursor.getString(cursor.getColumnIndex(KEY_PROJECT_ID));

		}

		cursor.close();

		return projectId;
	}
	
	/**
	 * Same row 1 lookup as fetchFirstProjectId, returning the project name.
	 */
	public String fetchFirstProjectName(){

		String 		projectName 	= "";

		String		whereClause 	= KEY_ID + "=" + 1;

		Cursor		cursor 			= mSQLiteDatabase.query(TABLE_PROJECT, null, whereClause,  null, null, null, null,null);

		if (cursor.moveToFirst()) {

			projectName 	= cursor.getString(cursor.getColumnIndex(KEY_PROJECT_NAME));

		}

		cursor.close();
		
		return projectName;
	}
	
	/**
	 * Overwrites the project columns of the row at _id index with the same values
	 * insertProjectInfo builds; keys and ProjectUpdateTime are not in the values, so they keep
	 * their stored data.
	 */
	private void updateProjectInfoByIndex(GSONLicenseInfo.ProjectInfo projectInfo, int index){
		
		String        whereClause 	= KEY_ID + "=" + index;
			
		ContentValues value					= new ContentValues();
		value.put(KEY_PROJECT_ID, projectInfo.inProjectId);
		value.put(KEY_PROJECT_NAME, projectInfo.inProjectName);
		value.put(KEY_PROJECT_ROLE, projectInfo.inRole);
		value.put(KEY_PROJECT_TYPE, projectInfo.inProjectType);
		value.put(KEY_LICENSE_KEY, projectInfo.inLicenseKey);
		
		if(projectInfo.inSenseBeacon.equals("1"))
			value.put(KEY_SENSE_BEACON_MODE, true);
		else
			value.put(KEY_SENSE_BEACON_MODE,  false);
		
		if(projectInfo.inSenseEvent.equals("1"))
			value.put(KEY_SENSE_EVENT_MODE, true);
		else
			value.put(KEY_SENSE_EVENT_MODE,  false);

		mSQLiteDatabase.update(TABLE_PROJECT, value, whereClause, null);
			
	}
	
	/**
	 * True only when the row at _id index exists and holds exactly projectId; a missing row
	 * compares projectId with an empty string, and a null projectId throws.
	 */
	private boolean isProjectInfoExistByIndex(String projectId, int index){
		
		String	receiveProjectId	= "";
		
		String		whereClause 	= KEY_ID + "=" + index;
		
		Cursor		cursor 			= mSQLiteDatabase.query(TABLE_PROJECT, null, whereClause,  null, null, null, null,null);
		
		if (cursor.moveToFirst()) {
			
			receiveProjectId 		= cursor.getString(cursor.getColumnIndex(KEY_PROJECT_ID));
			
		}
		
		cursor.close();
		if(projectId.equals(receiveProjectId))
			return true;
		else
			return false;
	}
}
