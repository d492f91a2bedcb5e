package com.garmin.health;

/**
 * Enum Field
 * </p>
 * The RangeLevel enum provides a mapping of name to value.
 */
public enum RangeLevel {
    /**
     * Field index 0 - Value is Lower than Range
     */
    LOW((short) 0),

    /**
     * Field index 1 - Value is Within Range
     */
    NORMAL((short) 1),

    /**
     * Field index 2 - Value is Higher than Range
     */
    HIGH((short) 2),

    /**
     * Returned by fromValue for values that match no other constant.
     */
    INVALID((short) 255);

    protected short value;

    RangeLevel(short val) {
        this.value = val;
    }

    /**
     * No match, including 255, yields INVALID. A null argument throws NullPointerException, since
     * == unboxes it before comparing.
     */
    public static RangeLevel fromValue(Short val) {
        for (RangeLevel enm : RangeLevel.values()) {
            if (val == enm.value)
                return enm;
        }
        return INVALID;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static String nameOf(RangeLevel val) {
        return val.name();
    }

    public short getValue() {
        return value;
    }
}
