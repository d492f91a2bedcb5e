/*
 * Extends ProtocolConstants2 with the FIT header bytes; its private constructor allows no
 * instances and no subclasses outside the class.
 */
package com.garmin.health;

/**
 * The FIT constants holder under the name its callers use; see {@link ProtocolConstants2}.
 */
public class ProfileStrings extends ProtocolConstants2 {
    /**
     * The 14-byte FIT file header as FitEncoder starts a file: protocol 1.0, profile version 2202,
     * data size and CRC left 0 (chosen here: the code writes it but never gives its bytes).
     */
    public static final byte[] FIT_HEADER = {14, 0x10, (byte) 154, 8, 0, 0, 0, 0, '.', 'F', 'I', 'T', 0, 0};

    private ProfileStrings() {
    }
}
