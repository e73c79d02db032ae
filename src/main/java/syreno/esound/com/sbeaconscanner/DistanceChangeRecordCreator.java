/*
 * Parcelable.Creator that rebuilds SyreNoDistanceChangeRecord objects from a Parcel through the
 * record's Parcel constructor and allocates typed arrays. The public methods only forward to
 * readRecord and createRecordArray.
 */
package syreno.esound.com.sbeaconscanner;

import android.os.Parcel;
import android.os.Parcelable;

final class DistanceChangeRecordCreator implements Parcelable.Creator {
    DistanceChangeRecordCreator() {
    }

    public SyreNoDistanceChangeRecord createFromParcel(Parcel source) {
        return this.readRecord(source);
    }

    public SyreNoDistanceChangeRecord[] newArray(int size) {
        return this.createRecordArray(size);
    }

    public SyreNoDistanceChangeRecord readRecord(Parcel source) {
        return new SyreNoDistanceChangeRecord(source);
    }

    public SyreNoDistanceChangeRecord[] createRecordArray(int size) {
        return new SyreNoDistanceChangeRecord[size];
    }
}
