/*
 * Reuses BaseEvent's fields; its own class lets subscribers listen for imports separately from
 * connection events.
 */
package com.galvonex.beacon.notify.EventBus;

/**
 * An import of WriteDatabaseService has ended: action 200, data "<project id>,<key name>".
 */
public class EventParser extends BaseEvent {

    public EventParser(boolean status, int action, String data) {
        super(status, action, data);
    }
}
