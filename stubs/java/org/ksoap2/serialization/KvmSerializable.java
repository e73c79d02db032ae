package org.ksoap2.serialization;

import java.util.Hashtable;

/**
 * Stand-in for ksoap2-android's KvmSerializable (no registry here serves ksoap2): an object the
 * envelope writes as one child element per indexed property, named by getPropertyInfo.
 */
public interface KvmSerializable {
    Object getProperty(int index);

    int getPropertyCount();

    void setProperty(int index, Object value);

    void getPropertyInfo(int index, Hashtable properties, PropertyInfo info);

    void setInnerText(String text);

    String getInnerText();
}
