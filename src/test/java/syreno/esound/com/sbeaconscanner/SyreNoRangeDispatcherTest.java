/*
 * Calls the manager's range notifier directly, once per ranging cycle, with freshly parsed
 * beacons, and records what it forwards to a Recorder set as the app's notifier. The dispatcher
 * keeps state between calls, so each cycle is judged against the one before. It tracks which
 * addresses are in range and their distance codes, and it reports enter and exit lists and from>to
 * changes. A beacon absent from a cycle counts as out of range. cycle() clears the log first and
 * returns a copy, so each check sees only that cycle's events, in arrival order.
 */
package syreno.esound.com.sbeaconscanner;

import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.advertisement;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.device;

/**
 * Ranging cycles through the manager's range notifier (SyreNoRangeDispatcher) to an app notifier that is a
 * SyreNoNotifier: near -60 and far -80, so -50 is NEAR (1), -75 FAR (3) and -100 out of range (0).
 */
@RunWith(RobolectricTestRunner.class)
public class SyreNoRangeDispatcherTest {
    private final SyreNoSecureParser parser = new SyreNoSecureParser();
    private final List<String> events = new ArrayList<>();
    private final Region region = new Region("All-Beacons", null, null, null);
    private SyreNoManager manager;

    /**
     * Turns each callback into one string in events. Enter and exit lists are sorted by address so
     * their order does not matter.
     */
    private class Recorder implements SyreNoNotifier {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
            events.add("ranged " + beacons.size());
        }

        @Override
        public void didEnterBeacons(List<Beacon> beacons, Region region) {
            events.add("enter " + addresses(beacons));
        }

        @Override
        public void didExitBeacons(List<Beacon> beacons, Region region) {
            events.add("exit " + addresses(beacons));
        }

        @Override
        public void didBeaconsDistanceChanged(List<SyreNoDistanceChangeRecord> records, Region region) {
            for (SyreNoDistanceChangeRecord record : records)
                events.add(record.getBeacon().getBluetoothAddress() + " " + record.getFrom() + ">" + record.getTo());
        }
    }

    private static List<String> addresses(List<Beacon> beacons) {
        List<String> addresses = new ArrayList<>();
        for (Beacon beacon : beacons)
            addresses.add(beacon.getBluetoothAddress());
        addresses.sort(null);
        return addresses;
    }

    /**
     * Every sighting uses the same advertisement, so only the address and the RSSI differ between
     * beacons.
     */
    private Beacon sighting(String address, int rssi) throws Exception {
        return parser.fromScanData(advertisement(), rssi, device(address));
    }

    private List<String> cycle(Beacon... beacons) {
        events.clear();
        // Called as ranging would call it. setRangeNotifier must come first, or Recorder receives
        // nothing.
        manager.getRangingNotifier().didRangeBeaconsInRegion(Arrays.asList(beacons), region);
        return new ArrayList<>(events);
    }

    @Test
    public void entersExitsAndDistanceChangesOverARunOfSightings() throws Exception {
        manager = SecureAdvertisement.manager(parser);
        manager.setRangeNotifier(new Recorder());

        List<String> first = cycle(sighting("AA:00:00:00:00:01", -50), sighting("AA:00:00:00:00:02", -75));
        assertEquals("ranged 2", first.get(0));
        assertEquals("enter [AA:00:00:00:00:01, AA:00:00:00:00:02]", first.get(1));
        // Both changes start from 0, the code for a beacon not seen before. -50 is stronger than
        // near -60, so 0>1; -75 lies between -60 and -80, so 0>3. Their order is not fixed, so
        // they are sorted.
        assertEquals(Arrays.asList("AA:00:00:00:00:01 0>1", "AA:00:00:00:00:02 0>3"), sorted(first.subList(2, 4)));

        // A moves to FAR; B is no longer seen.
        List<String> second = cycle(sighting("AA:00:00:00:00:01", -75));
        // B's absence gives an exit and a 3>0 change, the same result a sighting out of range
        // gives.
        assertEquals("[ranged 1, exit [AA:00:00:00:00:02]]", second.subList(0, 2).toString());
        assertEquals(Arrays.asList("AA:00:00:00:00:01 1>3", "AA:00:00:00:00:02 3>0"), sorted(second.subList(2, 4)));

        // A is seen but out of range, then stays so.
        assertEquals("[ranged 1, exit [AA:00:00:00:00:01], AA:00:00:00:00:01 3>0]", cycle(sighting("AA:00:00:00:00:01", -100)).toString());
        // Staying out of range gives no second exit and no change record, only the ranged count.
        assertEquals("[ranged 1]", cycle(sighting("AA:00:00:00:00:01", -100)).toString());
        // Runs whatever the parser posted to the main looper before the test ends.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> sorted(List<String> list) {
        List<String> copy = new ArrayList<>(list);
        copy.sort(null);
        return copy;
    }
}
