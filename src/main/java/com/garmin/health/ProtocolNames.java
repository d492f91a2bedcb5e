package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Helper class providing constants related to protocol.
 */
public class ProtocolNames {

    public static final long UNKNOWN_ID = ProtocolConstants2.p_UNKNOWN;

    private static final Map<Long, String> names = new HashMap<>();

    /**
     * Get the protocol name associated with the given id
     *
     * @param id the protocol id to use as lookup key
     * @return the protocol name associated with the id
     */
    public static String getNameById(final Long id) {
        // An unknown id gives an empty string rather than null.
        if (names.containsKey(id)) {
            return names.get(id);
        } else {
            return "";
        }
    }

    /**
     * Get the protocol id associated with the given name
     *
     * @param name the protocol name to use as lookup key
     * @return the protocol id associated with the name or the value of UNKNOWN_ID if not found
     */
    public static Long getIdByName(final String name) {
        // This is a linear scan. If several ids share a name, HashMap iteration order decides
        // which one is returned, and that order is unspecified.
        for (Map.Entry<Long, String> entry : names.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return UNKNOWN_ID;
    }
}
