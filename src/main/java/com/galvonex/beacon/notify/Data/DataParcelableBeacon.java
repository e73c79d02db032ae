/*
 * Carries one detected beacon across Android Parcel boundaries. An instance is built either from a
 * DataBeaconHardware reading or from a Parcel, and writeToParcel and the Parcel constructor must
 * handle the same ten fields in the same order and types. When built from hardware, the name stays
 * "" and both GPS strings stay null, because that constructor does not set them.
 */
package com.galvonex.beacon.notify.Data;

import android.os.Parcel;
import android.os.Parcelable;

public class DataParcelableBeacon implements Parcelable {
    private String inUUID = "";
    private long inMajorID;
    private long inMinorID;
    private String inName = "";
    private String inGpsX;
    private String inGpsY;
    private long inBeaconUniqueId;
    private long inRelativeDistance;
    private long inRSSI;
    private String inDetectTime;

    /**
     * Reads in exactly the order writeToParcel writes: String, long, long, String, String, String,
     * long, long, long, String. Adding, removing or reordering a field on one side only would
     * shift every value read after it.
     */
    public DataParcelableBeacon(Parcel in) {
        this.inUUID = in.readString();
        this.inMajorID = in.readLong();
        this.inMinorID = in.readLong();
        this.inName = in.readString();
        this.inGpsX = in.readString();
        this.inGpsY = in.readString();
        this.inBeaconUniqueId = in.readLong();
        this.inRelativeDistance = in.readLong();
        this.inRSSI = in.readLong();
        this.inDetectTime = in.readString();
    }

    /**
     * Copies seven values from the hardware reading. inName, inGpsX and inGpsY are not set here,
     * so they keep "" and null.
     */
    public DataParcelableBeacon(DataBeaconHardware dataBeaconHardware) {
        this.inUUID = dataBeaconHardware.getUuid();
        this.inMajorID = dataBeaconHardware.getMajor();
        this.inMinorID = dataBeaconHardware.getMinor();
        this.inBeaconUniqueId = dataBeaconHardware.getBeaconUniqueId();
        this.inRelativeDistance = dataBeaconHardware.getDistance();
        this.inRSSI = dataBeaconHardware.getRssi();
        this.inDetectTime = dataBeaconHardware.getInDetectedTime();
    }

    /**
     * Android uses this CREATOR field to rebuild instances and arrays from a Parcel. It delegates
     * to the Parcel constructor.
     */
    public static final Parcelable.Creator<DataParcelableBeacon> CREATOR = new Parcelable.Creator<DataParcelableBeacon>() {
        @Override
        public DataParcelableBeacon createFromParcel(Parcel in) {
            return new DataParcelableBeacon(in);
        }

        @Override
        public DataParcelableBeacon[] newArray(int size) {
            return new DataParcelableBeacon[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field is a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.inUUID);
        parcel.writeLong(this.inMajorID);
        parcel.writeLong(this.inMinorID);
        parcel.writeString(this.inName);
        parcel.writeString(this.inGpsX);
        parcel.writeString(this.inGpsY);
        parcel.writeLong(this.inBeaconUniqueId);
        parcel.writeLong(this.inRelativeDistance);
        parcel.writeLong(this.inRSSI);
        parcel.writeString(this.inDetectTime);
    }

    public long getRSSI() {
        return inRSSI;
    }

    public void setRSSI(long inRSSI) {
        this.inRSSI = inRSSI;
    }

    public long getRelativeDistance() {
        return inRelativeDistance;
    }

    public void setRelativeDistance(long inRelativeDistance) {
        this.inRelativeDistance = inRelativeDistance;
    }

    /**
     * Returns the same field as getDetectTime.
     */
    public String getInDetectTime() {
        return inDetectTime;
    }

    public void setInDetectTime(String inDetectTime) {
        this.inDetectTime = inDetectTime;
    }

    public long getBeaconUniqueId() {
        return inBeaconUniqueId;
    }

    public String getUUID() {
        return this.inUUID;
    }

    public long getMajorID() {
        return this.inMajorID;
    }

    public long getMinorID() {
        return this.inMinorID;
    }

    public String getDetectTime() {
        return this.inDetectTime;
    }
}
