package org.ksoap2.serialization;

/**
 * Stand-in for ksoap2-android's PropertyInfo (no registry here serves ksoap2): the name, type and
 * value of one property. Types are not written (calls are sent with implicit types).
 */
public class PropertyInfo {
    public static final Class INTEGER_CLASS = Integer.class;
    public static final Class LONG_CLASS = Long.class;

    public String name;
    public Object type;
    public Object value;
}
