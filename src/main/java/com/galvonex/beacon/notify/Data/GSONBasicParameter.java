/*
 * A plain holder with write-only fields: callers fill the four identity strings through setters
 * and pass the object on whole; nothing in this class reads the fields.
 */
package com.galvonex.beacon.notify.Data;

/**
 * The fields every request to the library's server carries.
 */
public class GSONBasicParameter {

    private String userid;
    private String userappid;
    private String device;
    private String deviceos;

    public GSONBasicParameter() {
    }

    public void setUserid(String in) {
        this.userid = in;
    }

    public void setUserappid(String in) {
        this.userappid = in;
    }

    public void setDevice(String in) {
        this.device = in;
    }

    public void setDeviceos(String in) {
        this.deviceos = in;
    }
}
