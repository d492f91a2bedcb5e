package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * EffectTypes
 * <p>
 * Effect type values and their names
 */
public class EffectTypes {
    public static final short AEROBIC_VALUE = 0;
    public static final short ANAEROBIC_VALUE = 1;
    /**
     * fromName returns this when no name matches.
     */
    public static final short INVALID_VALUE = ProfileStrings.INVALID_SHORT;

    private static final Map<Short, String> NAMES_BY_VALUE = new HashMap<Short, String>();

    static {
        NAMES_BY_VALUE.put(AEROBIC_VALUE, "AEROBIC");
        NAMES_BY_VALUE.put(ANAEROBIC_VALUE, "ANAEROBIC");
    }

    /**
     * GetName
     * <p>
     * Get effect type name
     *
     * @param value value used to find enumerated value
     * @return Name of effect type
     */
    public static String getName(Short value) {
        // An unknown or null value yields an empty string rather than null.
        String name = "";
        if (NAMES_BY_VALUE.containsKey(value)) {
            name = NAMES_BY_VALUE.get(value);
        }

        return name;
    }

    /**
     * FromName
     * <p>
     * Get EffectType value being searched from its name
     *
     * @param name name of the EffectType to find
     * @return EffectType value
     */
    public static Short fromName(String name) {
        // This is a linear scan of the map. A null or unknown name matches no entry and returns
        // INVALID_VALUE.
        for (Map.Entry<Short, String> entry : NAMES_BY_VALUE.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }

        return INVALID_VALUE;
    }
}
