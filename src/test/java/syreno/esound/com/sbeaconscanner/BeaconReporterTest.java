/*
 * Feeds one secure advertisement at a time through a SyreNoSecureParser that
 * SecureAdvertisement.manager wires into a fresh SyreNoManager. It then reads what reached
 * StandInServer's SOAP log and what BeaconReporter left in its database. sighting() parses the
 * advertisement and then idles the main looper, so the replies to the calls are handled before any
 * check. The server log spans all tests, so lastCall looks only at entries after earlierCalls,
 * newest first. resume() turns usage reports back on and removes the credentials property after
 * every test.
 */
package syreno.esound.com.sbeaconscanner;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Looper;

import java.util.List;

import org.junit.After;
import org.kobjects.base64.Base64;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.KEY;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.advertisement;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.device;

/**
 * What the BeaconReporter of a SyreNoSecureParser does with each decoded beacon, against the stand-in's
 * SOAP service: the usage report, the advertisement of a beacon type the sync named, the suspend answer.
 */
@RunWith(RobolectricTestRunner.class)
public class BeaconReporterTest {
    private final SyreNoSecureParser parser = new SyreNoSecureParser();
    /** The stand-in keeps the calls of earlier tests too. */
    private final int earlierCalls = StandInServer.soapCalls().size();

    @After
    public void resume() {
        StandInServer.suspendUsageReports(false);
        System.clearProperty("soap.credentials");
    }

    private void sighting() throws Exception {
        parser.fromScanData(advertisement(), -55, device("00:11:22:33:44:55"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastCall(String action) {
        List<String> calls = StandInServer.soapCalls();
        // Scans backwards so the newest match wins and returns null when none matches. The
        // trailing space in the pattern keeps one action name from matching a longer name that
        // starts with it.
        for (int i = calls.size() - 1; i >= earlierCalls; i--)
            if (calls.get(i).contains(":" + action + " "))
                return calls.get(i);
        return null;
    }

    @Test
    public void usageReportSendsTheSightingThenDeletesItAndStampsTheTime() throws Exception {
        SecureAdvertisement.manager(parser);
        // Taken before the sighting so the stamped lastReportTime can be compared within two
        // seconds.
        long now = System.currentTimeMillis() / 1000;
        sighting();

        String report = lastCall("usageReportBatch");
        assertTrue(report, report.contains("<item><battery>2</battery><beaconID>74565</beaconID><beaconTimestamp>"));
        assertTrue(report, report.contains("<beaconType>18</beaconType><hasMoved>0</hasMoved><temperature>1</temperature><usageTimestamp>"));
        assertTrue(report, report.contains("<sdkKey>" + KEY + "</sdkKey>"));
        // A new reporter on the same application sees the emptied table and the stamped time,
        // which shows that both outlast the reporter that sent the batch.
        BeaconReporter reporter = new BeaconReporter(RuntimeEnvironment.getApplication());
        assertEquals(0, DatabaseUtils.queryNumEntries(reporter.writableDb, "beacon_info"));
        assertEquals(now, reporter.lastReportTime, 2);

        // The next report waits an hour: the new sighting is kept.
        sighting();
        assertEquals(1, DatabaseUtils.queryNumEntries(reporter.writableDb, "beacon_info"));
    }

    @Test
    public void theServiceCredentialsAreASetting() throws Exception {
        System.setProperty("soap.credentials", "beacon:s3cret");
        SecureAdvertisement.manager(parser);
        sighting();
        // The header must be the Basic scheme with the property's value in Base64, which shows the
        // credentials come from the system property set above.
        assertEquals("Basic " + Base64.encode("beacon:s3cret".getBytes()), StandInServer.soapAuthorization());
    }

    @Test
    public void aBeaconTypeTheSyncNamedGetsItsAdvertisement() throws Exception {
        SecureAdvertisement.manager(parser);
        sighting();
        // The first sighting sends no requestAD. The second sends one, for the same type 18 and id
        // 74565 that the usage report carried.
        assertNull(lastCall("requestAD"));
        sighting();

        assertTrue(lastCall("requestAD"), lastCall("requestAD").contains("<beaconType>18</beaconType><beaconID>74565</beaconID>"));
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The advertisement appears as notification 123, and its tap intent opens the ad path for
        // that type and id.
        Notification notification = shadowOf(notifications).getNotification(123);
        assertEquals("訊息", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Beacon 18/74565", notification.extras.getString(Notification.EXTRA_TEXT));
        assertTrue(shadowOf(notification.contentIntent).getSavedIntent().getDataString().endsWith("/soap/ad/18/74565"));
    }

    @Test
    public void suspendAnswerStopsSecureDetection() throws Exception {
        SyreNoManager manager = SecureAdvertisement.manager(parser);
        // While the server answers with suspend, one sighting is enough for the manager to drop
        // its parsers: the plain list becomes null and the super list empty.
        StandInServer.suspendUsageReports(true);
        sighting();

        assertNull(manager.getBeaconParsers());
        assertTrue(manager.getSuperBeaconParsers().isEmpty());
        // The app can still take its notifier off.
        manager.setRangeNotifier(null);
        assertNull(manager.getRangingNotifier());
    }
}
