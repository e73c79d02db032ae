/*
 * RangeNotifier that forwards every ranging result to the delegate. When the delegate is a
 * SyreNoNotifier, it also compares this batch of SyreNo beacons with the previous batch, matched
 * by Bluetooth address. It then reports beacons entering or leaving a positive relative distance,
 * along with any distance changes. A relative distance above 0 counts as inside, and entering or
 * exiting also needs a smoothed RSSI of 0 or below. lastBeacons is replaced only in the
 * SyreNoNotifier branch.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.Context;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.syreno.SyreNo;

public class SyreNoRangeDispatcher implements RangeNotifier {
    private LruCache<Long, Long> rssiCache = new LruCache<Long, Long>(128);
    private LruCache<Long, Long> distanceCache = new LruCache<Long, Long>(128);

    /**
     * The previous batch starts empty, so on the first callback every qualifying beacon is
     * reported as new.
     */
    private List<Beacon> lastBeacons = new ArrayList<Beacon>();
    private BeaconReporter infoManager;
    private RangeNotifier delegate;

    public SyreNoRangeDispatcher(Context applicationContext) {
        infoManager = new BeaconReporter(applicationContext);
        delegate = null;
    }

    public void setDelegate(RangeNotifier delegate) {
        this.delegate = delegate;
    }

    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
        long currentTime = System.currentTimeMillis();
        if (delegate != null) {
            // The raw batch always goes to the delegate first; the derived events follow in the
            // same call.
            delegate.didRangeBeaconsInRegion(collection, region);
            if (delegate instanceof SyreNoNotifier) {
                HashSet<String> combinedBeacons = new HashSet<String>();
                HashMap<String, SyreNo> lastDetectedBeacon = new HashMap<String, SyreNo>();
                HashMap<String, SyreNo> currentDetectedBeacon = new HashMap<String, SyreNo>();
                // Keyed by Bluetooth address, so when one batch holds two beacons with the same
                // address, the later one wins. combinedBeacons is the union of both batches.
                for (Beacon beacon : lastBeacons) {
                    if (beacon instanceof SyreNo) {
                        lastDetectedBeacon.put(beacon.getBluetoothAddress(), (SyreNo) beacon);
                        combinedBeacons.add(beacon.getBluetoothAddress());
                    }
                }
                for (Beacon beacon : collection) {
                    if (beacon instanceof SyreNo) {
                        currentDetectedBeacon.put(beacon.getBluetoothAddress(), (SyreNo) beacon);
                        combinedBeacons.add(beacon.getBluetoothAddress());
                    }
                }
                ArrayList<Beacon> entering = new ArrayList<Beacon>();
                ArrayList<Beacon> exiting = new ArrayList<Beacon>();
                ArrayList<SyreNoDistanceChangeRecord> changed = new ArrayList<SyreNoDistanceChangeRecord>();
                for (String address : combinedBeacons) {
                    if (lastDetectedBeacon.get(address) != null && currentDetectedBeacon.get(address) != null) {
                        // Example: the last distance is 0 and the current is 2, with a current
                        // smoothed RSSI of 0 or below. The beacon goes to entering, and a record
                        // is added with the current beacon and distances 0 to 2.
                        if (lastDetectedBeacon.get(address).getRelativeDistance() <= 0 && currentDetectedBeacon.get(address).getRelativeDistance() > 0) {
                            // 進入Immediate 區域
                            if (currentDetectedBeacon.get(address).getSmoothedRssi() <=0) {
                                entering.add(currentDetectedBeacon.get(address));
                                changed.add(new SyreNoDistanceChangeRecord(currentDetectedBeacon.get(address), lastDetectedBeacon.get(address).getRelativeDistance(), currentDetectedBeacon.get(address).getRelativeDistance()));
                            }
                        }
                        else if (currentDetectedBeacon.get(address).getRelativeDistance() <= 0 && lastDetectedBeacon.get(address).getRelativeDistance() > 0) {
                            // 離開Immediate 區域
                            if (lastDetectedBeacon.get(address).getSmoothedRssi() <=0) {
                                exiting.add(lastDetectedBeacon.get(address));
                                changed.add(new SyreNoDistanceChangeRecord(currentDetectedBeacon.get(address), lastDetectedBeacon.get(address).getRelativeDistance(), currentDetectedBeacon.get(address).getRelativeDistance()));
                            }
                        }
                        else if (currentDetectedBeacon.get(address).getRelativeDistance() != lastDetectedBeacon.get(address).getRelativeDistance()) {
                            // 距離變遠、變近或是原距離未知、現在變更精確
                            changed.add(new SyreNoDistanceChangeRecord(currentDetectedBeacon.get(address), lastDetectedBeacon.get(address).getRelativeDistance(), currentDetectedBeacon.get(address).getRelativeDistance()));
                        }
                    }
                    else {
                        // Seen only in the previous batch: it exits if it was inside, and the
                        // record goes from its last distance to 0.
                        if (lastDetectedBeacon.get(address) != null) {
                            if (lastDetectedBeacon.get(address).getSmoothedRssi() <=0 && lastDetectedBeacon.get(address).getRelativeDistance() > 0) {
                                exiting.add(lastDetectedBeacon.get(address));
                                changed.add(new SyreNoDistanceChangeRecord(lastDetectedBeacon.get(address), lastDetectedBeacon.get(address).getRelativeDistance(), 0));
                            }
                        }
                        else if (currentDetectedBeacon.get(address) != null){
                            if (currentDetectedBeacon.get(address).getSmoothedRssi() <=0 && currentDetectedBeacon.get(address).getRelativeDistance() > 0) {
                                entering.add(currentDetectedBeacon.get(address));
                                changed.add(new SyreNoDistanceChangeRecord(currentDetectedBeacon.get(address), 0, currentDetectedBeacon.get(address).getRelativeDistance()));
                            }
                        }
                    }
                }
                // Each callback fires only when its list is non-empty, always in the order enter,
                // exit, change.
                if (entering.size() > 0) {
                    ((SyreNoNotifier)delegate).didEnterBeacons(entering, region);
                }
                if (exiting.size() > 0) {
                    ((SyreNoNotifier)delegate).didExitBeacons(exiting, region);
                }
                if (changed.size() > 0) {
                    ((SyreNoNotifier)delegate).didBeaconsDistanceChanged(changed, region);
                }
                // A copy is kept, so later changes the caller makes to collection do not alter the
                // next comparison.
                lastBeacons  = new ArrayList<Beacon>(collection);
            }
        }
    }
}
