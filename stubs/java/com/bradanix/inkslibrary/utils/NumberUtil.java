/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app.
 */
package com.bradanix.inkslibrary.utils;

public class NumberUtil {
    /** The low 16 bits of value, big-endian: {high, low}. */
    public static byte[] intToByte2(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }
}
