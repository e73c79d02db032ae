/*
 * Exposes one beacon usage report to ksoap2 serialization as seven indexed properties. The three
 * switches share one index map, with 0 for battery through 6 for usageTimestamp in alphabetical
 * order of name. getPropertyInfo supplies each element name and type, getProperty reads the value,
 * and setProperty writes one back.
 */
package syreno.esound.com.sbeaconscanner.soap;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class BeaconUsageRecord implements KvmSerializable {

    /**
     * The fields are boxed, so a value that was never set stays null and getProperty returns that
     * null.
     */
    public Integer beaconType;
    public Integer beaconID;
    public Long beaconTimestamp;
    public Integer battery;
    public Integer temperature;
    public Integer hasMoved;
    public Long usageTimestamp;

    @Override
    public Object getProperty(int index) {
        switch (index) {
            case 0: return battery;
            case 1: return beaconID;
            case 2: return beaconTimestamp;
            case 3: return beaconType;
            case 4: return hasMoved;
            case 5: return temperature;
            case 6: return usageTimestamp;

            default: return null;
        }
    }

    @Override
    public int getPropertyCount() {
        // Must equal the number of indices handled in the switches, because ksoap2 walks the
        // indices from 0 to count-1 when it writes the object.
        return 7;
    }

    /**
     * Casts without checking, so a value of another type, such as a Long at index 1, throws
     * ClassCastException. Indices outside 0 to 6 are ignored.
     */
    @Override
    public void setProperty(int index, Object value) {
        switch (index) {
            case 0:
                battery = (Integer) value;
                break;
            case 1:
                beaconID = (Integer) value;
                break;
            case 2:
                beaconTimestamp = (Long) value;
                break;
            case 3:
                beaconType = (Integer) value;
                break;
            case 4:
                hasMoved = (Integer) value;
                break;
            case 5:
                temperature = (Integer) value;
                break;
            case 6:
                usageTimestamp = (Long) value;
                break;
        }
    }

    /**
     * Sets only the type and name of info. The name becomes the element name written for that
     * index, so renaming a property here changes what the server receives.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable hashtable, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "battery";
                break;
            case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "beaconID";
                break;
            case 2:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "beaconTimestamp";
                break;
            case 3:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "beaconType";
                break;
            case 4:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "hasMoved";
                break;
            case 5:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "temperature";
                break;
            case 6:
                info.type = PropertyInfo.LONG_CLASS;
                info.name = "usageTimestamp";
                break;
        }
    }

    /**
     * The record has no text content: setInnerText discards its input and getInnerText returns an
     * empty string.
     */
    @Override
    public void setInnerText(String s) {

    }

    @Override
    public String getInnerText() {
        return "";
    }
}
