/*
 * Adds three callbacks to RangeNotifier's, each given the ranged region: beacons that entered,
 * beacons that left, and distance-state changes as SyreNoDistanceChangeRecord entries.
 */
package syreno.esound.com.sbeaconscanner;

import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * A RangeNotifier that SyreNoRangeDispatcher also tells which secure beacons came into or left
 * range (relative distance above 0 or not) and whose relative distance changed, between two
 * ranging cycles.
 */
public interface SyreNoNotifier extends RangeNotifier {
    void didEnterBeacons(List<Beacon> beacons, Region region);
    void didExitBeacons(List<Beacon> beacons, Region region);
    void didBeaconsDistanceChanged(List<SyreNoDistanceChangeRecord> records, Region region);
}
