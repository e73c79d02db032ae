/*
 * Decodes a payload that carries three signed coordinates after the four-byte management ID that
 * SyreNoBasicPayload reads. writeToParcel adds nothing beyond the superclass fields, so the Parcel
 * constructor re-derives the coordinates from getRawdata() rather than reading them back.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class Beacon3DPayload extends SyreNoBasicPayload implements Parcelable {
    private int mX;
    private int mY;
    private int mZ;
    /**
     * Reads little-endian from offset 4: mX from bytes 4-5, mY from bytes 6-7, and mZ as one
     * signed byte at 8. Bytes 4-5 of 0x10,0x00 give 16, and 0xFF,0xFF give -1. A null array or one
     * under nine bytes leaves all three at 0.
     */
    public Beacon3DPayload(byte rawdata[]) {
        super(rawdata);
        if (rawdata == null || rawdata.length < 9) {
            return;
        }

        ByteBuffer bb = ByteBuffer.wrap(rawdata);
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) bb).position(4);

        mX = bb.getShort();
        mY = bb.getShort();
        mZ = bb.get();
    }
    protected Beacon3DPayload(Parcel in) {
        super(in);
        if (getRawdata() == null || getRawdata().length < 9) {
            return;
        }
        ByteBuffer bb = ByteBuffer.wrap(getRawdata());
        bb.order(ByteOrder.LITTLE_ENDIAN);
        ((Buffer) bb).position(4);

        mX = bb.getShort();
        mY = bb.getShort();
        mZ = bb.get();
    }

    public static final Parcelable.Creator<Beacon3DPayload> CREATOR = new Beacon3DPayloadCreator();

    @Override
    public int describeContents() {
        return super.describeContents();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    @Override
    public String toString() {
        return "Beacon3DPayload{" +
                "super.id =" + getBeaconManagementID() +
                "mX=" + mX +
                ", mY=" + mY +
                ", mZ=" + mZ +
                '}';
    }
}
