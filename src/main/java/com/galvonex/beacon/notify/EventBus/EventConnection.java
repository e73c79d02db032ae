package com.galvonex.beacon.notify.EventBus;

/**
 * A server answer or a storage step. Action 1 licence answer, 2 project update time, 3 events,
 * 4 beacon table (ServerConnection), 100 projects stored (TableProject). status false = failure.
 */
public class EventConnection {

    private final boolean mStatus;
    private final int mAction;
    private final String mData;

    public EventConnection(boolean status, int action, String data) {
        mStatus = status;
        mAction = action;
        mData = data;
    }

    public boolean getStatus() {
        return mStatus;
    }

    public int getAction() {
        return mAction;
    }

    public String getData() {
        return mData;
    }
}
