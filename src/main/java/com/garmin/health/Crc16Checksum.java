/*
 * Computes a 16-bit CRC through the java.util.zip.Checksum interface. Each instance keeps the
 * running value, and the static update folds in one byte a nibble at a time using the 16-entry
 * table.
 */
package com.garmin.health;

import java.util.zip.Checksum;

public class Crc16Checksum implements Checksum {
    private static final int[] lookupTable = new int[]{0, 52225, 55297, 5120, 61441, 15360, 10240, 58369, 40961, 27648, 30720, 46081, 20480, 39937, 34817, 17408};
    private int value;

    public Crc16Checksum() {
        reset();
    }

    public Crc16Checksum(int seed) {
        this.value = seed & 0xFFFF;
    }

    public long getValue() {
        return (long)this.value;
    }

    public void reset() {
        this.value = 0;
    }

    public void update(int b) {
        this.value = update(this.value, b);
    }

    /** Returns crc updated with the low 8 bits of b. */
    public static int update(int crc, int b) {
        // The low nibble goes in first and the high nibble below it; masking each nibble makes a
        // sign-extended byte from update(byte[],...) give the same result as its unsigned value.
        int excess = crc >> 4 & 4095 ^ lookupTable[crc & 15] ^ lookupTable[b & 15];
        excess = lookupTable[excess & 15] ^ excess >> 4 & 4095;
        return lookupTable[b >> 4 & 15] ^ excess;
    }

    public void update(byte[] bytes, int offset, int length) {
        for(int index = offset; index < offset + length; ++index) {
            this.update(bytes[index]);
        }

    }
}
