/*
 * Gson's top-level shape for a response holding two arrays: "beacon_list" goes into GSONBeacon
 * objects and "event_list" into GSONEvent objects. Both lists start empty, so a missing key leaves
 * an empty list rather than null.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GSONBeaconEvent extends DataBasic implements Serializable{
    @SerializedName("beacon_list")
    public List<GSONBeacon> beaconDataList = new ArrayList<GSONBeacon>();

    @SerializedName("event_list")
    public List<GSONEvent> eventDataList = new ArrayList<GSONEvent>();
}
