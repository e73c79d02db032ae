package org.altbeacon.ad;

import java.util.Arrays;

/**
 * One AD structure of an advertisement: a length byte, then that many bytes, the first of which
 * is the AD type.
 */
public class AdStructure {

    private int length;
    private int type;
    private byte[] data;

    private AdStructure(int length, int type, byte[] data) {
        this.length = length;
        this.type = type;
        this.data = data;
    }

    /**
     * Null at or past the end of the data, for a length of 0 (the zero padding after the last
     * structure) and for a structure that runs past the end.
     */
    public static AdStructure parse(byte[] data, int start) {
        if (start >= data.length) {
            return null;
        }
        int length = data[start] & 0xff;
        if (length == 0 || start + length >= data.length) {
            return null;
        }
        return new AdStructure(length, data[start + 1] & 0xff, Arrays.copyOfRange(data, start + 2, start + 1 + length));
    }

    public int getLength() {
        return length;
    }

    public int getType() {
        return type;
    }

    /**
     * The bytes after the AD type.
     */
    public byte[] getData() {
        return data;
    }
}
