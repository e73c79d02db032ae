/*
 * A trigger payload that adds an event id, a beacon id and a trigger type to GSONBasicParameter.
 * All three are set through setters and have no getters; note that setBeaconUniqueId writes the
 * beaconid field.
 */
package com.galvonex.beacon.notify.Data;

public class GSONTriggerParameter extends GSONBasicParameter {

    private long beaconeventid;
    private long beaconid;
    private int eventtriggertype;

    public GSONTriggerParameter() {
    }

    public void setBeaconEventId(long in) {
        this.beaconeventid = in;
    }

    public void setBeaconUniqueId(long in) {
        this.beaconid = in;
    }

    public void setEventTriggerType(int in) {
        this.eventtriggertype = in;
    }
}
