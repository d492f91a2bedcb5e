package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * The activity modes for supporting devices.
 */
public class ActivityModes {
    public static final int STATIONARY = 0;
    public static final int STRIDING = 1;
    public static final int CYCLICAL = 2;
    /** The default activity mode. */
    public static final int DEFAULT_MODE = ProtocolConstants2.DEFAULT_MODE;

    private static final Map<Integer, String> namesByMode = new HashMap<>();

    static {
        namesByMode.put(STATIONARY, "STATIONARY");
        namesByMode.put(STRIDING, "STRIDING");
        namesByMode.put(CYCLICAL, "CYCLICAL");
    }

    /**
     * @param mode mode
     * @return The name associated with the given mode.
     */
    public static String getNameForMode(Integer mode) {
        // Unknown modes, including null, give an empty string rather than null.
        if (namesByMode.containsKey(mode)) return namesByMode.get(mode);
        else return "";
    }

    /**
     * @param modeName mode name
     * @return The mode associated with the given mode name.
     */
    public static Integer getModeForName(String modeName) {
        // Linear, case-sensitive scan over the three names; an unknown or null name falls back to
        // DEFAULT_MODE.
        for (Map.Entry<Integer, String> entry : namesByMode.entrySet()) {
            if (entry.getValue().equals(modeName)) {
                return entry.getKey();
            }
        }
        return DEFAULT_MODE;
    }
}
