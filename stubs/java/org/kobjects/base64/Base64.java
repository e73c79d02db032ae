package org.kobjects.base64;

/**
 * Stand-in for kobjects' Base64 (bundled with ksoap2-android, which no registry here serves):
 * only encode, for the HTTP Basic authorization header.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
