/*
 * Exercises each beacon-library table on one database handle: the schema upgrade, the detection
 * log, beacons and their event ids, projects, the nearest-beacon table, events and the id index.
 * Tables are reached through their `getInstance(context)` singletons, and rows written through one
 * table are read back through another, for example index rows that `TableEvent.insert` updates.
 * Server replies are built with Gson exactly as the download reads them, so field decoding and
 * defaulting are covered too.
 */
package com.galvonex.beacon.notify.Database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.galvonex.beacon.notify.Data.DataBeaconHardware;
import com.galvonex.beacon.notify.Data.DataEvent;
import com.galvonex.beacon.notify.Data.DataMessage;
import com.galvonex.beacon.notify.Data.GSONBeacon;
import com.galvonex.beacon.notify.Data.GSONEvent;
import com.galvonex.beacon.notify.Data.GSONLicenseInfo;
import com.galvonex.beacon.notify.Data.MessageRepository;
import com.google.gson.Gson;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.distance.DistanceCalculator;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The beacon library's tables on the shared BeaconNotification.db handle, as the import, the scan
 * and the card list use them.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconNotifyTablesTest {
    /**
     * The application context that every table singleton and `DBHelper` are opened with.
     */
    private Context context;

    @Before
    public void setUp() throws Exception {
        // TestApp starts each test without the library's shared instances of an earlier test.
        context = RuntimeEnvironment.getApplication();
    }

    /**
     * Text fields arrive encoded: "a+b%21" is stored as "a b!". A date such as "2024/1/2" is
     * stored as the number 20240102. `action` picks the event kind: 60 is treated as advertise and
     * 12 is not.
     */
    private static GSONEvent event(long id, String updateTime, int action) {
        // As the download reply's event_list is read (Gson, no constructor run).
        return new Gson().fromJson("{\"eventid\":" + id + ",\"updatetime\":\"" + updateTime + "\",\"title\":\"標題\","
                + "\"text1\":\"a+b%21\",\"text2\":\"\",\"begindate\":\"2024/1/2\",\"enddate\":\"20241231\","
                + "\"period\":-1,\"action\":" + action + ",\"content\":\"c%20d\"}", GSONEvent.class);
    }

    @Test
    public void upgradeFromOlderVersionRebuildsTables() {
        // A version-1 file with an old two-column table and one row, written before the helper
        // opens the same database.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("BeaconNotification.db"), null);
        old.execSQL("CREATE TABLE EventRepository(_id INTEGER PRIMARY KEY, EventID INTEGER)");
        old.execSQL("INSERT INTO EventRepository(EventID) VALUES(5)");
        old.setVersion(1);
        old.close();

        // Opening through the helper drops and recreates the tables. The old row is therefore
        // gone, the new columns exist and the version is 3030201.
        SQLiteDatabase db = DBHelper.GetDatabase(context);
        Cursor cursor = db.query("EventRepository", null, null, null, null, null, null);
        assertEquals(0, cursor.getCount());
        assertTrue(cursor.getColumnIndex("EventUserDefineData") >= 0);
        cursor.close();
        assertEquals(3030201, db.getVersion());
    }

    @Test
    public void detectedBeaconsAreLoggedAndCleared() {
        TableDetectedBeacon table = TableDetectedBeacon.getInstance(context);
        DataBeaconHardware beacon = new DataBeaconHardware();
        beacon.setUuid("0000FFF0-0000-1000-8000-00805F9B34FB");
        beacon.setMajor(10);
        beacon.setMinor(20);
        beacon.setBeaconUniqueId(305419896);
        beacon.setDistance(2);
        beacon.setRssi(-65);
        table.insertBeacon(beacon, "2024/05/01 10:00:00");
        // The same beacon is logged twice with different times. Both rows are kept, so there is no
        // de-duplication.
        table.insertBeacon(beacon, "2024/05/01 10:00:10");

        List<DataBeaconHardware> rows = table.fetchAllBeaconData();
        assertEquals(2, rows.size());
        DataBeaconHardware row = rows.get(0);
        assertEquals(beacon.getUuid(), row.getUuid());
        assertEquals(10, row.getMajor());
        assertEquals(20, row.getMinor());
        assertEquals(305419896, row.getBeaconUniqueId());
        assertEquals(2, row.getDistance());
        assertEquals(-65, row.getRssi());
        // Rows come back in insertion order, so the first row carries the first time.
        assertEquals("2024/05/01 10:00:00", row.getInDetectedTime());

        assertTrue(table.cleanAllData());
        assertTrue(table.fetchAllBeaconData().isEmpty());
        // `cleanAllData` reports whether any row was deleted, so a second call on the empty table
        // returns false.
        assertFalse(table.cleanAllData());

        // Closed, as the service closes its tables, and obtained again.
        table.close();
        // After `close`, `getInstance` must hand back a table that can be written again.
        table = TableDetectedBeacon.getInstance(context);
        table.insertBeacon(beacon, "2024/05/01 10:00:20");
        assertEquals(1, table.fetchAllBeaconData().size());
    }

    @Test
    public void beaconsKeepTheirUpdateTimeAndEventsByBeaconId() {
        GSONBeacon beacon = new Gson().fromJson("{\"beaconid\":3,\"uuid\":\"E2C56DB5\",\"major\":10,\"minor\":20,"
                + "\"beaconuniqueid\":\"\",\"updatetime\":\"2024/04/01\",\"event_id_list\":\"7,8\"}", GSONBeacon.class);
        // Both calls run before `insert`: they derive the beacon key and turn "7,8" into the id
        // list that fills the index rows.
        beacon.generateBeaconKey();
        beacon.generateEventIdList();
        TableBeacon.getInstance(context).insert(beacon);

        assertEquals("2024/04/01", TableBeacon.getInstance(context).fetchBeaconUpdateTimeByBeaconID(3));
        // The event ids come back as Longs in list order, 7 then 8.
        assertEquals(Arrays.asList(7L, 8L), TableAllIdIndex.getInstance(context).fetchAllEventIdByBeaconId(3));
    }

    private static GSONLicenseInfo.ProjectInfo project(String id) {
        return new Gson().fromJson("{\"ProjectId\":\"" + id + "\",\"SenseBeacon\":\"1\",\"SenseEvent\":\"0\"}",
                GSONLicenseInfo.ProjectInfo.class);
    }

    @Test
    public void projectsSyncedAgainReplaceTheProjectAtTheirIndex() {
        TableProject table = TableProject.getInstance(context);
        table.insertLKey("license");
        // The second argument is the project's position and the third is the project count of the
        // licence.
        table.insertProjectInfo(project("P01"), 1, 2);
        table.insertProjectInfo(project("P02"), 2, 2);
        // The same licence now holds P03 in place of P02.
        table.insertProjectInfo(project("P01"), 1, 2);
        // Writing at position 2 again replaces P02, so the list holds two projects and not three.
        table.insertProjectInfo(project("P03"), 2, 2);
        assertEquals(Arrays.asList("P01", "P03"), table.fetchProjectIdList());
    }

    private static Beacon iBeacon(int minor, int rssi) {
        return new Beacon.Builder().setId1("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0").setId2("1")
                .setId3(String.valueOf(minor)).setTxPower(-59).setRssi(rssi).build();
    }

    @Test
    public void tempTableKeepsTheNearestBeaconOfAScan() {
        // The distance calculator is static and shared by the whole process. It is saved here and
        // put back in the finally block so later tests get the real one.
        DistanceCalculator calculator = Beacon.getDistanceCalculator();
        // A tenth of the RSSI in metres: -27 dBm is 2.7 m away.
        Beacon.setDistanceCalculator((txPower, rssi) -> -rssi / 10);
        try {
            TableTempBeacon table = TableTempBeacon.getInstance(context);
            table.insertIBeacon(iBeacon(1, -27));
            table.insertIBeacon(iBeacon(2, -25));
            // Minor 2 at 2.5 m is nearer than minor 1 at 2.7 m.
            assertEquals(2, table.fetchBeaconDataShortest().getMinor());
            table.clear();

            table.insertIBeacon(iBeacon(3, -5));
            table.insertIBeacon(iBeacon(4, -8));
            // After the clear, minor 3 at 0.5 m comes first and minor 4 at 0.8 m second. Only one
            // row is kept, and it is the nearer one.
            assertEquals(1, DatabaseUtils.queryNumEntries(DBHelper.GetDatabase(context), TableTempBeacon.TABLE_TEMP_BEACON));
            assertEquals(3, table.fetchBeaconDataShortest().getMinor());
        } finally {
            Beacon.setDistanceCalculator(calculator);
        }
    }

    @Test
    public void messageRepositoryFindsAndRemovesAMessageByItsIdString() {
        MessageRepository repository = new MessageRepository();
        // The id is taken before `addBeaconServerData`, and the added message is then found by
        // that id as a string.
        String id = String.valueOf(repository.generateID());
        repository.addBeaconServerData(new DataMessage());
        assertTrue(repository.containsMessageData(id));
        repository.removeBeaconData(id);
        assertFalse(repository.containsMessageData(id));
    }

    @Test
    public void eventsAreStoredUpdatedAndLookedUpByEventId() {
        TableAllIdIndex index = TableAllIdIndex.getInstance(context);
        // The event needs an index row first, because `TableEvent.insert` writes the update time
        // into it (checked below).
        index.insert("P01", "0-000-10-20", "0", "2024/04/01", 7);
        TableEvent table = TableEvent.getInstance(context);
        table.insert(event(7, "2024/05/01", 60));
        table.insert(event(8, "2024/05/02", 12));

        DataEvent stored = table.fetchEventDataByEventID(7);
        assertEquals(7, stored.getEventID());
        assertEquals("標題", stored.getCardTitleName());
        assertEquals("a b!", stored.getCardContentText1());
        assertEquals("c d", stored.getEventContent());
        assertEquals(20240102, stored.getEventConstraintDateTimeStart());
        assertEquals(20241231, stored.getEventConstraintDateTimeEnd());
        // A period of -1 is stored as 999999999.
        assertEquals(999999999, stored.getEventConstraintTimeEventPeriodTime());
        assertEquals(60, stored.getEventBasicAction());
        // insert copies the update time into the index row of the event.
        assertEquals("2024/05/01", index.fetchAllEventIdAndUpdateTime().get(7));

        // Only action 60 counts as advertise. Event 8 (action 12) therefore has no advertise
        // lookup but does have a position lookup.
        assertTrue(table.isEventActionModeEqualAdvertise(7));
        assertFalse(table.isEventActionModeEqualAdvertise(8));
        assertNull(table.fetchAdvertiseEventDataByEventID(8));
        assertEquals(8, table.fetchPositionEventDataByEventID(8).getEventID());
        assertNull(table.fetchEventDataByEventID(9));

        GSONEvent changed = event(7, "2024/06/01", 60);
        changed.inCardTitle = "新標題";
        // `update` returns true only when the event id exists; id 9 was never inserted.
        assertTrue(table.update(changed));
        assertFalse(table.update(event(9, "2024/06/01", 60)));
        assertEquals("新標題", table.fetchEventDataByEventID(7).getCardTitleName());
        assertEquals("2024/06/01", table.fetchEventUpdateTimeByEventId(7));
        assertEquals(2, table.fetchAllEventData().size());
    }

    @Test
    public void idIndexLinksBeaconsEventsAndMessages() {
        TableAllIdIndex index = TableAllIdIndex.getInstance(context);
        // Event 8 is linked to two beacon keys, so it has two index rows.
        index.insert("P01", "12-000-10-20", "12", "2024/04/01", 7);
        index.insert("P01", "12-000-10-20", "12", "2024/04/01", 8);
        index.insert("P01", "0-e2c-1-2", "0", "2024/04/02", 8);

        assertEquals(Arrays.asList(7L, 8L), index.fetchAllEventIdByBeaconKey("12-000-10-20"));
        assertEquals(Arrays.asList(7L, 8L), index.fetchAllEventIdByBeaconUniqueId(12));
        // The unique ids come one per row with duplicates kept, and the row whose unique id is "0"
        // is left out.
        assertEquals(Arrays.asList(12L, 12L), index.fetchAllBeaconUniqueId());
        assertEquals("2024/04/02", index.fetchAllBeaconKeyAndUpdateTime().get("0-e2c-1-2"));
        assertEquals(3, index.fetchAllData().size());

        // A message for event 8 takes the event id as its message id.
        assertEquals(0L, (long) index.fetchMessageIdByEventId(8));
        index.updateMessageIdByEventId(8L);
        assertEquals(8L, (long) index.fetchMessageIdByEventId(8));
        assertEquals(8L, (long) index.fetchEventIdByMessageId(8));
        assertTrue(index.isEventIdExitByMessageId(8));
        assertFalse(index.isEventIdExitByMessageId(7));
        // Event 8 is not stored as an advertise event.
        assertEquals(0L, (long) index.fetchAdvertiseEventIdByMessageId(8));
        TableEvent.getInstance(context).insert(event(8, "2024/05/02", 60));
        assertEquals(8L, (long) index.fetchAdvertiseEventIdByMessageId(8));

        // Only the row of that key and event is removed; the row linking event 8 to the other key
        // stays.
        assertTrue(index.deleteByBeaconKeyAndEventId("12-000-10-20", 8));
        assertEquals(Arrays.asList(7L), index.fetchAllEventIdByBeaconKey("12-000-10-20"));
        assertTrue(index.cleanAllData());
        assertTrue(index.fetchAllBeaconKey().isEmpty());
    }
}
