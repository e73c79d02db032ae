/*
 * Holds one public mutable flag, false unless code sets it at run time.
 */
package com.galvonex.beacon.notify.Lib;

public class BeaconLibConstants {

    public static boolean APP_INTERNAL_DEBUG_MODE = false;
}
