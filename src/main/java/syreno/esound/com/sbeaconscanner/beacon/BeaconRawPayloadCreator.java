/*
 * Lets Android rebuild BeaconRawPayload objects through their Parcel constructor and allocates
 * BeaconRawPayload[] arrays; the raw Creator methods pass straight through to the typed
 * readPayload and allocateArray.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;
import android.os.Parcelable;

final class BeaconRawPayloadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return readPayload(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return allocateArray(length);
    }

    public BeaconRawPayload readPayload(Parcel in) {
        return new BeaconRawPayload(in);
    }
    public BeaconRawPayload[] allocateArray(int len) {
        return new BeaconRawPayload[len];
    }
}
