/*
 * Maps blood sample kinds to their one-byte codes 0x00 to 0x07, with 0xFF as INVALID.
 */
package com.garmin.health;

public enum BloodSampleType {
    BLOOD_CAPILLARY_WHOLE((short)0x00),
    BLOOD_CAPILLARY_PLASMA((short)0x01),
    BLOOD_VENOUS_WHOLE((short)0x02),
    BLOOD_VENOUS_PLASMA((short)0x03),
    BLOOD_ARTERIAL_WHOLE((short)0x04),
    BLOOD_ARTERIAL_PLASMA((short)0x05),
    INTERSTITIAL_FLUID((short)0x06),
    CONTROL_SOLUTION((short)0x07),
    INVALID((short)0xFF);

    protected short value;

    BloodSampleType(short value) {
        this.value = value;
    }

    /**
     * Scans every constant in turn; a code with no match, such as 0x09, gives INVALID. The Short
     * is unboxed for the comparison, so a null argument throws NullPointerException.
     */
    public static BloodSampleType fromValue(Short value) {
        for (BloodSampleType type : BloodSampleType.values()) {
            if (value == type.value) {
                return type;
            }
        }
        return INVALID;
    }

    public static String toName(BloodSampleType enumValue) {
        return enumValue.name();
    }

    public short getValue() {
        return value;
    }
}
