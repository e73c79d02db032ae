/*
 * Adds nothing to DataBasic; it carries only the inherited project update time.
 */
package com.galvonex.beacon.notify.Data;

public class DataBeacon extends DataBasic {

}
