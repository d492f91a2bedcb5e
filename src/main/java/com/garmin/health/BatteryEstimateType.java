/*
 * Translates between the two battery-estimate codes, PERCENTAGE and DURATION, and their names
 * through a static lookup map; names that match nothing map to DEFAULT_TYPE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class BatteryEstimateType
{
    public static final short PERCENTAGE = (short) 1;
    public static final short DURATION = (short) 2;
    public static final short DEFAULT_TYPE = ProtocolConstants2.INVALID_SHORT;
    private static final Map<Short, String> labels = new HashMap<Short, String>();

    static {
        labels.put(PERCENTAGE, "PERCENTAGE");
        labels.put(DURATION, "DURATION");
    }

    public static String toName(Short code)
    {
        return labels.containsKey(code) ? labels.get(code) : "";
    }

    /**
     * Scans the entries one by one and calls equals on the stored label, so a null or unknown name
     * matches nothing and the default comes back.
     */
    public static Short fromName(String name)
    {
        for (Map.Entry<Short, String> entry : labels.entrySet())
        {
            if (entry.getValue().equals(name))
            {
                return entry.getKey();
            }
        }
        return DEFAULT_TYPE;
    }
}
