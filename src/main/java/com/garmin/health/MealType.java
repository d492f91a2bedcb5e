package com.garmin.health;

/**
 * Enum for MealType
 */
public enum MealType {
    /**
     * Codes 0 to 4 are contiguous; INVALID is 255, outside that range.
     */
    PREMEAL((short) 0), POSTMEAL((short) 1), FASTING( (short) 2),
    CASUAL( (short) 3), CONTROL( (short) 4), INVALID( (short) 0xFF);

    protected short value;

    /*
    Constructor
     */
    MealType(short value) {
        this.value = value;
    }

    /**
     * Get MealType from its short value
     *
     * @param value Value to build MealType from
     * @return MealType
     */
    public static MealType fromValue(Short value) {

        // Unknown values map to INVALID. A null value throws NullPointerException when unboxed for
        // the comparison.
        for (MealType type : MealType.values()) {
            if ( value == type.value) {
                return type;
            }
        }

        return INVALID;
    }

    /**
     * Get MealType string name
     *
     * @param mealType MealType to get name of
     * @return Name Value
     */
    public static String nameOf(MealType mealType) {
        return mealType.name();
    }

    public short getValue() {
        return value;
    }

}
