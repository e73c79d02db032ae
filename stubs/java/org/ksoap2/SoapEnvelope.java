/*
 * The constructor ignores its version, while ksoap2 sets its namespaces from it.
 */
package org.ksoap2;

import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for ksoap2-android's SoapEnvelope (no registry here serves ksoap2): a SOAP 1.1
 * envelope whose body is written from bodyOut and read back into bodyIn.
 */
public abstract class SoapEnvelope {
    public static final int VER11 = 110;
    public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

    public Object bodyOut;
    public Object bodyIn;

    /**
     * Only VER11 is written, the one version the app uses.
     */
    public SoapEnvelope(int version) {
    }

    /** The envelope with bodyOut, as UTF-8 XML. */
    public abstract byte[] write();

    /** Reads an answered envelope and sets bodyIn from the first element of its body. */
    public abstract void parse(InputStream in) throws IOException;
}
