/*
 * Maps the weight-unit codes 0, 1 and 2 to their names and back through one static map filled at
 * class load.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class WeightUnits {
    public static final int UNIT_OTHER = 0;
    public static final int UNIT_KILOGRAM = 1;
    public static final int UNIT_POUND = 2;
    public static final int defaultUnit = ProtocolConstants2.INVALID_VALUE;
    private static final Map<Integer, String> unitNames = new HashMap<>();

    static {
        unitNames.put(0, "OTHER");
        unitNames.put(1, "KILOGRAM");
        unitNames.put(2, "POUND");
    }

    public static String getName(Integer unit) {
        // Any code not in the map, null included, gives an empty string.
        if (unitNames.containsKey(unit)) {
            return unitNames.get(unit);
        }
        return "";
    }

    public static Integer fromName(String name) {
        // Searches the entries in turn for an exact, case-sensitive name match; no match, null
        // included, returns defaultUnit.
        for (Map.Entry<Integer, String> entry : unitNames.entrySet()) {
            if (!entry.getValue().equals(name)) continue;
            return entry.getKey();
        }
        return defaultUnit;
    }
}
