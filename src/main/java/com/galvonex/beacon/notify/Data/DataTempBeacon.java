/*
 * Holds one raw beacon reading as plain fields: its ids, distance, signal strength and detection
 * time.
 */
package com.galvonex.beacon.notify.Data;

public class DataTempBeacon {
    private String uuid="";
    private long major=0;
    private long minor=0;
    private long beaconUniqueId = 0;
    private long distance=0;
    /**
     * rssi starts at Long.MIN_VALUE, so an unset reading compares below any real value, including
     * 0 or a negative dBm. Every other numeric field starts at 0, and the strings start as "".
     */
    private long rssi= Long.MIN_VALUE;
    private String inDetectedTime = "";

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

    public long getBeaconUniqueId(){
        return this.beaconUniqueId;
    }

    public void setBeaconUniqueId(long beaconUniqueId){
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

    public String getInDetectedTime(){
        return inDetectedTime;
    }

    public void setInDetectedTime(String detectedTime){
        inDetectedTime = detectedTime;
    }
}
