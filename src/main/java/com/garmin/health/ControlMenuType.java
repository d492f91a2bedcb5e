/*
 * Enumerates control menu kinds, each carrying a short code, and converts a code back to its
 * constant.
 */
package com.garmin.health;

public enum ControlMenuType {
    CONTROL_MENU_WALLET((short) 0),

    CONTROL_MENU_TRANSIT_CARD((short) 1),

    SHORTCUT((short) 2),

    TOP_MENU((short) 3),

    INVALID((short) 255),;


    protected short value;

    private ControlMenuType(short value) {
        this.value = value;
    }

    public static ControlMenuType fromValue(Short value) {

        for (ControlMenuType instance : ControlMenuType.values()) {
            // A code that matches no constant, 7 for example, falls through to INVALID; a null
            // argument throws on unboxing.
            if (value.shortValue() == instance.value) {
                return instance;
            }
        }
        return ControlMenuType.INVALID;
    }

    public static String toLabel(ControlMenuType instance) {
        return instance.name();
    }

    public short getValue() {
        return value;
    }

}
