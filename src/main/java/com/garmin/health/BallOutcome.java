package com.garmin.health;

/**
 * Enum implementation of Garmin profile type ball_outcome.
 */
public enum BallOutcome {
    USED((short)0),

    DISCARDED((short)1),

    OUT_OF_BOUNDS((short)2),

    LOST_BALL((short)3),

    UNPLAYABLE((short)4),

    //Placeholder for an enum value we haven't seen before. It represents an invalid value.
    INVALID((short)255);

    protected short value;

    private BallOutcome(short value) {
        this.value = value;
    }

    /**
     * A null value is unboxed and throws NullPointerException. Codes 0 to 4 map to outcomes; any
     * other code returns INVALID.
     */
    public static BallOutcome fromValue(Short value) {
        BallOutcome[] enums = BallOutcome.values();
        for(BallOutcome type : enums) {
            if(value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    public static String nameOf(BallOutcome type) {
        return type.name();
    }

    public short getValue() {
        return value;
    }
}
