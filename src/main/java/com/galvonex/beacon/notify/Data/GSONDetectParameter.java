/*
 * Builds a detection payload: Wi-Fi MAC and IMEI set through setters, a list of beacon sightings
 * appended one call at a time, and a public JsonArray token assigned directly. None of the fields
 * carry @SerializedName, so Gson uses the Java field names as JSON keys.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

public class GSONDetectParameter extends GSONBasicParameter {

    private String wifimac;
    private String imei;
    private List<beaconlist> beaconlist;
    public JsonArray token;

    public String getWifimac() {
        return wifimac;
    }

    public void setWifimac(String in) {
        this.wifimac = in;
    }

    public String getImei() {
        return imei;
    }

    public void setImei(String in) {
        this.imei = in;
    }

    /**
     * The list starts empty here so both addBeaconList overloads can append without a null check.
     * The token array stays null until something assigns it.
     */
    public GSONDetectParameter() {
        beaconlist = new ArrayList<>();
    }


    public void addBeaconList(String uuid, long major, long minor, long rssi, long sbeaconid, long sbeacondistance, String time) {
        beaconlist.add(new beaconlist(uuid, major, minor, rssi, sbeaconid, sbeacondistance, time));
    }

    /**
     * Copies a DataParcelableBeacon into the same seven slots as the other overload: the unique id
     * goes to sbeaconid and the relative distance to sbeacondistance.
     */
    public void addBeaconList(DataParcelableBeacon in) {
        beaconlist.add(new beaconlist(in.getUUID(), in.getMajorID(), in.getMinorID(), in.getRSSI(), in.getBeaconUniqueId(), in.getRelativeDistance(), in.getDetectTime()));
    }

    private class beaconlist {
        private String uuid;
        private long major;
        private long minor;
        private long rssi;
        private long sbeaconid;
        private long sbeacondistance;
        private String time;

        private beaconlist(String uuid, long major, long minor, long rssi, long sbeaconid, long sbeacondistance, String time) {
            this.uuid = uuid;
            this.major = major;
            this.minor = minor;
            this.rssi = rssi;
            this.sbeaconid = sbeaconid;
            this.sbeacondistance = sbeacondistance;
            this.time = time;
        }
    }
}
