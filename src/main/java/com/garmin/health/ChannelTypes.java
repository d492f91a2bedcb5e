/*
 * Maps the six channel-type codes to their names and back, with one static HashMap serving both
 * lookups.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public  class  ChannelTypes {
    public static final short   BIDIRECTIONAL_SLAVE_CODE        = 0x00;
    public  static final short   BIDIRECTIONAL_MASTER_CODE       = 0x10;
    public  static final short   SHARED_BIDIRECTIONAL_SLAVE_CODE = 0x20;
    public  static final short   SHARED_BIDIRECTIONAL_MASTER_CODE= 0x30;
    public  static final short   SLAVE_RECEIVE_ONLY_CODE        = 0x40;
    public  static final short   MASTER_TRANSMIT_ONLY_CODE       = 0x50;

    /**
     * Returned by codeOf when no name matches.
     */
    public static final short   DEFAULT_CHANNEL_TYPE       = ProtocolConstants2.INVALID_SHORT;

    private static final Map<Short, String> NAMES = new HashMap<>();
    static {
        NAMES.put(BIDIRECTIONAL_SLAVE_CODE,          "BIDIRECTIONAL_SLAVE");
        NAMES.put(BIDIRECTIONAL_MASTER_CODE,         "BIDIRECTIONAL_MASTER");
        NAMES.put(SHARED_BIDIRECTIONAL_SLAVE_CODE,   "SHARED_BIDIRECTIONAL_SLAVE");
        NAMES.put(SHARED_BIDIRECTIONAL_MASTER_CODE,  "SHARED_BIDIRECTIONAL_MASTER");
        NAMES.put(SLAVE_RECEIVE_ONLY_CODE,           "SLAVE_RECEIVE_ONLY");
        NAMES.put(MASTER_TRANSMIT_ONLY_CODE,         "MASTER_TRANSMIT_ONLY");
    }

    /**
     * Unknown or null codes give an empty string rather than null; for example nameOf((short)
     * 0x20) gives SHARED_BIDIRECTIONAL_SLAVE and nameOf((short) 0x15) gives an empty string.
     */
    public  static String  nameOf(Short code) { return NAMES.containsKey(code) ? NAMES.get(code) : ""; }
    /**
     * Scans the map entries one by one because names are the map's values, not its keys; a name
     * with no entry, null included, yields DEFAULT_CHANNEL_TYPE.
     */
    public  static Short   codeOf(String name) {
        for (Map.Entry<Short, String> entry : NAMES.entrySet())
            if (entry.getValue().equals(name)) { return entry.getKey(); }
        return DEFAULT_CHANNEL_TYPE; }
}
