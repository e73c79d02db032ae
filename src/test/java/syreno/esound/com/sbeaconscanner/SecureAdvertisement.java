/*
 * Gives the beacon tests their input. advertisement() encrypts a 16-byte block under the given key
 * and wraps it in a 62-byte scan record. manager() gives each test a new SyreNoManager holding the
 * caller's parser, set up with KEY. Passing another key, a check that does not match the minor, or
 * other flags lets the tests build records that the parser refuses or marks.
 */
package syreno.esound.com.sbeaconscanner;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.altbeacon.beacon.BeaconManager;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * Builds SyreNo secure advertisements as SyreNoSecureParser reads them: a flags AD structure, then
 * manufacturer data (company 0xFFFF, type 0x5359, the 22-byte packet), zero padding to 62 bytes.
 * The packet's first 16 bytes are the AES-ECB block: check (big-endian), 9 payload bytes, flags,
 * timestamp (little-endian seconds since 2015-01-01 UTC).
 */
class SecureAdvertisement {
    static final String KEY = "0123456789abcdef";
    // Management ID 0x12345 (little-endian), X 258, Y -2, Z -3
    static final byte[] PAYLOAD = {0x45, 0x23, 0x01, 0x00, 0x02, 0x01, (byte) 0xFE, (byte) 0xFF, (byte) 0xFD};
    /** Battery 2 (NORMAL or better), not moved, thermal 1. */
    static final int FLAGS = 0x0A;

    /**
     * The parser tests pair check with minor. With minor 0x5678, a check of 0x5678 decodes and
     * 0x5679 is refused.
     */
    static byte[] advertisement(String key, int major, int minor, int check, int flags, int nearTx, int farTx) throws Exception {
        // Big-endian by default, so check goes high byte first. The 2 + 9 + 1 = 12 bytes that
        // follow leave exactly four for the time.
        ByteBuffer block = ByteBuffer.allocate(16);
        block.putShort((short) check).put(PAYLOAD).put((byte) flags);
        // order() changes only the writes that come after it, so the seconds are little-endian
        // while check stays big-endian; the int cast keeps the low 32 bits.
        block.order(ByteOrder.LITTLE_ENDIAN).putInt((int) (System.currentTimeMillis() / 1000 - 1420070400L));
        // NoPadding works only because the block is exactly one 16-byte AES block. The key must be
        // 16, 24 or 32 bytes long or init() rejects it.
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        ByteBuffer record = ByteBuffer.allocate(62);
        record.put(new byte[]{2, 0x01, 0x06, 27, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF, 0x53, 0x59});
        record.put(cipher.doFinal(block.array()));
        // Major and minor are written big-endian and the tx values as signed bytes, so -60 becomes
        // 0xC4. That makes 9 + 16 + 2 + 2 + 1 + 1 = 31 bytes in all, and the rest of the 62 stay
        // zero.
        record.putShort((short) major).putShort((short) minor).put((byte) nearTx).put((byte) farTx);
        return record.array();
    }

    /** Major 0x1201 (category 0x12, 3D payload), minor 0x5678, near -60, far -80. */
    static byte[] advertisement() throws Exception {
        return advertisement(KEY, 0x1201, 0x5678, 0x5678, FLAGS, -60, -80);
    }

    static BluetoothDevice device(String address) {
        return ShadowBluetoothDevice.newInstance(address);
    }

    /**
     * A new SyreNoManager (the one of an earlier test is dropped) with a SyreNoSecureParser for
     * KEY added as SyreNoNotifyService adds it; SOAP calls run at once, their answers wait for the
     * main looper.
     */
    static SyreNoManager manager(SyreNoSecureParser parser) throws Exception {
        Field client = BeaconManager.class.getDeclaredField("client");
        client.setAccessible(true);
        // Clearing the static client field makes getManager build a new manager rather than return
        // the one an earlier test left.
        client.set(null, null);
        // Runs each AsyncTask body on the calling thread, so SOAP requests go out during
        // fromScanData while their results still post to the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SyreNoManager manager = (SyreNoManager) SyreNoManager.getManager(RuntimeEnvironment.getApplication());
        // The parser receives KEY through setBeaconLayout and joins the manager's list, which is
        // how decoding gets its key.
        manager.getBeaconParsers().add(parser.setBeaconLayout(KEY));
        return manager;
    }
}
