/*
 * Extends the AltBeacon BeaconManager as one shared instance set up for SyreNo beacons. The
 * constructor installs SyreNo's payload factory and distance calculators, an averaging RSSI
 * filter, and a SyreNoRangeDispatcher. That dispatcher always stays the library's range notifier,
 * and any notifier set afterwards becomes its delegate. The parser list is replaced by a
 * ParserList, and getSuperBeaconParsers still reaches the library's own list. A receiver for the
 * "SUSPEND" broadcast is registered while the manager lives.
 */
package syreno.esound.com.sbeaconscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;
import org.altbeacon.beacon.syreno.BeaconRelativeCalculator;
import org.altbeacon.beacon.syreno.SyreNo;
import org.altbeacon.beacon.service.RangedBeacon;
import org.altbeacon.beacon.service.RunningAverageRssiFilter;

import syreno.esound.com.sbeaconscanner.beacon.BeaconPayloadFactory;

public final class SyreNoManager extends BeaconManager implements BeaconManagerApi {
    private BeaconRelativeCalculator calculator = new BeaconRelativeCalculator();
    Context context;
    private List<BeaconReporter> infoManagers = new ArrayList<BeaconReporter>();
    private BroadcastReceiver suspendReceiver = new SuspendReceiver(this);

    List<BeaconParser> beaconParsers = new ParserList(this);
    SyreNoRangeDispatcher notifier;

    public SyreNoManager(Context applicationContext) {
        super(applicationContext);
        if (context != null) {
            context.unregisterReceiver(suspendReceiver);
        }
        context = applicationContext;
        SyreNo.setPayloadFactory(new BeaconPayloadFactory());
        setRssiFilterImplClass(RunningAverageRssiFilter.class);
        setUseTrackingCache(true);
        // Samples older than 5000 ms drop out of the running RSSI average.
        RangedBeacon.setSampleExpirationMilliseconds(5000);
        // Both calculators are static on SyreNo, so they apply to every SyreNo beacon in the
        // process.
        SyreNo.setRelativeDistanceCalculator(calculator);
        SyreNo.setDistanceCalculator(new ModelSpecificDistanceCalculator(null,null));
        notifier = new SyreNoRangeDispatcher(applicationContext);
        // notifier is assigned first, so the override below sees its own dispatcher and installs
        // it.
        this.setRangeNotifier(notifier);
        context.registerReceiver(suspendReceiver, new IntentFilter("SUSPEND"));
    }


    private static BeaconManager ensureInstance(Context context) {
        // client is the library's shared instance. The first call creates it here, and later calls
        // return it whatever context they pass.
        if (client == null) {
            client = new SyreNoManager(context);
        }

        return client;
    }

    public static BeaconManagerApi getManager(Context context) {
        return (BeaconManagerApi)ensureInstance(context);
    }

    @Override
    public List<BeaconParser> getBeaconParsers() {
        return beaconParsers;
    }

    List<BeaconParser> getSuperBeaconParsers() {
        return super.getBeaconParsers();
    }

    @Override
    public void setRangeNotifier(RangeNotifier notifier) {
        Log.i("SyreNo", "setRangeNotifier");
        // Once the dispatcher is set, passing another notifier X makes X the delegate. Passing
        // null clears the delegate, and passing the dispatcher reinstalls it. In every case the
        // library keeps the dispatcher.
        if (this.notifier == notifier || this.notifier == null) {
            if (notifier == null) {
                if (this.notifier != null) this.notifier.setDelegate(null);
                super.setRangeNotifier(this.notifier);
            }
            else {
                super.setRangeNotifier(this.notifier);
            }
        }
        else {
            this.notifier.setDelegate(notifier);
            super.setRangeNotifier(this.notifier);
        }
    }
    @Override
    public void forceStartScanning() {
        try {
            super.updateScanPeriods();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void forceStopScanning() {
        try {
            // A RemoteException ends both loops, so regions after it stay as they were.
            for (Region region : getRangedRegions()) {
                super.stopRangingBeaconsInRegion(region);
            }
            // The loop runs over a copy of the monitored regions, so stopping one cannot alter the
            // collection being iterated.
            for (Region region : new ArrayList<Region>(getMonitoredRegions())) {
                super.stopMonitoringBeaconsInRegion(region);
            }
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        if (context != null) {
            context.unregisterReceiver(suspendReceiver);
        }
    }
}
