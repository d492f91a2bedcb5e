/*
 * Reminder kinds with short codes 0 to 8, plus INVALID at 255; fromValue walks values() in
 * declaration order and returns the first constant whose code matches, or INVALID for any unused
 * code such as 9.
 */
package com.garmin.health;

public enum ReminderKind {
    NONE((short) 0),

    WAKE_UP((short) 1),

    WORKOUT((short) 2),

    REMINDER((short) 3),

    APPOINTMENT((short) 4),

    TRAINING((short) 5),

    CLASS((short) 6),

    MEDITATE((short) 7),

    BEDTIME((short) 8),

    INVALID((short) 255),;


    protected short value;

    private ReminderKind(short value) {
        this.value = value;
    }

    public static ReminderKind fromValue(Short value) {

        for (ReminderKind instance : ReminderKind.values()) {
            if (value.shortValue() == instance.value) {
                return instance;
            }
        }
        return ReminderKind.INVALID;
    }

    public static String toLabel(ReminderKind instance) {
        return instance.name();
    }

    public short getValue() {
        return value;
    }

}
