/*
 * Raw beacon payload with no layout of its own: both constructors pass their input straight to
 * SyreNoBasicPayload, and BeaconRawPayloadCreator rebuilds it from a parcel.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A payload of a kind without its own layout: the management ID and the raw bytes only.
 */
public class BeaconRawPayload extends SyreNoBasicPayload {

    public BeaconRawPayload(byte rawData[]) {
        super(rawData);
    }

    protected BeaconRawPayload(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<BeaconRawPayload> CREATOR = new BeaconRawPayloadCreator();
}
