/*
 * Enumerates sync modes with short codes and maps a code back to its constant.
 */
package com.garmin.health;

public enum SyncMode3 {
    MANUAL((short)0),
    AUTO_MULTI_SPORT((short)1),
    INVALID((short)255);
    
    protected short code;
    
    SyncMode3(final short code) {
        this.code = code;
    }
    
    /**
     * Codes other than 0, 1 or 255, for example 5, yield INVALID; a null argument throws
     * NullPointerException when unboxed.
     */
    public static SyncMode3 fromCode(final Short s) {
        SyncMode3 syncMode3 = SyncMode3.INVALID;
        for (final SyncMode3 syncMode2 : values()) {
            if (s == syncMode2.getCode()) {
                syncMode3 = syncMode2;
                break;
            }
        }
        return syncMode3;
    }
    
    public static String nameOf(final SyncMode3 syncMode) {
        return syncMode.name();
    }
    
    public short getCode() {
        return this.code;
    }
}
