/*
 * Holds one beacon's identifiers (UUID, major, minor and a numeric unique id) together with its
 * latest reading: distance, signal strength and detection time. The GSON constructor fills only
 * the identifiers, so the reading keeps its defaults until the setters run.
 */
package com.galvonex.beacon.notify.Data;

public class DataBeaconHardware {

    private String uuid = "";
    private long major = 0;
    private long minor = 0;
    private long beaconUniqueId = 0;

    private long distance = 0;
    /**
     * Long.MIN_VALUE marks an RSSI that was never set, since it compares below any real reading.
     */
    private long rssi = Long.MIN_VALUE;
    private String inDetectedTime = "";

    public DataBeaconHardware() {
    }

    public DataBeaconHardware(GSONBeacon gsonBeacon) {
        this.uuid = gsonBeacon.inUUID;
        this.major = gsonBeacon.inMajorID;
        this.minor = gsonBeacon.inMinorID;
        // Long.parseLong throws NumberFormatException when the GSON id string is not a plain
        // decimal number, so construction fails at this step instead of yielding an object.
        this.beaconUniqueId = Long.parseLong(gsonBeacon.inBeaconUniqueId);
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public long getMajor() {
        return major;
    }

    public void setMajor(long major) {
        this.major = major;
    }

    public long getMinor() {
        return minor;
    }

    public void setMinor(long minor) {
        this.minor = minor;
    }

    public long getBeaconUniqueId() {
        return beaconUniqueId;
    }

    public void setBeaconUniqueId(long beaconUniqueId) {
        this.beaconUniqueId = beaconUniqueId;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }

    public long getRssi() {
        return rssi;
    }

    public void setRssi(long rssi) {
        this.rssi = rssi;
    }

    public String getInDetectedTime() {
        return inDetectedTime;
    }

    public void setInDetectedTime(String inDetectedTime) {
        this.inDetectedTime = inDetectedTime;
    }
}
