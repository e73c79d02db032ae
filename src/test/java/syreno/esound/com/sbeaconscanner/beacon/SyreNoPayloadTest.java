/*
 * Builds payloads from RAW_3D, both directly and through BeaconPayloadFactory, and checks the
 * management ID, the 3D coordinates, short input and a Parcel round trip. SyreNoBasicPayload
 * reports -1 when given fewer than four bytes. Beacon3DPayload shows zero coordinates when the
 * coordinate bytes are incomplete. The plain BeaconPayload from the factory keeps the raw bytes
 * but reports no ID, for both second arguments the tests pass.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import android.os.Parcel;

import org.altbeacon.beacon.syreno.BeaconPayload;
import org.altbeacon.beacon.syreno.BeaconPayloadFactory;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The 9 payload bytes of a decrypted SyreNo block: management ID (little-endian int, bytes 0-3),
 * then for the 3D kind X, Y (little-endian shorts) and Z (signed byte).
 */
@RunWith(RobolectricTestRunner.class)
public class SyreNoPayloadTest {
    // ID 0x12345678, X 0x0102 = 258, Y 0xFFFE = -2, Z 0xFD = -3
    private static final byte[] RAW_3D = {0x78, 0x56, 0x34, 0x12, 0x02, 0x01, (byte) 0xFE, (byte) 0xFF, (byte) 0xFD};

    @Test
    public void basicPayloadReadsLittleEndianManagementId() {
        assertEquals(0x12345678L, new SyreNoBasicPayload(RAW_3D).getBeaconManagementID());
        // Three bytes cannot hold the four-byte ID, so it reads -1.
        assertEquals(-1L, new SyreNoBasicPayload(new byte[]{1, 2, 3}).getBeaconManagementID());
    }

    @Test
    public void payload3DDecodesSignedCoordinates() {
        Beacon3DPayload payload = new Beacon3DPayload(RAW_3D);
        assertEquals(0x12345678L, payload.getBeaconManagementID());
        assertTrue(payload.toString(), payload.toString().endsWith("mX=258, mY=-2, mZ=-3}"));

        // Eight bytes still hold the ID and X but not all of Y and Z, and the result shows all
        // three coordinates at zero, not a partial read.
        byte[] shortRaw = new byte[8];
        System.arraycopy(RAW_3D, 0, shortRaw, 0, 8);
        Beacon3DPayload noCoordinates = new Beacon3DPayload(shortRaw);
        assertEquals(0x12345678L, noCoordinates.getBeaconManagementID());
        assertTrue(noCoordinates.toString().endsWith("mX=0, mY=0, mZ=0}"));
    }

    @Test
    public void parcelRoundTripRestoresKindIdAndCoordinates() {
        // As SyreNo parcels its payload: writeParcelable, read back through BeaconPayload's loader.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(new Beacon3DPayload(RAW_3D), 0);
        parcel.writeParcelable(new SyreNoBasicPayload(RAW_3D), 0);
        parcel.writeParcelable(new BeaconPayloadFactory().create(RAW_3D, 0), 0);
        // Rewinds before reading. The three payloads come back in the order written, and
        // BeaconPayload's class loader must find both subclasses.
        parcel.setDataPosition(0);
        BeaconPayload payload3D = parcel.readParcelable(BeaconPayload.class.getClassLoader());
        BeaconPayload basic = parcel.readParcelable(BeaconPayload.class.getClassLoader());
        BeaconPayload plain = parcel.readParcelable(BeaconPayload.class.getClassLoader());
        parcel.recycle();

        assertTrue(payload3D instanceof Beacon3DPayload);
        assertEquals(new Beacon3DPayload(RAW_3D).toString(), payload3D.toString());
        // Exactly SyreNoBasicPayload, not a subclass, with the ID and raw bytes intact.
        assertEquals(SyreNoBasicPayload.class, basic.getClass());
        assertEquals(0x12345678L, basic.getBeaconManagementID());
        assertArrayEquals(RAW_3D, basic.getRawdata());
        // The factory's plain payload still has no ID after the round trip.
        assertEquals(-1L, plain.getBeaconManagementID());
    }

    @Test
    public void defaultFactoryKeepsRawBytesWithoutManagementId() {
        // The second argument is 0x1234 shifted left 24 bits and OR-ed with 0x5678. The result is
        // still a plain BeaconPayload with no ID.
        BeaconPayload payload = new BeaconPayloadFactory().create(RAW_3D, ((long) 0x1234 << 24) | 0x5678);
        assertEquals(BeaconPayload.class, payload.getClass());
        assertArrayEquals(RAW_3D, payload.getRawdata());
        assertEquals(-1L, payload.getBeaconManagementID());
    }
}
