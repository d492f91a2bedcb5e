package com.garmin.health;

/**
 * Consumer Data Type
 *
 */
public enum ConsumerDataType {
    /**
     *  The corresponding message is related to an error condition
     */
    ERROR((short) 0x00),

    /**
     *  The corresponding message is related to consumer data
     */
    CONSUMER_DATA((short) 0x01),

    /**
     *  Default invalid value
     */
    INVALID((short) 0xFF);

    protected short code;

    ConsumerDataType(short code) {
        this.code = code;
    }
    public short getCode() {
        return this.code;
    }

    /**
     * Codes without a match give INVALID. A null code throws NullPointerException when unboxed.
     */
    public static ConsumerDataType fromCode(Short code) {
        for (ConsumerDataType enumType : ConsumerDataType.values()) {
            if (code.shortValue() == enumType.code) {
                return enumType;
            }
        }
        return ConsumerDataType.INVALID;
    }

    /**
     * A null value throws NullPointerException.
     */
    public static String nameOf(ConsumerDataType value) {
        return value.name();
    }
}
