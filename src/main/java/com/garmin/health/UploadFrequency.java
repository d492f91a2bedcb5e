/*
 * Enumerates upload frequencies, each carrying a short code, and converts codes back to constants.
 */
package com.garmin.health;

public enum UploadFrequency {
    NEVER((short)0),
    OCCASIONALLY((short)1),
    FREQUENT((short)2),
    ONCE_A_DAY((short)3),
    REMOTE((short)4),
    INVALID((short)255);
    
    protected short code;
    
    UploadFrequency(final short code) {
        this.code = code;
    }
    
    /**
     * Scans values() in declaration order comparing unboxed codes; for example 3 gives ONCE_A_DAY,
     * 9 gives INVALID, and null throws NullPointerException.
     */
    public static UploadFrequency fromCode(final Short s) {
        UploadFrequency uploadFrequency = UploadFrequency.INVALID;
        for (final UploadFrequency uploadFrequency2 : values()) {
            if (s == uploadFrequency2.getCode()) {
                uploadFrequency = uploadFrequency2;
                break;
            }
        }
        return uploadFrequency;
    }
    
    public static String nameOf(final UploadFrequency uploadFrequency) {
        return uploadFrequency.name();
    }
    
    public short getCode() {
        return this.code;
    }
}
