package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for ksoap2-android's SoapObject (no registry here serves ksoap2): an element with
 * named properties in order. A call is a SoapObject named after its action; an answered element
 * with child elements is read back as one.
 */
public class SoapObject {
    final String namespace;
    final String name;
    final List<String> propertyNames = new ArrayList<String>();
    final List<Object> propertyValues = new ArrayList<Object>();

    public SoapObject(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public SoapObject addProperty(String name, Object value) {
        propertyNames.add(name);
        propertyValues.add(value);
        return this;
    }

    public SoapObject addProperty(PropertyInfo propertyInfo) {
        return addProperty(propertyInfo.name, propertyInfo.value);
    }

    public Object getProperty(int index) {
        return propertyValues.get(index);
    }

    /**
     * The first property of that name, or null when there is none.
     */
    public Object getProperty(String name) {
        // A name that is missing gives null in this stub, unlike ksoap2, which throws a
        // RuntimeException naming the illegal property.
        int index = propertyNames.indexOf(name);
        return index < 0 ? null : propertyValues.get(index);
    }

    public int getPropertyCount() {
        return propertyValues.size();
    }

    public String getPropertyAsString(int index) {
        // A null value gives the text "null" here, while ksoap2 calls toString on it.
        return String.valueOf(propertyValues.get(index));
    }
}
