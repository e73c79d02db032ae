package syreno.esound.com.sbeaconscanner.soap;

import java.lang.reflect.Type;

/**
 * The name becomes the SOAP element name for a plain argument at this position.
 */
class RequestParameter {
    final RequestQueue owner;
    private String name;
    private Type type;
    private Boolean optional;

    public RequestParameter(RequestQueue owner, String name, Type type) {
        this.owner = owner;
        this.optional = false;
        this.name = name;
        this.type = type;
    }
    /**
     * The three-argument form always marks the parameter as not optional.
     */
    public RequestParameter(RequestQueue owner, String name, Type type, Boolean optional) {
        this.owner = owner;
        this.optional = false;
        this.name = name;
        this.type = type;
        this.optional = optional;
    }

    public String getName() { return name; }
}
