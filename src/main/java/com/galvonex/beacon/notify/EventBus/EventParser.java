package com.galvonex.beacon.notify.EventBus;

/**
 * An import of WriteDatabaseService has ended: action 200, data "<project id>,<key name>".
 */
public class EventParser {

    private final boolean mStatus;
    private final int mAction;
    private final String mData;

    public EventParser(boolean status, int action, String data) {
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
