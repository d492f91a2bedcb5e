/*
 * Writes a byte array as upper-case hex pairs separated by single spaces, so {0x0A, (byte) 0xFF}
 * gives "0A FF". A null array gives "null".
 */
package com.garmin.android.gncs;

/**
 * Formats bytes for the log as space-separated hex pairs.
 */
public final class BytesFormatter {
    private BytesFormatter() {
    }

    public static String format(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // Masking with 0xFF gives the unsigned value, so (byte) 0xFF, which is -1, prints as
            // 255, that is "FF".
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
