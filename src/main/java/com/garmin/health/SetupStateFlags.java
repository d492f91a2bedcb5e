/*
 * Maps single-bit setup state values to their names and back through one static map filled at
 * class load. An unknown id gives "" and an unknown name gives DEFAULT. Combined bits such as 0x06
 * have no entry.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class SetupStateFlags {

    public static final short NONE = 0x01;
    public static final short INITIAL = 0x02;
    public static final short CONFIG = 0x04;
    public static final short REQUIRED = 0x08;
    public static final short DEFAULT = ProtocolConstants2.E0;

    private static final Map<Short, String> STATE_NAMES = new HashMap<>();

    static {
        STATE_NAMES.put(NONE, "NONE");
        STATE_NAMES.put(INITIAL, "INITIAL");
        STATE_NAMES.put(CONFIG, "CONFIG");
        STATE_NAMES.put(REQUIRED, "REQUIRED");
    }

    public static String getStateName(Short id) {
        if (STATE_NAMES.containsKey(id)) {
            return STATE_NAMES.get(id);
        }
        return "";
    }

    /**
     * Linear scan with an exact, case-sensitive match. A null name returns DEFAULT.
     */
    public static Short getStateValue(String name) {
        for (Map.Entry<Short, String> state : STATE_NAMES.entrySet()) {
            if (state.getValue().equals(name)) {
                return state.getKey();
            }
        }
        return DEFAULT;
    }

}
