/*
 * Lets Android rebuild Beacon3DPayload objects through the protected Parcel constructor, which is
 * reachable from this package, and allocates arrays typed Beacon3DPayload[] behind the raw Creator
 * signatures.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;
import android.os.Parcelable;

final class Beacon3DPayloadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readPayload(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return allocateArray(length);
    }

    public Beacon3DPayload readPayload(Parcel in)
    {
        return new Beacon3DPayload(in);
    }
    public Beacon3DPayload[] allocateArray(int len) {
        return new Beacon3DPayload[len];
    }
}
