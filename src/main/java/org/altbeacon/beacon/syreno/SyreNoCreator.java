package org.altbeacon.beacon.syreno;

import android.os.Parcel;
import android.os.Parcelable;

/* package */ final class SyreNoCreator implements Parcelable.Creator {

    @Override
    public Object createFromParcel(Parcel source) {
        return create(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    /**
     * Typed helpers behind the raw Parcelable.Creator methods; create reads the layout from
     * SyreNo.writeToParcel.
     */
    public SyreNo create(Parcel source) {
        return new SyreNo(source);
    }

    public SyreNo[] createArray(int size) {
        return new SyreNo[size];
    }
}
