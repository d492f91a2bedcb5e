/*
 * Converts between safety alert status codes and enum constants. The codes run 0 to 11 without
 * gaps, then 255 for INVALID, which fromValue also returns for any code it cannot match.
 */
package com.garmin.health;

public enum SafetyAlertStatus {
    ALERT_START((short)0), CANCELLATION_REQUEST((short)1), CANCELLATION_SUCCESS((short)2),
    CANCELLATION_SUCCESS_REMOTE((short)3), CONTACT_NOTIFYING_FAIL((short)4),
    CONTACT_NOTIFYING_SUCCESS((short)5), SAFETY_NOTIFYING_REQUEST((short)6),
    SAFETY_NOTIFYING_SUCCESS((short)7), SAFETY_NOTIFYING_SUCCESS_REMOTE((short)8),
    NO_GPS_FIX((short)9), CONTACTS_NOT_READY((short)10), ALERT_ONGOING((short)11),
     INVALID((short)255);

    protected short value;

    SafetyAlertStatus(short value) {
        this.value = value;
    }

    public static SafetyAlertStatus fromValue(Short value) {
        for (SafetyAlertStatus type : SafetyAlertStatus.values()) {
            // The Short is unboxed, so null throws NullPointerException; fromValue(12) matches no
            // constant and returns INVALID.
            if ((value == type.value)) {
                return type;
            }
        }

        return INVALID;
    }

    /**
     * Returns the constant name, for example "NO_GPS_FIX" for code 9; a null type throws
     * NullPointerException.
     */
    public static String toName(SafetyAlertStatus type) {
        return type.name();
    }

    public short getValue() {
        return this.value;
    }
}
