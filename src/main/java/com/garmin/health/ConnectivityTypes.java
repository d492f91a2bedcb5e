/*
 * Names the three single-bit connectivity flags and looks them up in both directions through one
 * static map.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public  class  ConnectivityTypes {
    public static final int ANT_FLAG                 = 0x01;
    public static final int BLE_FLAG                 = 0x02;
    public static final int BLUETOOTH_CLASSIC_FLAG   = 0x04;

    public static final int DEFAULT_CONNECTIVITY      = ProtocolConstants2.INVALID_INT;

    private static final Map<Integer, String> NAMES = new HashMap<>();
    static {
        NAMES.put(ANT_FLAG,               "ANT");
        NAMES.put(BLE_FLAG,               "BLE");
        NAMES.put(BLUETOOTH_CLASSIC_FLAG, "BLUETOOTH_CLASSIC");
    }

    /**
     * Only single flags are keys, so a combined mask such as ANT_FLAG | BLE_FLAG, 0x03, gives an
     * empty string.
     */
    public  static String  nameOf(Integer code) {
        return NAMES.containsKey(code) ? NAMES.get(code) : "";
    }
    /**
     * Scans the entries one by one; an unmatched name returns DEFAULT_CONNECTIVITY.
     */
    public  static Integer          codeOf(String name) {
        for (Map.Entry<Integer, String> entry : NAMES.entrySet())
            if (entry.getValue().equals(name)) { return entry.getKey(); }
        return DEFAULT_CONNECTIVITY; }
}
