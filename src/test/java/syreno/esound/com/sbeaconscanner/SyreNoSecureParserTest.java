/*
 * Checks what SyreNoSecureParser.fromScanData returns for records built by SecureAdvertisement,
 * once the parser holds KEY through SecureAdvertisement.manager. The default record must decode to
 * every field that the block and the trailer carry. A wrong check or another key yields null. A
 * record with the moved flag yields a beacon that fails isStrictValid, and while SyreNo hides
 * invalid beacons it shows no identifiers. showInvalid() turns hiding back on after each test,
 * because the second test switches it off through a static setter.
 */
package syreno.esound.com.sbeaconscanner;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.syreno.SyreNo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import syreno.esound.com.sbeaconscanner.beacon.Beacon3DPayload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.FLAGS;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.KEY;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.advertisement;
import static syreno.esound.com.sbeaconscanner.SecureAdvertisement.device;

/**
 * A secure advertisement decoded by the SyreNoSecureParser that the manager's parser list holds, with
 * the key it was given.
 */
@RunWith(RobolectricTestRunner.class)
public class SyreNoSecureParserTest {
    private final SyreNoSecureParser parser = new SyreNoSecureParser();

    @After
    public void showInvalid() {
        SyreNo.setShouldHideInvalidate(true);
    }

    @Test
    public void decodesTheFieldsOfASecureAdvertisement() throws Exception {
        SecureAdvertisement.manager(parser);
        long now = System.currentTimeMillis() / 1000;
        SyreNo beacon = (SyreNo) parser.fromScanData(advertisement(), -55, device("00:11:22:33:44:55"));
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(0x1201, beacon.getMajor());
        assertEquals(0x5678, beacon.getMinor());
        // Category is the major's high byte, 0x12. Subtype puts the major's low byte, 0x01, above
        // the minor 0x5678, giving 0x015678. The identifier is the payload's little-endian
        // management ID, 0x12345.
        assertEquals(0x12, beacon.getCategory());
        assertEquals(0x015678, beacon.getSubtype());
        assertEquals(0x12345, beacon.getIdentifier());
        assertTrue(beacon.getPayload().toString(), beacon.getPayload().toString().endsWith("mX=258, mY=-2, mZ=-3}"));
        assertTrue(beacon.getPayload() instanceof Beacon3DPayload);
        // FLAGS 0x0A decodes to battery 2, thermal 1 and not moved; the moved case below ORs in
        // 0x04.
        assertEquals(2, beacon.getBattery());
        assertEquals(1, beacon.getThermal());
        assertFalse(beacon.isMove());
        assertEquals(now, beacon.getTimestamp(), 2);
        assertEquals(-60, beacon.getNearTx());
        assertEquals(-80, beacon.getFarTx());
        // Tx power takes the near value, -60.
        assertEquals(-60, beacon.getTxPower());
        assertEquals(-55, beacon.getRssi());
        assertEquals("00:11:22:33:44:55", beacon.getBluetoothAddress());
        assertTrue(beacon.isStrictValid());
        // Category, subtype and management ID, with the latter two as 8-byte identifiers.
        assertEquals(Arrays.asList(Identifier.fromInt(0x12), Identifier.fromLong(0x015678, 8), Identifier.fromLong(0x12345, 8)),
                beacon.getIdentifiers());
    }

    @Test
    public void refusesAFailedCheckOrAnotherKeyAndHidesTheIdentifiersOfAMovedBeacon() throws Exception {
        SecureAdvertisement.manager(parser);
        // Check 0x5679 does not match minor 0x5678, so null comes back.
        assertNull(parser.fromScanData(advertisement(KEY, 0x1201, 0x5678, 0x5679, FLAGS, -60, -80), -55, device("00:11:22:33:44:55")));
        // Another key decrypts the block to different bytes, so this record is refused as well.
        assertNull(parser.fromScanData(advertisement("fedcba9876543210", 0x1201, 0x5678, 0x5678, FLAGS, -60, -80), -55, device("00:11:22:33:44:55")));

        byte[] moved = advertisement(KEY, 0x1201, 0x5678, 0x5678, FLAGS | 0x04, -60, -80);
        SyreNo beacon = (SyreNo) parser.fromScanData(moved, -55, device("00:11:22:33:44:55"));
        assertFalse(beacon.isStrictValid());
        assertTrue(beacon.getIdentifiers().isEmpty());
        // With hiding off, the same moved record keeps its identifiers, so id3 is present.
        SyreNo.setShouldHideInvalidate(false);
        Beacon shown = parser.fromScanData(moved, -55, device("00:11:22:33:44:55"));
        assertNotNull(shown.getId3());
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
