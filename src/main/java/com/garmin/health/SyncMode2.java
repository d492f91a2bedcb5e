/*
 * Maps short sync-mode codes to named constants; fromValue scans every constant and returns
 * INVALID for a code none of them carries, such as 2.
 */
package com.garmin.health;

public enum SyncMode2 {
    CURRENT((short) 0),
    AUTO((short) 1),
    INVALID((short) 255);

    protected short value;

    SyncMode2(short value) {
        this.value = value;
    }

    public static SyncMode2 fromValue(Short value) {
        for (SyncMode2 type : SyncMode2.values()) {

            if(value == type.value) {
                return type;
            }
        }
        return SyncMode2.INVALID;
    }

    public static String nameOf(SyncMode2 m) {
        return m.name();
    }

    public short getValue() {
        return value;
    }
}
