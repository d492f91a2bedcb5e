/*
 * Adds a byte overload to the inherited CRC update. The int cast makes the call reach the
 * inherited int form instead of resolving to this method and recursing; a byte 0xFF arrives there
 * as -1.
 */
package com.garmin.health;

/**
 * The FIT CRC-16 as a running value: {@code crc = update(crc, b)}; see {@link Crc16Checksum}.
 */
public class Checksum2 extends Crc16Checksum {
    private Checksum2() {
    }

    /** The byte form the Kotlin file transfer calls with. */
    public static int update(int crc, byte b) {
        return update(crc, (int) b);
    }
}
