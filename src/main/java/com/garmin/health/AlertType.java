package com.garmin.health;

/**
 * Represents the type of an alert
 */
public enum AlertType {
    /**
     * Unknown
     */
    UNKNOWN((short) 0),
    /**
     * Warning
     */
    WARNING((short) 1),
    /**
     * Watch
     */
    WATCH((short) 2),
    /**
     * Advisory
     */
    ADVISORY((short) 3),
    /**
     * Statement
     */
    STATEMENT((short) 4),
    /**
     * Fallback type for invalid value
     */
    INVALID((short) 255);

    protected short code;

    AlertType(short i) {
		this.code = i;
	}

    /**
     * @param code the code from the protocol
     * @return the AlertType corresponding to the protocol code
     */
    public static AlertType fromCode(Short code) {
        // A null code throws NullPointerException on unboxing. Any code without a constant,
        // including unknown protocol values, yields INVALID, so the result is never null.
        for (AlertType e : values()) {
            if(code == e.code) {
                return e;
            }
        }
        return AlertType.INVALID;
    }

    /**
     * @param type AlertType
     * @return the name of the Enum
     */
    public static String toName(AlertType type) {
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
