package com.garmin.health;

/**
 * Archetype of bike.
 */
public enum BikeType {
    UNICYCLE((short)0),
    TRACK((short)1),
    TOURING((short)2),
    TALL((short)3),
    ROAD((short)4),
    RECUMBENT((short)5),
    PENNY_FARTHING((short)6),
    MOUNTAIN((short)7),
    FIX((short)8),
    CRUISER((short)9),
    CYCLO_CROSS((short)10),
    COMMUTER((short)11),
    BMX((short)12),
    TANDEM((short)13),
    TIME_TRIAL((short)14),

    /**
     * Returned by fromValue for any unmatched value, so no other constant may use this code.
     */
    INVALID((short)0xFF);

    protected short value;
    BikeType(short value){
        this.value = value;
    }

    /**
     * Get's @{link BikeType} from its {@link Short} value.
     *
     * @param value The value to get the corresponding @{link BikeType} for.
     * @return The @{link BikeType} corresponding to the given value.
     */
    public static BikeType fromValue(Short value) {
        // Linear search over values(). The Short is unboxed, so a null argument throws
        // NullPointerException. Values not listed give INVALID.
        for( BikeType type: BikeType.values() ) {
            if (value == type.value)
            {
                return type;
            }
        }
        return BikeType.INVALID;
    }


    /**
     * Get name of {@link BikeType}.
     *
     * @param value for which to get name.
     * @return name of {@link BikeType}.
     */
    public static String nameOf(BikeType value) {
        return value.name();
    }

    /**
     * Get short value of {@link BikeType}.
     *
     * @return value of {@link BikeType}
     */
    public short getValue() {
        return value;
    }
}
