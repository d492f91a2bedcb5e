/*
 * Shot material kinds with short codes 0 to 6 and INVALID at 255, converted back from a code by a
 * linear scan of values().
 */
package com.garmin.health;

public enum ShotMaterial {
    LEAD((short) 0),

    STEEL((short) 1),

    BISMUTH((short) 2),

    TUNGSTEN((short) 3),

    IRON((short) 4),

    NICKEL_PLATED_LEAD((short) 5),

    COPPER_PLATED_LEAD((short) 6),

    INVALID((short) 255),;


    protected short value;

    private ShotMaterial(short value) {
        this.value = value;
    }

    public static ShotMaterial fromValue(Short value) {

        for (ShotMaterial instance : ShotMaterial.values()) {
            // Unboxes on every iteration, so a null code throws NullPointerException instead of
            // giving INVALID.
            if (value.shortValue() == instance.value) {
                return instance;
            }
        }
        return ShotMaterial.INVALID;
    }

    public static String toLabel(ShotMaterial instance) {
        return instance.name();
    }

    public short getValue() {
        return value;
    }

}
