/*
 * Android's raw Parcelable.Creator for BeaconPayload: each untyped method hands off to a typed
 * helper, and create rebuilds the payload through BeaconPayload's Parcel constructor.
 */
package org.altbeacon.beacon.syreno;

import android.os.Parcel;
import android.os.Parcelable;

/* package */ final class BeaconPayloadCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public BeaconPayload create(Parcel source){
        return new BeaconPayload(source);
    }

    public BeaconPayload[] createArray(int size){
        return new BeaconPayload[size];
    }
}
