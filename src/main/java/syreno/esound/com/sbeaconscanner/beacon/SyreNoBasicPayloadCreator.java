package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Routes Parcel reads to SyreNoBasicPayload's protected Parcel constructor and allocates arrays
 * typed as SyreNoBasicPayload.
 */
final class SyreNoBasicPayloadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readPayload(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return allocateArray(length);
    }

    public SyreNoBasicPayload readPayload(Parcel in) {
        return new SyreNoBasicPayload(in);
    }
    public SyreNoBasicPayload[] allocateArray(int len) {
        return new SyreNoBasicPayload[len];
    }
}
