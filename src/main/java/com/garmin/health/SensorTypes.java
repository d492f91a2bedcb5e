/*
 * Maps a fixed set of integer sensor-type codes to their constant names and back, using one static
 * table filled at class load. toName returns an empty string for any code missing from the table,
 * including UNKNOWN and combined values such as 0x41. fromName scans the table and returns UNKNOWN
 * when no name matches exactly.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class SensorTypes {
    public static final int NONE = 0x00000000;
    public static final int SPEED = 0x00000001;
    public static final int NEW_LEAF = 0x00000004;
    public static final int FIRSTBEAT = 0x00000008;
    public static final int FITNESS_EQUIPMENT = 0x00000010;
    public static final int POWER = 0x00000020;
    public static final int HEART_RATE = 0x00000040;
    public static final int UNKNOWN = FitProtocol.INVALID_VALUE;

    private static final Map<Integer, String> NAMES = new HashMap<>();

    static {
        NAMES.put(NONE, "NONE");
        NAMES.put(SPEED, "SPEED");
        NAMES.put(NEW_LEAF, "NEW_LEAF");
        NAMES.put(FIRSTBEAT, "FIRSTBEAT");
        NAMES.put(FITNESS_EQUIPMENT, "FITNESS_EQUIPMENT");
        NAMES.put(POWER, "POWER");
        NAMES.put(HEART_RATE, "HEART_RATE");
    }

    public static String toName(Integer value) {
        return NAMES.containsKey(value)
                ? NAMES.get(value)
                : "";
    }

    public static Integer fromName(String name) {
        // Linear scan over the table; a null name matches nothing because equals(null) is false.
        for (Map.Entry<Integer, String> entry : NAMES.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }

        return UNKNOWN;
    }
}
