/*
 * Pairs detail levels with the short codes 0 through 4, with 255 for INVALID; fromCode scans the
 * constants in order and returns INVALID for any unmatched code.
 */
package com.garmin.health;

public enum DetailLevel {
    MOST((short)0),
    MORE((short)1),
    NORMAL((short)2),
    LESS((short)3),
    LEAST((short)4),
    INVALID((short)255);

    protected short code;

    private DetailLevel(short code) {
        this.code = code;
    }

    /**
     * The Short is unboxed for the comparison, so a null code throws NullPointerException.
     */
    public static DetailLevel fromCode(Short code) {
        for (DetailLevel detailLevel : DetailLevel.values()) {
            if (code == detailLevel.code) {
                return detailLevel;
            }
        }
        return INVALID;
    }

    public static String toName(DetailLevel detailLevel) {
        return detailLevel.name();
    }

    public short getCode() {
        return code;
    }
}
