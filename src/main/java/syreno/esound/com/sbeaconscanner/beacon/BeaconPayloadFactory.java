/*
 * Picks the payload class for raw beacon bytes from the type code in the management ID: codes 0
 * and 1 get coordinate decoding, and every other code keeps the bytes raw.
 */
package syreno.esound.com.sbeaconscanner.beacon;

import org.altbeacon.beacon.syreno.BeaconPayload;

public class BeaconPayloadFactory extends org.altbeacon.beacon.syreno.BeaconPayloadFactory {
    @Override
    public BeaconPayload create(byte rawdata[], long managementID) {
        SyreNoBasicPayload payload;
        // the payload kind is held in bits 24-31 of the value
        switch ((int)(managementID & 0xFF000000) >> 24) {
            // 0xFF000000 is a negative int and the arithmetic shift keeps the sign, so 0x01000005
            // gives 1 and a Beacon3DPayload, while 0x80000000 gives -128 and a BeaconRawPayload.
            case 0:
            case 1:
                payload = new Beacon3DPayload(rawdata);
                break;
            default:
                payload = new BeaconRawPayload(rawdata);
        }

        return payload;
    }
}
