/*
 * Holds charging-status codes as int constants with a name lookup, and also wraps a single short
 * code as an immutable ChargingStatus through fromCode. The constants are distinct powers of two,
 * but the label map is keyed by exact value only.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Values for battery charging status.
 */
public class ChargingStatus
{
    public static final int CHARGING = 1;
    public static final int NOT_CHARGING_TOO_HOT = 2;
    public static final int NOT_CHARGING_TOO_COLD = 4;
    public static final int NOT_CHARGING_BATTERY_FULL = 8;
    public static final int NOT_CHARGING_EXTERNAL_POWER = 16;
    public static final int NOT_CHARGING_USER_DISABLED = 32;
    public static final int NOT_CHARGING_OTHER = 32768;
    public static final int UNKNOWN = ProtocolConstants2.INVALID_INT;

    /** One status as a FIT enum field holds it (DogTrainingMessage's charging_status). */
    public final short value;

    private ChargingStatus(short value)
    {
        this.value = value;
    }

    /**
     * Allocates a new instance on each call with no range check; a null Short throws
     * NullPointerException on unboxing.
     */
    public static ChargingStatus fromCode(Short code)
    {
        return new ChargingStatus(code);
    }

    private static final Map<Integer, String> labels = new HashMap<Integer, String>();

    static {
        labels.put(CHARGING, "CHARGING");
        labels.put(NOT_CHARGING_TOO_HOT, "NOT_CHARGING_TOO_HOT");
        labels.put(NOT_CHARGING_TOO_COLD, "NOT_CHARGING_TOO_COLD");
        labels.put(NOT_CHARGING_BATTERY_FULL, "NOT_CHARGING_BATTERY_FULL");
        labels.put(NOT_CHARGING_EXTERNAL_POWER, "NOT_CHARGING_EXTERNAL_POWER");
        labels.put(NOT_CHARGING_USER_DISABLED, "NOT_CHARGING_USER_DISABLED");
        labels.put(NOT_CHARGING_OTHER, "NOT_CHARGING_OTHER");
    }

    /**
     * Only exact keys resolve: a combined value such as 3, CHARGING plus NOT_CHARGING_TOO_HOT, is
     * not in the map and returns an empty string.
     */
    public static String toName(Integer code)
    {
        return labels.containsKey(code) ? labels.get(code) : "";
    }

    public static Integer fromName(String name)
    {
        for (Map.Entry<Integer, String> entry : labels.entrySet())
        {
            if (entry.getValue().equals(name))
            {
                return entry.getKey();
            }
        }
        // No label matched, including when the name is null, so UNKNOWN is returned.
        return UNKNOWN;
    }
}
