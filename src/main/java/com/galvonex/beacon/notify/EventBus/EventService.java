package com.galvonex.beacon.notify.EventBus;

/**
 * Posted when a BeaconNotifyService is created.
 */
public class EventService {
}
