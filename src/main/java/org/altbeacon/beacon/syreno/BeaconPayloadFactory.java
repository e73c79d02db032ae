/*
 * Builds a BeaconPayload from the decrypted bytes only, so the payload keeps the constructor's
 * management ID of -1; a subclass can override create and be installed with
 * SyreNo.setPayloadFactory.
 */
package org.altbeacon.beacon.syreno;

public class BeaconPayloadFactory {

    public BeaconPayload create(byte[] rawData, long managementID) {
        return new BeaconPayload(rawData);
    }
}
