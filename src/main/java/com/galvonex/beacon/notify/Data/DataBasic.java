/*
 * Holds the project's last update time as a string, which subclasses reach through the protected
 * field or the accessors.
 */
package com.galvonex.beacon.notify.Data;

public class DataBasic {
    protected String inProjectUpdateTime = ""; // The project's last update time

    public void setProjectUpdateTime(final String updateTime) {
        inProjectUpdateTime = updateTime;
    }

    public String getProjectUpdateTime() {
        return inProjectUpdateTime;
    }
}
