/*
 * Converts between performance condition codes and enum constants. The codes run 0 to 13 without
 * gaps, then 255 for INVALID, which fromValue also returns for any code it cannot match.
 */
package com.garmin.health;

public enum PerformanceCondition {
    NO_RESULT((short)0), BELOW_TARGETS((short)1), AEROBIC_LOW_SHORTAGE((short)2),
    AEROBIC_HIGH_SHORTAGE((short)3), ANAEROBIC_SHORTAGE((short)4), BALANCED((short)5),
    AEROBIC_LOW_FOCUS((short)6), AEROBIC_HIGH_FOCUS((short)7), ANAEROBIC_FOCUS((short)8),
    ABOVE_TARGETS((short)9), ON_TARGET((short)10), LOW_AEROBIC_OVERAGE((short)11),
    HIGH_AEROBIC_OVERAGE((short)12), ANAEROBIC_OVERAGE((short)13), INVALID((short)255);

    protected short value;

    PerformanceCondition(short value) {
        this.value = value;
    }

    public static PerformanceCondition fromValue(Short value) {
        for (PerformanceCondition type : PerformanceCondition.values()) {
            // The Short is unboxed, so null throws NullPointerException; fromValue(14) matches no
            // constant and returns INVALID.
            if ((value == type.value)) {
                return type;
            }
        }

        return INVALID;
    }

    /**
     * Returns the constant name, for example "ON_TARGET" for code 10; a null type throws
     * NullPointerException.
     */
    public static String toName(PerformanceCondition type) {
        return type.name();
    }

    public short getValue() {
        return this.value;
    }
}
