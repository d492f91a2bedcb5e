package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Flags marking which bins are filled.
 */
public class BinFillFlags {

    /**
     * Each value is a single bit, so flags can be OR-ed into one mask. Bits 16, 32 and 64 have no
     * name.
     */
    public static final short BIN0_FILLED = 1;
    public static final short BIN1_FILLED = 2;
    public static final short BIN2_FILLED = 4;
    public static final short BIN3_FILLED = 8;
    public static final short RESERVED = 128;
    public static final short DEFAULT_FLAG = CodeDefaults.NOT_FOUND;

    private static final Map<Short, String> NAMES_BY_FLAG = new HashMap<>();

    static {
        NAMES_BY_FLAG.put(BIN0_FILLED, "BIN_0_FILLED");
        NAMES_BY_FLAG.put(BIN1_FILLED, "BIN_1_FILLED");
        NAMES_BY_FLAG.put(BIN2_FILLED, "BIN_2_FILLED");
        NAMES_BY_FLAG.put(BIN3_FILLED, "BIN_3_FILLED");
        NAMES_BY_FLAG.put(RESERVED, "RESERVED");
    }

    /**
     * Get the name for the given flag
     *
     * @param flag - the flag (short)
     * @return the name for the flag (String)
     */
    public static String nameOf(Short flag) {
        // Looks up one flag only. A combined mask such as 3 (BIN0 and BIN1) is not a key and
        // yields an empty string.
        return NAMES_BY_FLAG.containsKey(flag) ? NAMES_BY_FLAG.get(flag) : "";
    }

    /**
     * Get the flag for the given name
     *
     * @param name - the name
     * @return the flag (short)
     */
    public static Short flagOf(String name) {
        // Linear, case-sensitive scan. A null or unknown name returns DEFAULT_FLAG.
        for (Map.Entry<Short, String> entry : NAMES_BY_FLAG.entrySet()) {
            if (entry.getValue().equals(name)) {
                return entry.getKey();
            }
        }

        return DEFAULT_FLAG;
    }

}
