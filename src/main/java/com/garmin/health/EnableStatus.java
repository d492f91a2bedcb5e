/*
 * Translates the enable flag between short codes and labels; codes other than 0 and 1 have no
 * label, and unmatched labels fall back to DEFAULT_VALUE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class EnableStatus
{
    public static final short DISABLED = 0;
    public static final short ENABLED = 1;

    public static final short DEFAULT_VALUE = FitConstants.INVALID_ENUM_VALUE;

    private static final Map<Short, String> labelsByCode = new HashMap<Short, String>();

    static
    {
        labelsByCode.put(DISABLED, "DISABLED");
        labelsByCode.put(ENABLED, "ENABLED");
    }

    public static String toLabel(Short key)
    {
        if (labelsByCode.containsKey(key))
        {
            return labelsByCode.get(key);
        }
        // An unknown or null code gives an empty string, never null.
        return "";
    }

    public static Short fromLabel(String name)
    {
        for (Map.Entry<Short, String> e : labelsByCode.entrySet())
        {
            if (e.getValue().equals(name))
                return e.getKey();
        }
        // Matching is case-sensitive, so "enabled" finds nothing and this value is returned, as it
        // is for null.
        return DEFAULT_VALUE;
    }
}
