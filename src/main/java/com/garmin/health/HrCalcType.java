/*
 * Enum for the zone-calculation code, mapped from the raw number by fromCode.
 */
package com.garmin.health;

/**
 * The FIT hr_zone_calc type: how heart rate zones are computed.
 */
public enum HrCalcType {
    CUSTOM((short) 0),
    PERCENT_MAX_HR((short) 1),
    PERCENT_HRR((short) 2),
    PERCENT_LTHR((short) 3),
    INVALID((short) 255);

    public final short code;

    HrCalcType(short code) {
        this.code = code;
    }

    /** INVALID for a value that no constant has. */
    public static HrCalcType fromCode(Short code) {
        for (HrCalcType type : values()) {
            // A null code never matches, so it also yields INVALID; fromCode((short) 2) gives
            // PERCENT_HRR and fromCode((short) 4) gives INVALID.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
