/*
 * Describes one named argument of a SOAP action. RequestQueue keeps a list of these per action,
 * and SoapCallTask uses the name at each position to label a plain argument.
 */
package syreno.esound.com.sbeaconscanner.soap;

import java.lang.reflect.Type;

class RequestParameter {
    private String name;
    private Type type;
    private Boolean optional;

    public RequestParameter(String name, Type type) {
        this.optional = false;
        this.name = name;
        this.type = type;
    }
    /**
     * The two-argument form always marks the parameter as not optional.
     */
    public RequestParameter(String name, Type type, Boolean optional) {
        this.optional = false;
        this.name = name;
        this.type = type;
        this.optional = optional;
    }

    public String getName() { return name; }
}
