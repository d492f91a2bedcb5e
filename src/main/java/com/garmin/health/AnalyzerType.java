/*
 * Maps each analyzer kind to a fixed short code; fromCode scans the constants in order, so 4 gives
 * ANALYZER_HRW and 9 gives INVALID.
 */
package com.garmin.health;

public enum AnalyzerType {

    ANALYZER((short) 0),
    ANALYZER_S((short) 1),
    ANALYZER_HR((short) 2),
    ANALYZER_W((short) 3),
    ANALYZER_HRW((short) 4),
    ANALYZER_STRUCT((short) 5),
    INVALID((short) 255);

    protected short code;

    AnalyzerType(short code) {
        this.code = code;
    }

    public short getCode() {
        return code;
    }

    public static AnalyzerType fromCode(Short code) {
        for (AnalyzerType t : values()) {
            // The Short argument is unboxed for the comparison, so a null code throws
            // NullPointerException.
            if (code == t.code) return t;
        }

        return INVALID;
    }

    public static String nameOf(AnalyzerType t) {
        return t.name();
    }
}
