/*
 * Maps the short acclimation-mode codes to and from their label strings through one static map
 * filled at class load; input that matches nothing falls back to an empty label or to
 * DEFAULT_MODE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Values for acclimation mode.
 */
public class AcclimationMode
{
    public static final short OFF = (short) 0;
    public static final short ACCLIMATION = (short) 1;
    public static final short SLEEP_TRACKING = (short) 2;
    public static final short RESERVED = (short) 128;
    public static final short DEFAULT_MODE = ProtocolConstants2.INVALID_ENUM;
    private static final Map<Short, String> labels = new HashMap<Short, String>();

    static {
        labels.put(OFF, "OFF");
        labels.put(ACCLIMATION, "ACCLIMATION");
        labels.put(SLEEP_TRACKING, "SLEEP_TRACKING");
        labels.put(RESERVED, "RESERVED");
    }

    public static String toName(Short code)
    {
        // A code that is not a key in the map, including null, yields an empty string rather than
        // null; for example toName((short) 3) returns "".
        return labels.containsKey(code) ? labels.get(code) : "";
    }

    public static Short fromName(String name)
    {
        for (Map.Entry<Short, String> entry : labels.entrySet())
        {
            if (entry.getValue().equals(name))
            {
                return entry.getKey();
            }
        }
        return DEFAULT_MODE;
    }
}
