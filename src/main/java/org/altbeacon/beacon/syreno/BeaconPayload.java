package org.altbeacon.beacon.syreno;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

/**
 * Holds the 9 payload bytes taken from a decrypted SyreNo block. The management ID stays -1
 * unless set through setBeaconManagementID.
 */
public class BeaconPayload implements Parcelable {
    private byte[] mRawdata;
    private long mBeaconManagementID;

    public BeaconPayload(byte[] rawData) {
        mRawdata = rawData;
        mBeaconManagementID = -1;
    }

    public byte[] getRawdata() {
        return mRawdata;
    }

    public long getBeaconManagementID() {
        return mBeaconManagementID;
    }

    protected void setBeaconManagementID(long managementID){
        mBeaconManagementID = managementID;
    }

    @Override
    public String toString() {
        return Arrays.toString(mRawdata);
    }

    /**
     * Reads the length-prefixed layout written by writeToParcel, then the management ID. A length
     * of 0 leaves mRawdata null.
     */
    protected BeaconPayload(Parcel in) {
        int size = in.readInt();
        if (size > 0){
            mRawdata = new byte[size];
            in.readByteArray(mRawdata);
        }
        mBeaconManagementID = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRawdata.length);
        dest.writeByteArray(mRawdata);
        dest.writeLong(mBeaconManagementID);
    }

    public static final Creator<BeaconPayload> CREATOR = new BeaconPayloadCreator();
}
