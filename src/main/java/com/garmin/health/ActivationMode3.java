package com.garmin.health;

/**
 * Enum Field
 * </p>
 * The ActivationMode3 enum provides a mapping of name to value.
 */
public enum ActivationMode3 {
    /**
     * Field index 0 - Never
     */
    NEVER((short) 0),

    /**
     * Field index 1 - Always
     */
    ALWAYS((short) 1),

    /**
     * Returned by fromValue for values that match no other constant.
     */
    INVALID((short) 255);

    protected short value;

    ActivationMode3(short val) {
        this.value = val;
    }

    /**
     * Unknown values, including 255, map to INVALID. A null argument throws NullPointerException
     * because == unboxes it.
     */
    public static ActivationMode3 fromValue(Short val) {
        for (ActivationMode3 enm : ActivationMode3.values()) {
            if (val == enm.value)
                return enm;
        }
        return INVALID;
    }

    /**
     * A null argument throws NullPointerException.
     */
    public static String nameOf(ActivationMode3 val) {
        return val.name();
    }

    public short getValue() {
        return value;
    }
}
