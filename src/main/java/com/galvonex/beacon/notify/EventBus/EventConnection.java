/*
 * Adds no fields; EventBus routes by class, so subscribers get these separately from EventParser
 * events.
 */
package com.galvonex.beacon.notify.EventBus;

/**
 * A server answer or a storage step. Action 1 licence answer, 2 project update time, 3 events,
 * 4 beacon table (ServerConnection), 100 projects stored (TableProject). status false = failure.
 */
public class EventConnection extends BaseEvent {

    public EventConnection(boolean status, int action, String data) {
        super(status, action, data);
    }
}
