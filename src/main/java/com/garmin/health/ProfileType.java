package com.garmin.health;

/**
 * Enum Field
 * </p>
 * The ProfileType enum provides a mapping of name to value.
 */
public enum ProfileType {
    /**
     * Field index 0 - Primary Profile
     */
    PRIMARY((short) 0),

    /**
     * Field index 1 - Training Profile
     */
    TRAINING((short) 1),

    /**
     * Field index 2 - Calendar Profile
     */
    CALENDAR((short) 2),

    /**
     * Returned by fromValue for values that match no other constant.
     */
    INVALID((short) 255);

    protected short value;

    ProfileType(short val) {
        this.value = val;
    }

    /**
     * The scan returns the first constant with an equal value and INVALID otherwise; 255 also
     * yields INVALID. A null argument throws NullPointerException on unboxing.
     */
    public static ProfileType fromValue(Short val) {
        for (ProfileType enm : ProfileType.values()) {
            if (val == enm.value)
                return enm;
        }
        return INVALID;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static String nameOf(ProfileType val) {
        return val.name();
    }

    public short getValue() {
        return value;
    }
}
