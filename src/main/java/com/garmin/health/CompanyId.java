/*
 * Links integer company ids to upper-case names through a static map that is filled once when the
 * class loads. nameOf looks a name up by id, and idOf scans the map for a name and returns its id.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Company ids and their names.
 */
public class CompanyId
{
    public static final int garmin = 0;
    public static final int skta = 11;
    public static final int healthPoints = 12;
    public static final int fitNow = 13;
    public static final int plus3Network = 14;
    public static final int telefonica = 15;
    /**
     * unknown has no entry in the map, so nameOf(unknown) gives an empty string, and idOf returns
     * unknown for any name it cannot match.
     */
    public static final int unknown = FitConstants.INVALID_ID;
    private static final Map<Integer, String> namesById = new HashMap<Integer, String>();
    static{
        namesById.put(garmin, "GARMIN");
        namesById.put(skta, "SKTA");
        namesById.put(healthPoints, "HEALTH_POINTS");
        namesById.put(fitNow, "FIT_NOW");
        namesById.put(plus3Network, "PLUS_3_NETWORK");
        namesById.put(telefonica, "TELEFONICA");
    }

    public static String nameOf(final Integer id)
    {
        if(namesById.containsKey(id) )
        {
            return namesById.get(id);
        }
        // Ids that are not in the map, including null, return an empty string rather than null.
        return "";
    }

    public static Integer idOf(String name) {
        // This is a linear scan with an exact, case-sensitive match, so "garmin" or a null name
        // returns unknown.
        for (Map.Entry<Integer, String> entry : namesById.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }
        return unknown;
    }
}
