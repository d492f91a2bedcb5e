package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * EnableSetting being used to enable or disable certain feature
 */
public class EnableSetting {
    /**
     * Corresponds to a {@code DISABLE} configured state.
     */
    public static final short DISABLE = 0;
    /**
     * Corresponds to a {@code ENABLE} configured state.
     */
    public static final short ENABLE = 1;
    /**
     * Default value represents the default configured state for a {@link EnableSetting}.
     */
    public static final short DEFAULT_VALUE = ProtocolConstants2.DEFAULT_SHORT;

    /**
     * Holds only DISABLE and ENABLE, so DEFAULT_VALUE has no name.
     */
    private static final Map<Short, String> nameMap = new HashMap<>();

    static {
        nameMap.put(DISABLE, "DISABLE");
        nameMap.put(ENABLE, "ENABLE");
    }

    /**
     * Gets the type name of {@link EnableSetting } which corresponds to the given configuration value
     * {@code Short } value.
     *
     * The value being any of:
     * <ul>
     *     <li> {@link #DISABLE}</li>
     *     <li> {@link #ENABLE}</li>
     * </ul>
     *
     * @param value The {@link EnableSetting } value
     * @return The name of the setting, or an empty string if unknown.
     */
    public static String toName(Short value) {
        // A null or unlisted value, DEFAULT_VALUE included, yields an empty string rather than
        // null.
        return nameMap.containsKey(value) ? nameMap.get(value) : "";
    }

    /**
     * Gets the {@link EnableSetting } which corresponds to the given type name
     *
     * @param name the type name.
     * @return The {@link EnableSetting } value.
     */
    public static Short fromName(final String name) {
        // Case-sensitive match on the stored names. A null or unknown name falls through to
        // DEFAULT_VALUE, so the result is never null.
        for (Map.Entry<Short, String> entry : nameMap.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        //Default value
        return DEFAULT_VALUE;
    }

}
