/*
 * Offers only encoding; NO_WRAP leaves out line breaks, so the output is a single line like that
 * of java.util.Base64's basic encoder.
 */
package com.galvonex.beacon.notify.Lib;

/**
 * java.util.Base64's encoder form (API 26+) on android.util.Base64, for minSdk 19.
 */
public class Base64 {

    public static Encoder getEncoder() {
        return new Encoder();
    }

    public static class Encoder {

        public String encodeToString(byte[] src) {
            return android.util.Base64.encodeToString(src, android.util.Base64.NO_WRAP);
        }
    }
}
