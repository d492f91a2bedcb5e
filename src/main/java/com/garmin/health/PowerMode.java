/*
 * Maps the two power mode codes to their names and back, falling back to an empty name or
 * DEFAULT_MODE for anything else.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class PowerMode {

    public static final short ALWAYS_ON = 1;
    public static final short ON_DEMAND = 2;

    public static final short DEFAULT_MODE = ProtocolConstants2.INVALID_SHORT;

    private static final Map<Short, String> MODE_NAMES = new HashMap<>();

    static {
        MODE_NAMES.put(ALWAYS_ON, "ALWAYS_ON");
        MODE_NAMES.put(ON_DEMAND, "ON_DEMAND");
    }

    /**
     * A null, unknown or DEFAULT_MODE code yields "" rather than null.
     */
    public static String getModeName(Short mode) {
        String result = "";
        if (MODE_NAMES.containsKey(mode)) {
            result = MODE_NAMES.get(mode);
        }
        return result;
    }
    /**
     * Scans the entries linearly with an exact, case-sensitive match; null or unknown names return
     * DEFAULT_MODE.
     */
    public static Short getModeCode(String newMode) {
       for(Map.Entry<Short,String> e : MODE_NAMES.entrySet()) {
           if(e.getValue().equals(newMode)){
               return e.getKey();
           }
        }
        return DEFAULT_MODE;
    }
}
