/*
 * Two-way lookup between config codes and their names. nameOf returns "" for an unregistered or
 * null code. codeOf scans the entries one by one and returns UNKNOWN when no name matches,
 * including for null.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ConfigNameMap {

    public static final short AFE_CONFIG = 0;

    public static final short MONITORING_CYCLE_STATUS = 1;

    public static final short UNKNOWN = ProtocolConstants2.INVALID_SHORT;

    /**
     * Only two entries are registered. Adding a code needs both a constant and a put in the static
     * block.
     */
    private static final Map<Short, String> NAMES = new HashMap<>();

    static {
        NAMES.put(AFE_CONFIG, "AFE_CONFIG");
        NAMES.put(MONITORING_CYCLE_STATUS, "MONITORING_CYCLE_STATUS");
    }

    public static String nameOf(final Short code) {
        if (NAMES.containsKey(code)) {
            return NAMES.get(code);
        }
        return "";
    }

    public static Short codeOf(final String name) {
        Set<Map.Entry<Short, String>> entries = NAMES.entrySet();
        for (Map.Entry<Short, String> entry : entries) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return UNKNOWN;
    }
}
