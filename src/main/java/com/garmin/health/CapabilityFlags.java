/*
 * Names the capability bits and looks them up in both directions through one map, returning "" or
 * DEFAULT_CAPABILITY when nothing is found.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Capability flag values and their names.
 *
 */
public class CapabilityFlags {
    public static final long ROAD_ROUGHNESS = 0x1;
    public static final long RADAR = 0x2;
    public static final long TRI_AAD = 0x4;

    public static final long DEFAULT_CAPABILITY = ProtocolConstants2.INVALID_CAPABILITY;

    /**
     * Only the three single-bit values are keys, so a combined value has no entry.
     */
    private static final Map<Long, String> NAMES = new HashMap<>();
    static {
        NAMES.put(ROAD_ROUGHNESS, "ROAD_ROUGHNESS");
        NAMES.put(RADAR, "RADAR");
        NAMES.put(TRI_AAD, "TRI_AAD");
    }

    public static String getName(Long value) {
        // Only exact keys match, so getName(2L) gives "RADAR", but 3L (RADAR plus ROAD_ROUGHNESS)
        // or null gives "".
        if (NAMES.containsKey(value)) {
            return NAMES.get(value);
        } else {
            return "";
        }
    }

    public static Long getValueOf(String name) {
        for ( Long value : NAMES.keySet() ) {
            // Matches names case-sensitively; an unknown or null name falls through to
            // DEFAULT_CAPABILITY.
            if ( NAMES.get( value ).equals( name ) ) {
                return value;
            }
        }

        return DEFAULT_CAPABILITY;
    }
}
