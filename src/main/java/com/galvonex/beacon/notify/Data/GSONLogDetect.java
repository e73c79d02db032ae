/*
 * Maps a detection log through Gson: user and app ids, IMEI, Wi-Fi MAC, device details, a
 * "beaconlist" array of Beacon entries and a "token" array of type/value pairs. The constructor
 * creates both lists empty so entries can be appended right away.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GSONLogDetect implements Serializable {

    @SerializedName("userid")
    public String inUserID;

    @SerializedName("userappid")
    public String inUserAppID;

    @SerializedName("imei")
    public String inIMEI;

    @SerializedName("wifimac")
    public String inWifiMac;

    @SerializedName("beaconlist")
    public List<Beacon> beacon;

    /**
     * Every beacon value is a String here, including major, minor and RSSI.
     */
    public class Beacon {

        @SerializedName("uuid")
        public String inUUID;

        @SerializedName("major")
        public String inMajor;

        @SerializedName("minor")
        public String inMinor;

        @SerializedName("rssi")
        public String inRSSI;

        @SerializedName("sbeaconid")
        public String inSyreNoID;

        @SerializedName("sbeacondistance")
        public String inSyreNoDistance;

        @SerializedName("time")
        public String inTime;

        /**
         * Only the UUID and minor start empty; the other five fields stay null.
         */
        public Beacon() {
            inUUID = "";
            inMinor = "";
        }
    }

    @SerializedName("token")
    public List<Token> token;

    public class Token {

        @SerializedName("tokentype")
        public String inTokenType;

        @SerializedName("tokenvalue")
        public String inTokenValue;

        /**
         * The token value starts empty, while its type stays null.
         */
        public Token() {
            inTokenValue = "";
        }
    }

    @SerializedName("device")
    public String inDevice;

    @SerializedName("deviceos")
    public String inDeviceOS;

    public GSONLogDetect() {
        beacon = new ArrayList<>();
        token = new ArrayList<>();
    }
}
