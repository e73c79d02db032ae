/*
 * Reads the management ID that these payloads share from the first four raw bytes, and carries it
 * through Parcels as a long placed after the superclass fields.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.altbeacon.beacon.syreno.BeaconPayload;

public class SyreNoBasicPayload extends BeaconPayload {

    /**
     * The ID is a little-endian signed int widened to long, so bytes 05 00 00 01 give 16777221 and
     * bytes 00 00 00 80 give -2147483648. A null array or one under four bytes leaves the ID unset
     * here.
     */
    public SyreNoBasicPayload(byte rawData[]) {
        super(rawData);
        if (getRawdata() == null || getRawdata().length < 4) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(getRawdata());
        bb.order(ByteOrder.LITTLE_ENDIAN);
        setBeaconManagementID(bb.getInt());
    }

    protected SyreNoBasicPayload(Parcel in) {
        super(in);
        setBeaconManagementID(in.readLong());
    }

    public static final Parcelable.Creator<SyreNoBasicPayload> CREATOR = new SyreNoBasicPayloadCreator();

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the ID after the superclass fields, in the same order that the Parcel constructor
        // reads them back.
        super.writeToParcel(dest, flags);
        dest.writeLong(getBeaconManagementID());
    }
}
