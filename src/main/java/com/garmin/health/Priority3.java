package com.garmin.health;

/**
 * Enum Field
 * </p>
 * The Priority3 enum provides a mapping of name to value.
 */
public enum Priority3 {
    /**
     * Field index 0 - Low Priority
     */
    LOW((short) 0),

    /**
     * Field index 1 - Medium Priority
     */
    MEDIUM((short) 1),

    /**
     * Field index 2 - High Priority
     */
    HIGH((short) 2),

    /**
     * Returned by fromValue for values that match no other constant.
     */
    INVALID((short) 255);

    protected short value;

    Priority3(short val) {
        this.value = val;
    }

    /**
     * Unmatched values, including 255, return INVALID. A null argument cannot be unboxed for the
     * comparison and throws NullPointerException.
     */
    public static Priority3 fromValue(Short val) {
        for (Priority3 enm : Priority3.values()) {
            if (val == enm.value)
                return enm;
        }
        return INVALID;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static String nameOf(Priority3 val) {
        return val.name();
    }

    public short getValue() {
        return value;
    }
}
