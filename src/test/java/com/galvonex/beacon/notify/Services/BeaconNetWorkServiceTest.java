/*
 * Runs BeaconNetWorkService and WriteDatabaseService synchronously and watches the EventBus posts
 * they make. Network jobs post an EventConnection carrying an action code, a status and the reply.
 * That reply is handed to the write service through the preferences, and a completed import posts
 * an EventParser. Each test chains these steps in the order the library uses: licence, project
 * store, update time, download, import, then logs. Logs are checked on the server's recorded
 * request list.
 */
package com.galvonex.beacon.notify.Services;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.galvonex.beacon.notify.BeaconNotifyLib;

import com.galvonex.beacon.notify.Data.DataBeaconHardware;
import com.galvonex.beacon.notify.Data.DataMessage;
import com.galvonex.beacon.notify.Data.GSONBeacon;
import com.galvonex.beacon.notify.Data.GSONLicenseInfo;
import com.galvonex.beacon.notify.Database.TableAllIdIndex;
import com.galvonex.beacon.notify.Database.TableBeacon;
import com.galvonex.beacon.notify.Database.TableDetectedBeacon;
import com.galvonex.beacon.notify.Database.TableEvent;
import com.galvonex.beacon.notify.Database.TableMessage;
import com.galvonex.beacon.notify.Database.TableProject;
import com.galvonex.beacon.notify.EventBus.EventConnection;
import com.galvonex.beacon.notify.EventBus.EventParser;
import com.galvonex.beacon.notify.Lib.ScheduledExecutorSendDetected;
import com.galvonex.beacon.notify.Lib.SharedPreferencesUtil;
import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library's server jobs as BeaconNetWorkService and WriteDatabaseService run them against the
 * stand-in: the licence check (always refused), and behind it the project store, the update-time
 * check, the download and import of beacons and events, and the click and detection logs.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconNetWorkServiceTest {
    private Application context;
    /**
     * Posts are collected in arrival order, so index 0 is the first job's answer.
     */
    private final List<EventConnection> connections = new ArrayList<>();
    private final List<EventParser> parsed = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // TestApp starts each test without the library's shared instances of an earlier test.
        context = RuntimeEnvironment.getApplication();
        // Subscribers run on the posting thread by default, so the lists are filled by the time
        // `handleIntent` returns.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(EventConnection event) {
        connections.add(event);
    }

    @Subscribe
    public void onEvent(EventParser event) {
        parsed.add(event);
    }

    private void network(Intent intent) {
        // Calls the service's intent handler directly on the test thread.
        Robolectric.buildIntentService(BeaconNetWorkService.class, intent).create().handleIntent();
    }

    private void writeDatabase(String action, String keyName, String payload) {
        // As BeaconNotifyLib and BeaconNotifyService hand a payload over: in the preferences, by key name.
        SharedPreferencesUtil.getInstance(context).setString("IntentExtra:" + keyName, payload);
        Intent intent = new Intent(context, WriteDatabaseService.class).setAction(action).putExtra("IntentExtraKeyName", keyName);
        Robolectric.buildIntentService(WriteDatabaseService.class, intent).create().handleIntent();
    }

    private Intent download(String action, String projectId) {
        return new Intent(context, BeaconNetWorkService.class).setAction(action)
                .putExtra("LicenseKey", "YOUR_CHT_BEACON_APP_KEY").putExtra("ProjectId", projectId);
    }

    @Test
    public void licenceCheckIsRefused() throws Exception {
        network(new Intent(context, BeaconNetWorkService.class).setAction("action_verify_license")
                .putExtra("LicenseKey", "YOUR_CHT_BEACON_APP_KEY"));

        // Action 1 is the licence answer. Status true means the server replied, even though the
        // licence was refused.
        EventConnection answer = connections.get(0);
        assertEquals(1, answer.getAction());
        assertTrue(answer.getStatus());
        // Read as BeaconNotifyLib reads it: a non-zero MessageCode is its refusal (doVerifyFail).
        GSONLicenseInfo licence = new Gson().fromJson(URLDecoder.decode(answer.getData(), "UTF-8"), GSONLicenseInfo.class);
        assertNotEquals(0, Integer.parseInt(licence.information.inMessageCode));
        assertTrue(licence.projectInfoList.isEmpty());
        // The licence key is stored even when the check is refused.
        assertEquals("YOUR_CHT_BEACON_APP_KEY", TableProject.getInstance(context).fetchLKey());
    }

    @Test
    public void aRefusedOrUnreadableLicenceStopsTheLibraryWithoutAnInitListener() {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BeaconNotifyLib.with(activity, "org.pelvovan.taichung", "key").init();
        // A refused check, with no init listener, clears the library instance.
        network(new Intent(context, BeaconNetWorkService.class).setAction("action_verify_license").putExtra("LicenseKey", "key"));
        assertNull(BeaconNotifyLib.GetBeaconNotifyLib());

        BeaconNotifyLib.with(activity, "org.pelvovan.taichung", "key").init();
        // An answer with empty data cannot be read as a licence and also stops the library.
        EventBus.getDefault().post(new EventConnection(true, 1, ""));
        assertNull(BeaconNotifyLib.GetBeaconNotifyLib());
    }

    @Test
    public void testbedServerIsTheTestbedSetting() {
        // Port 1 on loopback refuses the connection, so the testbed setting is shown by a failed
        // status.
        System.setProperty("notify.testbed.url", "http://127.0.0.1:1/notify");
        SharedPreferencesUtil.getInstance(context).setString("ConnectServer", "testbed");

        network(new Intent(context, BeaconNetWorkService.class).setAction("action_verify_license").putExtra("LicenseKey", "key"));

        assertEquals(1, connections.get(0).getAction());
        assertFalse(connections.get(0).getStatus());
    }

    @Test
    public void storedProjectsAreCheckedForTheirUpdateTime() {
        // What follows a passing licence: its projects are stored, then each is checked.
        writeDatabase("action_write_project_info", "ProjectInfo", "{\"mSdkKey\":\"sdk\",\"mProjectInfoList\":[{\"ProjectId\":\"p01\","
                + "\"ProjectName\":\"綠園\",\"SenseBeacon\":\"1\",\"SenseEvent\":\"1\",\"AndroidAppId\":\"org.pelvovan.taichung\"}],"
                + "\"Information\":{\"MessageCode\":\"0\"}}");
        // The project write posts action 100.
        assertEquals(100, connections.get(0).getAction());
        assertEquals(Arrays.asList("p01"), TableProject.getInstance(context).fetchProjectIdList());

        network(new Intent(context, BeaconNetWorkService.class).setAction("action_check_server_update_time"));

        EventConnection answer = connections.get(1);
        assertEquals(2, answer.getAction());
        assertTrue(answer.getStatus());
        // The update-time answer is the project id, a comma, then the server's reply text.
        assertEquals("p01,<xml>2024/05/01 10:00:00</xml>", answer.getData());
    }

    @Test
    public void beaconsAndEventsAreDownloadedAndImported() {
        network(download("action_download_data", "p01"));
        EventConnection answer = connections.get(0);
        // Action 3 is the data download. The "\">" marks a reply that carries data.
        assertEquals(3, answer.getAction());
        assertTrue(answer.getData().contains("\">"));

        writeDatabase("action_parse_and_write_json_beacon_event", "BeaconEvent", answer.getData());

        // A finished import posts "projectId,keyName".
        assertEquals("p01,BeaconEvent", parsed.get(0).getData());
        List<GSONBeacon> beacons = TableBeacon.getInstance(context).fetchAllBeaconData();
        assertEquals(2, beacons.size());
        assertEquals("入口", TableBeacon.getInstance(context).fetchBeaconDataByBeaconKey("0-e2c-1-1").inName);
        assertEquals(Arrays.asList(7L, 8L), TableAllIdIndex.getInstance(context).fetchAllEventIdByBeaconKey("0-e2c-1-1"));
        // Only event 8 is tied to this unique id.
        assertEquals(Arrays.asList(8L), TableAllIdIndex.getInstance(context).fetchAllEventIdByBeaconUniqueId(305419896));
        assertEquals("歡迎光臨", TableEvent.getInstance(context).fetchEventDataByEventID(7).getCardTitleName());
        assertEquals(12, TableEvent.getInstance(context).fetchEventDataByEventID(8).getEventBasicAction());
        // The payload is consumed and the busy flag that BeaconNotifyService reads is down again.
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(context);
        // After a successful import the payload is emptied to "" and the busy flag is false.
        assertEquals("", preferences.getString("IntentExtra:BeaconEvent", null));
        assertFalse(preferences.getBoolean("IsParserBeaconJson", true));

        // The notification shows unread messages of advertise events (60) only.
        for (long eventId : new long[]{7, 8}) {
            DataMessage message = new DataMessage();
            message.setInMessageID(eventId);
            message.setInEventID(eventId);
            TableMessage.getInstance(context).insert(message);
        }
        List<DataMessage> unread = TableMessage.getInstance(context).fetchAllUnreadAdvertiseDistinctMessage();
        assertEquals(1, unread.size());
        assertEquals("歡迎光臨", unread.get(0).getInMessageCardTitle());
    }

    /** An import payload as the server packs it: Base64 of 4 bytes and the gzipped JSON, inside an element. */
    private static String packed(String json) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        bytes.write(new byte[4]);
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(json.getBytes(StandardCharsets.UTF_8));
        }
        return "<string xmlns=\"urn:notify\">" + Base64.getEncoder().encodeToString(bytes.toByteArray()) + "</string>";
    }

    @Test
    public void anImportThatFailsOrNamesNoBeaconReportsNoSuccess() throws IOException {
        // `%s` is filled with the event_id_list of each case.
        String beacon = "{\"beaconid\":101,\"uuid\":\"E2C56DB5-DFFB-48D2-B060-D0F5A71096E0\",\"major\":1,\"minor\":1,"
                + "\"projectid\":\"p01\",\"beaconuniqueid\":\"\",\"updatetime\":\"2024/05/01 09:00:00\",\"event_id_list\":\"%s\"}";
        SharedPreferencesUtil preferences = SharedPreferencesUtil.getInstance(context);
        // A beacon whose event list is not a number: its writes are rolled back, the payload is kept
        String badBeacon = packed("{\"beacon_list\":[" + String.format(beacon, "7,x") + "],\"event_list\":[]}");
        writeDatabase("action_parse_and_write_json_beacon_event", "BeaconEvent", badBeacon);
        assertEquals(badBeacon, preferences.getString("IntentExtra:BeaconEvent", null));
        assertFalse(preferences.getBoolean("IsParserBeaconJson", true));
        // An event entry that is no event
        String badEvent = packed("{\"beacon_list\":[" + String.format(beacon, "7") + "],\"event_list\":[null]}");
        writeDatabase("action_parse_and_write_json_beacon_event", "BeaconEvent", badEvent);
        assertEquals(badEvent, preferences.getString("IntentExtra:BeaconEvent", null));
        // No beacon at all names no project to report
        writeDatabase("action_parse_and_write_json_beacon_event", "BeaconTable", packed("{\"beacon_list\":[],\"event_list\":[]}"));
        assertEquals("", preferences.getString("IntentExtra:BeaconTable", null));

        // None of the three imports posted an EventParser.
        assertTrue(parsed.isEmpty());
    }

    @Test
    public void beaconTableHoldsNoEventsAndAnUnknownProjectNoData() {
        network(download("action_download_beacon_list", "p01"));
        // Action 4 is the beacon-list download. Importing it fills beacons but no events.
        assertEquals(4, connections.get(0).getAction());
        writeDatabase("action_parse_and_write_json_beacon_event", "BeaconTable", connections.get(0).getData());
        assertEquals("p01,BeaconTable", parsed.get(0).getData());
        assertEquals(2, TableBeacon.getInstance(context).fetchAllBeaconData().size());
        assertTrue(TableEvent.getInstance(context).fetchAllEventData().isEmpty());

        // BeaconNotifyService takes an answer without "\">" as no data.
        network(download("action_download_data", "p99"));
        assertTrue(connections.get(1).getStatus());
        assertFalse(connections.get(1).getData().contains("\">"));
    }

    @Test
    public void clickAndDetectionLogsReachTheServer() {
        // The server's log list grows across tests, so only entries added after this count are
        // checked.
        int before = StandInServer.notifyLogs().size();
        network(new Intent(context, BeaconNetWorkService.class).setAction("action_send_log_click").putExtra("LicenseKey", "key")
                .putExtra("beaconeventid", 7L).putExtra("beaconid", 101L).putExtra("triggertype", 1));

        DataBeaconHardware beacon = new DataBeaconHardware();
        beacon.setUuid("E2C56DB5-DFFB-48D2-B060-D0F5A71096E0");
        beacon.setMajor(1);
        beacon.setMinor(1);
        beacon.setDistance(2);
        beacon.setRssi(-65);
        TableDetectedBeacon.getInstance(context).insertBeacon(beacon, "2024-05-01T10:00:00");
        // `run` moves the logged rows into an `action_send_log_detected` service start and empties
        // the table. That intent is then run through the network service by hand.
        new ScheduledExecutorSendDetected(context).run();
        Intent detected = shadowOf(context).getNextStartedService();
        assertEquals("action_send_log_detected", detected.getAction());
        assertTrue(TableDetectedBeacon.getInstance(context).fetchAllBeaconData().isEmpty());
        network(detected);

        List<String> logs = StandInServer.notifyLogs().subList(before, StandInServer.notifyLogs().size());
        // The click log comes first and the detection log second. Each begins with its method name
        // and a blank line.
        assertEquals(2, logs.size());
        assertTrue(logs.get(0), logs.get(0).startsWith("SendLogTriggerBeaconEvent\n\n")
                && logs.get(0).contains("\"beaconeventid\":7,\"beaconid\":101,\"eventtriggertype\":1"));
        assertTrue(logs.get(1), logs.get(1).startsWith("SendLogBeaconInfo\n\n")
                && logs.get(1).contains("\"uuid\":\"E2C56DB5-DFFB-48D2-B060-D0F5A71096E0\"")
                && logs.get(1).contains("\"time\":\"2024-05-01T10:00:00\""));
    }
}
