package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Door state codes and their names.
 */
public class DoorState {

    public static final short NONE_CODE = 0;
    public static final short OPEN_DOOR_CODE = 1;
    public static final short SEALED_DOOR_CODE = 2;
    /**
     * Returned by codeOf for any name that is not in the table.
     */
    public static final short DEFAULT_CODE = CodeDefaults.NOT_FOUND;

    private static final Map<Short, String> NAMES_BY_CODE = new HashMap<>();

    static {
        NAMES_BY_CODE.put(NONE_CODE, "NONE");
        NAMES_BY_CODE.put(OPEN_DOOR_CODE, "OPEN_DOOR");
        NAMES_BY_CODE.put(SEALED_DOOR_CODE, "SEALED_DOOR");
    }

    /**
     * Get the name for the given code
     *
     * @param code - the code (short)
     * @return the name for the code (String)
     */
    public static String nameOf(Short code) {
        // An unknown or null code yields an empty string, never null.
        return NAMES_BY_CODE.containsKey(code) ? NAMES_BY_CODE.get(code) : "";
    }

    /**
     * Get the code for the given name
     *
     * @param name - the name
     * @return the code (short)
     */
    public static Short codeOf(String name) {
        // Linear, case-sensitive scan. A null name matches nothing and yields DEFAULT_CODE.
        for (Map.Entry<Short, String> entry : NAMES_BY_CODE.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }

        return DEFAULT_CODE;
    }

}
