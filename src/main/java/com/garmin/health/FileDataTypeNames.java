/*
 * Gives each file data type byte a readable name.
 */
package com.garmin.health;

/**
 * Names of the file data types a device gives its files in a sync (the first byte of the file
 * type; 0x80 is a FIT file).
 */
public final class FileDataTypeNames {
    private FileDataTypeNames() {
    }

    public static String getName(byte fileDataType) {
        // The & 0xFF reads the byte unsigned, so (byte) 0xFE gives TYPE_254 rather than a negative
        // number.
        return fileDataType == (byte) 0x80 ? "FIT" : "TYPE_" + (fileDataType & 0xFF);
    }
}
