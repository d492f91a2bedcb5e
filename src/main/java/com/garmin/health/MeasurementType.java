package com.garmin.health;

/**
 * Type of measurement.
 */
public enum MeasurementType {

    /**
     * Depth.
     */
    DEPTH((short) 0),
    /**
     * Time.
     */
    TIME((short) 1),
    /**
     * Speed.
     */
    SPEED((short) 2),
    /**
     * Fallback type for invalid value.
     */
    INVALID((short) 255);

    protected short code;

    MeasurementType(short i) {
        this.code = i;
    }

    /**
     * @param code the code from the protocol
     * @return the MeasurementType corresponding to the protocol code
     */
    public static MeasurementType fromCode(Short code) {
        // A null code throws NullPointerException on unboxing. Any code without a constant,
        // including unknown protocol values, maps to INVALID, never null.
        for (MeasurementType e : values()) {
            if (code == e.code) {
                return e;
            }
        }
        return MeasurementType.INVALID;
    }

    /**
     * @param type MeasurementType
     * @return the name of the Enum
     */
    public static String toName(MeasurementType type) {
        // A null type throws NullPointerException.
        return type.name();
    }

    /**
     * @return the code from the enum
     */
    public short getCode() {
        return code;
    }
}
