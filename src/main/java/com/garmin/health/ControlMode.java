/*
 * Auto and manual control modes with short codes; fromValue scans the constants and returns
 * INVALID for any code that none carries, such as 2.
 */
package com.garmin.health;

public enum ControlMode {
    AUTO((short) 0),

    MANUAL((short) 1),

    INVALID((short) 255),;


    protected short value;

    private ControlMode(short value) {
        this.value = value;
    }

    public static ControlMode fromValue(Short value) {

        for (ControlMode instance : ControlMode.values()) {
            if (value.shortValue() == instance.value) {
                return instance;
            }
        }
        return ControlMode.INVALID;
    }

    public static String toLabel(ControlMode instance) {
        return instance.name();
    }

    public short getValue() {
        return value;
    }

}
