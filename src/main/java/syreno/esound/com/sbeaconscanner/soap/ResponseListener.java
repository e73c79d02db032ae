/*
 * Receives a call's SoapObject body on the main thread, or null when none came back.
 */
package syreno.esound.com.sbeaconscanner.soap;

import org.ksoap2.serialization.SoapObject;

public interface ResponseListener {
    void onResponse(SoapObject response);
}
