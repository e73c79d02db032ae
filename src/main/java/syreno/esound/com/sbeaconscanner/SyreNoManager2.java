package syreno.esound.com.sbeaconscanner;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.RemoteException;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.distance.ModelSpecificDistanceCalculator;
import org.altbeacon.beacon.syreno.BeaconRelativeCalculator;
import org.altbeacon.beacon.syreno.SyreNo;
import org.altbeacon.beacon.service.RangedBeacon;

import syreno.esound.com.sbeaconscanner.beacon.SyreNoPayloadFactory;

public final class SyreNoManager2 extends org.altbeacon.beacon.c implements BeaconManagerApi {
    private BeaconRelativeCalculator calculator = new BeaconRelativeCalculator();
    Context context;
    private List<BeaconReporter> infoManagers = new ArrayList<BeaconReporter>();
    private BroadcastReceiver suspendReceiver = new SuspendReceiver(this);

    List<BeaconParser> beaconParsers = new ParserList(this);
    SyreNoRangeDispatcher notifier;

    public SyreNoManager2(Context applicationContext) {
        super(applicationContext);
        if (context != null) {
            context.unregisterReceiver(suspendReceiver);
        }
        context = applicationContext;
        SyreNo.setPayloadFactory(new SyreNoPayloadFactory());
        a(org.altbeacon.beacon.service.m.class);
        org.altbeacon.beacon.service.j.a(true);
        RangedBeacon.setSampleExpirationMilliseconds(5000);
        b(BeaconRelativeCalculator.class);
        SyreNo.setDistanceCalculator(new ModelSpecificDistanceCalculator(null,null));
        notifier = new SyreNoRangeDispatcher(applicationContext);
        this.setRangeNotifier(notifier);
        context.registerReceiver(suspendReceiver, new IntentFilter("SUSPEND"));
    }


    private static org.altbeacon.beacon.c ensureInstance(Context context) {
        if (a == null) {
            a = new SyreNoManager2(context);
        }

        return a;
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
        if (this.notifier == notifier || this.notifier == null) {
            if (notifier == null) {
                this.notifier.setDelegate(null);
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
            super.b();
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void forceStopScanning() {
        try {
            super.c();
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
