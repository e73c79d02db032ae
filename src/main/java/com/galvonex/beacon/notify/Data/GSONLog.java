/*
 * Holds one log entry of type, tag and message, mapped to the keys "eventtype", "tag" and "msg".
 * The setters assign the public fields one at a time.
 */
package com.galvonex.beacon.notify.Data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GSONLog implements Serializable {

    @SerializedName("eventtype")
    public int inEventType;

    @SerializedName("tag")
    public String inEventTag;

    @SerializedName("msg")
    public String inEventMsg;

    public void setInEventType(int inEventType){
        this.inEventType = inEventType;
    }

    public void setInEventTag(String inEventTag){
        this.inEventTag = inEventTag;
    }

    public void setInEventMsg(String inEventMsg){
        this.inEventMsg = inEventMsg;
    }
}
