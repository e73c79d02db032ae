package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2-android's SoapPrimitive (no registry here serves ksoap2): an answered element
 * that holds only text; the value is that text.
 */
public class SoapPrimitive {
    private String value;

    SoapPrimitive(String value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return value;
    }
}
