/*
 * Maps each device lock state to a short code and back; any code not listed resolves to INVALID,
 * and nameOf returns the constant's name.
 */
package com.garmin.health;

public enum DeviceLockState {
    PASSCODE_REQUIRED ((short) 0),
    PIN_CODE_NOT_INITIALIZED ((short) 1),
    SYNCING_WITH_GCM ((short) 2),
    EMPTY ((short) 3),
    SUSPENDED_THROUGH_GCM ((short) 4),
    LOCKED ((short) 5),
    UNLOCKED ((short) 6),

    INVALID((short)255);

    protected short value;
    private DeviceLockState(short value) {
        this.value = value;
    }

    public short getValue() {
        return value;
    }

    /**
     * Scans values() in order. The Short is unboxed for the comparison, so a null argument throws
     * NullPointerException.
     */
    public static DeviceLockState fromValue(Short value) {
        for (DeviceLockState type : DeviceLockState.values()) {
            if (value == type.getValue()) {
                return type;
            }
        }
        return INVALID;
    }

    public static String nameOf(DeviceLockState type) {
        return type.name();
    }
}
