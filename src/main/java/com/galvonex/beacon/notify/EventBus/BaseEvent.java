/*
 * Immutable once built; the package-private constructor lets only classes in this package, such as
 * EventConnection and EventParser, create events, and subscribers choose events by subclass.
 */
package com.galvonex.beacon.notify.EventBus;

/**
 * A step's outcome: whether it worked, which step (action) and its data.
 */
public abstract class BaseEvent {

    private final boolean mStatus;
    private final int mAction;
    private final String mData;

    BaseEvent(boolean status, int action, String data) {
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
