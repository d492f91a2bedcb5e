/*
 * Decodes a raw group number through fromCode, which scans values() and falls back to INVALID on
 * no match or null, never throwing.
 */
package com.garmin.health;

/**
 * Values of the group field of {@link EnduranceScoreContributorMesg}. No code names a value of its own, so only
 * INVALID stands here and every other number reads as INVALID.
 */
public enum ContributorGroup {
    /** An invalid ContributorGroup indicating an unknown integral value */
    INVALID((short) 255);

    public final short code;

    ContributorGroup(short code) {
        this.code = code;
    }

    /** INVALID for a null value or one that no constant has. */
    public static ContributorGroup fromCode(Short code) {
        for (ContributorGroup type : values()) {
            // Null is ruled out first, since comparing it with a short would unbox and throw.
            if (code != null && type.code == code) {
                return type;
            }
        }
        return INVALID;
    }
}
