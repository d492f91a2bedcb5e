/*
 * Turns byte arrays into lower-case hex text for log output.
 */
package com.garmin.health;

/** Byte helpers for logging. */
public final class ByteUtils {
    private ByteUtils() {}

    /** Two lower-case hex digits per byte, e.g. {0x0a, -1} gives "0aff"; null gives "null". */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The byte is sign-extended before the shift, and masking with 0xF keeps each nibble
            // in 0..15, so negative bytes never produce a minus sign.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
