/*
 * Same shape as EventLogAction: one immutable JSON string with no getter.
 */
package com.galvonex.beacon.notify.EventBus;

/**
 * The JSON of a detection log (GSONDetectParameter), posted before it is compressed and uploaded.
 */
public class EventLogDetect {

    private final String mJson;

    public EventLogDetect(String json) {
        mJson = json;
    }
}
