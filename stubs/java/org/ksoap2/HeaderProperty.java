package org.ksoap2;

/**
 * Stand-in for ksoap2-android's HeaderProperty (no registry here serves ksoap2): one HTTP header
 * that the transport sends with a call.
 */
public class HeaderProperty {
    private String key;
    private String value;

    public HeaderProperty(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
