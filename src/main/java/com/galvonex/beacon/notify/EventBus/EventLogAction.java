/*
 * Holds the JSON string unchanged; the class offers no getter for it.
 */
package com.galvonex.beacon.notify.EventBus;

/**
 * The JSON of a click log (GSONTriggerParameter), posted before it is uploaded.
 */
public class EventLogAction {

    private final String mJson;

    public EventLogAction(String json) {
        mJson = json;
    }
}
