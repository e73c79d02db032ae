/*
 * A BeaconParser whose fromScanData skips the generic layout matching. It walks the
 * advertisement's AD structures itself and decrypts the first SyreNo packet with the secret key.
 * setBeaconLayout must be called before scanning, because it is the only place secretKey is set. A
 * BeaconReporter given through setInfoManager receives each decoded beacon.
 */
package syreno.esound.com.sbeaconscanner;

import android.bluetooth.BluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.altbeacon.ad.AdParser;
import org.altbeacon.ad.AdStructure;
import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.syreno.SyreNo;

/**
 * Decodes SyreNo secure advertisements: a manufacturer-specific AD structure whose data is a
 * 2-byte company ID, the type code 0x5359 and the 22-byte SyreNo packet (SyreNo.buildBeacon).
 * The AES key is the secret key given to setBeaconLayout, as UTF-8 bytes (16, 24 or 32 of them).
 */
public class SyreNoSecureParser extends BeaconParser {
    private static final String SYRENO_LAYOUT = "m:2-3=5359,i:20-21,i:22-23,p:24-24";
    private static final int MANUFACTURER_SPECIFIC_DATA = 0xff;
    private static final int PACKET_OFFSET = 4;

    private String secretKey;
    private BeaconReporter infoManager;

    public void setInfoManager(BeaconReporter infoManager) {
        this.infoManager = infoManager;
    }

    /**
     * Takes the secret key, not a layout: the parser sets its own layout.
     */
    @Override
    public BeaconParser setBeaconLayout(String secretKey) {
        this.secretKey = secretKey;
        return super.setBeaconLayout(SYRENO_LAYOUT);
    }

    /**
     * The first secure beacon that decodes with the key, reported to the parser's BeaconReporter;
     * null when there is none.
     */
    @Override
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        for (AdStructure structure : new AdParser(scanData).getStructures()) {
            byte[] data = structure.getData();
            // The length check comes first, so data[2] and data[3] are read only when at least 5
            // bytes exist. Bytes 2 and 3 must then be 0x53 and 0x59.
            if (structure.getType() != MANUFACTURER_SPECIFIC_DATA || data.length <= PACKET_OFFSET
                    || data[2] != 0x53 || data[3] != 0x59) {
                continue;
            }
            // The packet is everything after the 4-byte header: 26 data bytes give a 22-byte
            // packet.
            SyreNo beacon = SyreNo.buildBeacon(Arrays.copyOfRange(data, PACKET_OFFSET, data.length),
                    secretKey.getBytes(StandardCharsets.UTF_8));
            // A null result moves on to the next AD structure.
            if (beacon != null) {
                beacon.setRssi(rssi);
                beacon.setBluetoothAddress(device.getAddress());
                if (infoManager != null) {
                    infoManager.record(beacon, secretKey);
                }
                return beacon;
            }
        }
        return null;
    }
}
