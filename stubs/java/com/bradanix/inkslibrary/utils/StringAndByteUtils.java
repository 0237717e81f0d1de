/*
 * Stand-in for the maker's utility library com.bradanix.inkslibrary (not served by any registry),
 * written from its callers in this app: hex text to bytes and back.
 */
package com.bradanix.inkslibrary.utils;

public class StringAndByteUtils {
    /** Hex text without separators, either case, to bytes; null for null or empty text. */
    public static byte[] stringToBytes(String hex) {
        if (hex == null || hex.isEmpty()) {
            return null;
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /** Bytes to lower-case hex text, two digits a byte, no separators. */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
