/*
 * Holds a beacon with its old and new relative distance states, as passed to
 * didBeaconsDistanceChanged. The fields are private and have no setters. Parcelable support writes
 * and reads them in the same order.
 */
package syreno.esound.com.sbeaconscanner;

import android.os.Parcel;
import android.os.Parcelable;

import org.altbeacon.beacon.syreno.SyreNo;

/**
 * A secure beacon whose relative distance went from one state to another between two ranging
 * cycles (RelativeDistanceCalculator states; 0 for a beacon that came into or left range).
 */
public class SyreNoDistanceChangeRecord implements Parcelable {
    private SyreNo beacon;
    private int from;
    private int to;

    public SyreNoDistanceChangeRecord(SyreNo beacon, int from, int to) {
        this.beacon = beacon;
        this.from = from;
        this.to = to;
    }

    /**
     * Field order must match writeToParcel.
     */
    protected SyreNoDistanceChangeRecord(Parcel in) {
        // The beacon is read with SyreNo's own class loader, so unparceling still finds its class
        // outside the app's default loader.
        beacon = in.readParcelable(SyreNo.class.getClassLoader());
        from = in.readInt();
        to = in.readInt();
    }

    public SyreNo getBeacon() {
        return beacon;
    }

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(beacon, flags);
        dest.writeInt(from);
        dest.writeInt(to);
    }

    /**
     * Android finds this field by the name CREATOR when it rebuilds records from a Parcel.
     */
    public static final Parcelable.Creator<SyreNoDistanceChangeRecord> CREATOR = new DistanceChangeRecordCreator();
}
