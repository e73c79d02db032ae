/*
 * Lists the beacon manager operations the scanner relies on. These cover binding and unbinding
 * BeaconConsumers, reading the parser list and the monitored and ranged regions, setting scan
 * periods, background mode and tracking age, installing monitor and range notifiers, and starting
 * or stopping monitoring and ranging of Regions. Implementations are expected to follow the
 * AltBeacon BeaconManager calls of the same names.
 */
package syreno.esound.com.sbeaconscanner;

import android.annotation.TargetApi;
import android.os.RemoteException;

import java.util.Collection;
import java.util.List;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

public interface BeaconManagerApi {
    public List<BeaconParser> getBeaconParsers();
    public void bind(BeaconConsumer consumer);
    public boolean checkAvailability();
    public Collection<Region> getMonitoredRegions();
    public MonitorNotifier getMonitoringNotifier();
    public Collection<Region> getRangedRegions();
    public RangeNotifier getRangingNotifier();
    public boolean isAnyConsumerBound();
    public boolean isBackgroundModeUninitialized();
    public boolean isBound(BeaconConsumer consumer);
    public void setBackgroundBetweenScanPeriod(long time);
    public void setBackgroundMode(boolean value);
    public void setBackgroundScanPeriod(long time);
    public void setForegroundBetweenScanPeriod(long time);
    public void setForegroundScanPeriod(long time);
    public void setMaxTrackingAge(int age);
    public void setMonitorNotifier(MonitorNotifier notifier);
    public void setRangeNotifier(RangeNotifier notifier);
    @TargetApi(18)
    public void stopRangingBeaconsInRegion(Region region) throws RemoteException;
    @TargetApi(18)
    public void startMonitoringBeaconsInRegion(Region region) throws RemoteException;
    @TargetApi(18)
    public void startRangingBeaconsInRegion(Region region) throws RemoteException;
    @TargetApi(18)
    public void stopMonitoringBeaconsInRegion(Region region) throws RemoteException;
    public void unbind(BeaconConsumer consumer);
    @TargetApi(18)
    public void updateScanPeriods() throws RemoteException;
    @TargetApi(18)
    public void forceStartScanning();
    @TargetApi(18)
    public void forceStopScanning();
}
