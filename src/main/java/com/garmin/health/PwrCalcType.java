/*
 * Codes are FIT's unsigned byte values, with 255 as the invalid marker.
 */
package com.garmin.health;

/**
 * The FIT pwr_zone_calc type: how power zones are computed.
 */
public enum PwrCalcType {
    CUSTOM((short) 0),
    PERCENT_FTP((short) 1),
    INVALID((short) 255);

    public final short code;

    PwrCalcType(short code) {
        this.code = code;
    }

    /** INVALID for a value that no constant has. */
    public static PwrCalcType fromCode(Short code) {
        for (PwrCalcType type : values()) {
            // The null check comes first, so a null code never unboxes: null and 7 both give
            // INVALID, 1 gives PERCENT_FTP.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
