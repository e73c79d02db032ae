/*
 * Holds a token type and value, set once in the constructor and exposed through no accessors.
 */
package com.galvonex.beacon.notify.Data;

public class GSONTokenObject {

    private String tokentype;
    private String tokenvalue;

    public GSONTokenObject(String tokentype , String tokenvalue){
        this.tokentype = tokentype;
        this.tokenvalue = tokenvalue;
    }
}
