/*
 * Maps glucose rate alert settings to codes. Each code from 0x00 to 0x0F has a constant, with
 * 0x03–0x0E reserved and 0x0F marking not configurable. INVALID is 0xFF.
 */
package com.garmin.health;

/**
 * Unique values for Glucose Rate Alert settings
 *
 */
public enum GlucoseRateAlert {
    /**
     * Default value
     */
    DISABLED_NOT_SET((short) 0x00),
    /**
     * 2 mg/dl/min
     */
    _2_MG_DL_MIN((short) 0x01),
    /**
     * 3 mg/dl/min
     */
    _3_MG_DL_MIN((short) 0x02),
    /**
     * Reserved
     */
    RESERVED1((short) 0x03),

    /**
     * Reserved
     */
    RESERVED2((short) 0x04),

    /**
     * Reserved
     */
    RESERVED3((short) 0x05),

    /**
     * Reserved
     */
    RESERVED4((short) 0x06),

    /**
     * Reserved
     */
    RESERVED5((short) 0x07),

    /**
     * Reserved
     */
    RESERVED6((short) 0x08),

    /**
     * Reserved
     */
    RESERVED7((short) 0x09),

    /**
     * Reserved
     */
    RESERVED8((short) 0x0A),

    /**
     * Reserved
     */
    RESERVED9((short) 0x0B),

    /**
     * Reserved
     */
    RESERVED10((short) 0x0C),

    /**
     * Reserved
     */
    RESERVED11((short) 0x0D),

    /**
     * Reserved
     */
    RESERVED12((short) 0x0E),
    /**
     * Not configurable
     */
    NOT_CONFIGURABLE((short) 0x0F),

    /**
     *  Default invalid value
     */
    INVALID((short) 0xFF);

    protected short code;

    GlucoseRateAlert(short code) {
        this.code = code;
    }
    public short getCode() {
        return this.code;
    }

    /**
     * Returns the first constant whose code equals the argument, checked in declaration order. For
     * example, 0x02 returns _3_MG_DL_MIN, while 0x10 matches nothing and falls through to INVALID.
     * A null argument throws a NullPointerException when unboxed.
     */
    public static GlucoseRateAlert fromCode(Short code) {
        for (GlucoseRateAlert enumType : GlucoseRateAlert.values()) {
            if (code.shortValue() == enumType.code) {
                return enumType;
            }
        }
        return GlucoseRateAlert.INVALID;
    }

    public static String nameOf(GlucoseRateAlert value) {
        return value.name();
    }
}
