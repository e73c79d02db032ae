/*
 * An action log record mapped by Gson: user, app, beacon and event ids, trigger type and device
 * details, all held as Strings. It has no constructor or accessors, so callers set the public
 * fields directly.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GSONLogAction implements Serializable {

    @SerializedName("userid")
    public String inUserID;

    @SerializedName("userappid")
    public String inUserAppID;

    @SerializedName("beaconid")
    public String inBeaconID;

    @SerializedName("beaconeventid")
    public String inBeaconEventID;

    @SerializedName("eventtriggertype")
    public String inEventTriggerType;

    @SerializedName("device")
    public String inDevice;

    @SerializedName("deviceos")
    public String inDeviceOS;
}
