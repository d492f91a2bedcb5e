/*
 * Names the bit fields of a one-byte sensor status: bits 0–1 for use, 2–3 for system state, 4–5
 * for battery and 6–7 for location. A field is read by masking, and the masked value is then
 * compared with that field's constants. describe and parse convert single constants to and from
 * names through namesByValue.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class SensorStatusFlags {
    /** Value returned by parse when no flag has the given name */
    public static final short invalidValue = ProfileStrings.INVALID_SHORT;

    /**
     * Example: status 145 (128 + 16 + 1) masks to 1 here, to 0 with SYSTEM_MASK, to 16 with
     * BATTERY_MASK and to 128 with LOCATION_MASK, giving active, no system state, good battery and
     * chest.
     */
    public static final short USE_MASK = 3;
    public static final short USE_INACTIVE = 0;
    public static final short USE_ACTIVE = 1;

    public static final short SYSTEM_MASK = 12;
    public static final short SYSTEM_NONE = 0;
    public static final short SYSTEM_ERROR = 4;
    public static final short SYSTEM_WARNING = 8;

    public static final short BATTERY_MASK = 48;
    public static final short BATTERY_NONE = 0;
    public static final short BATTERY_GOOD = 16;
    public static final short BATTERY_OK = 32;
    public static final short BATTERY_ALL_BITS = 48;

    public static final short LOCATION_MASK = 192;
    public static final short LOCATION_NONE = 0;
    public static final short LOCATION_MIDSOLE = 64;
    public static final short LOCATION_CHEST = 128;
    public static final short LOCATION_ALL_BITS = 192;

    /**
     * Several constants share a key: every NONE value and USE_INACTIVE are 0, and each ALL_BITS
     * equals its mask, so only one name is stored per value and describe(0) gives "USE_INACTIVE".
     */
    private static final Map<Short, String> namesByValue = new HashMap<>();

    static {
        namesByValue.put(USE_MASK, "USE_MASK");
        namesByValue.put(USE_INACTIVE, "USE_INACTIVE");
        namesByValue.put(USE_ACTIVE, "USE_ACTIVE");
        namesByValue.put(SYSTEM_MASK, "SYSTEM_MASK");
        namesByValue.put(SYSTEM_ERROR, "SYSTEM_ERROR");
        namesByValue.put(SYSTEM_WARNING, "SYSTEM_WARNING");
        namesByValue.put(BATTERY_MASK, "BATTERY_MASK");
        namesByValue.put(BATTERY_GOOD, "BATTERY_GOOD");
        namesByValue.put(BATTERY_OK, "BATTERY_OK");
        namesByValue.put(LOCATION_MASK, "LOCATION_MASK");
        namesByValue.put(LOCATION_MIDSOLE, "LOCATION_MIDSOLE");
        namesByValue.put(LOCATION_CHEST, "LOCATION_CHEST");
    }

    /**
     * Returns the name of the specified flag value, or an empty string if it has none.
     */
    public static String describe(Short codes) {
        // Only exact stored values match; a whole status byte such as 145 returns an empty string,
        // so mask it first.
        if (SensorStatusFlags.namesByValue.containsKey(codes)) {
            return SensorStatusFlags.namesByValue.get(codes);
        } else {
            return "";
        }
    }

    /**
     * Returns the flag value with the specified name, or invalidValue if no flag matches.
     */
    public static Short parse(String value) {
        for (Map.Entry<Short, String> entry : SensorStatusFlags.namesByValue.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return SensorStatusFlags.invalidValue;
    }

}
