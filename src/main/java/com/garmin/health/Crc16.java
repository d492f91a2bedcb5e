package com.garmin.health;

/**
 * The FIT CRC-16 as a running value: {@code crc = update(crc, b)}; see {@link Crc16Checksum}.
 */
public class Crc16 extends Crc16Checksum {
    private Crc16() {
    }
}
