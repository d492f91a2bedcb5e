/*
 * Defines language bit flags and a two-way lookup between each single flag and its name, backed by
 * one static map filled once at class load.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class LanguageFlags {
    /**
     * Language bit flags; several can be combined with |.<br>
     * <b>LanguageFlags.getName(flag)</b> returns the name of a single flag,
     * <b>LanguageFlags.getFlag(name)</b> returns the flag for a name.
     */
    public static final short DUTCH = 0x01;
    public static final short FINNISH = 0x02;
    public static final short GREEK = 0x04;
    public static final short HUNGARIAN = 0x08;
    public static final short NORWEGIAN = 0x10;
    public static final short POLISH = 0x20;
    public static final short PORTUGUESE = 0x40;
    public static final short SLOVAKIAN = 0x80;
    /**
     * NONE has no entry in the name map, so getName(NONE) returns an empty string, and getFlag
     * returns NONE for any unknown name.
     */
    public static final short NONE = FitConstants.UINT16Z_INVALID;

    private static final Map<Short, String> NAMES;

    static {
        NAMES = new HashMap<>();

        NAMES.put(DUTCH, "DUTCH");
        NAMES.put(FINNISH, "FINNISH");
        NAMES.put(GREEK, "GREEK");
        NAMES.put(HUNGARIAN, "HUNGARIAN");
        NAMES.put(NORWEGIAN, "NORWEGIAN");
        NAMES.put(POLISH, "POLISH");
        NAMES.put(PORTUGUESE, "PORTUGUESE");
        NAMES.put(SLOVAKIAN, "SLOVAKIAN");
    }

    /**
     * Only single flags have names; a combination such as DUTCH | GREEK (0x05) returns an empty
     * string.
     */
    public static String getName(Short flag) {
        if (NAMES.containsKey(flag))
            return NAMES.get(flag);
        else
            return "";
    }

    /**
     * Linear scan over the eight entries with an exact, case-sensitive name match.
     */
    public static Short getFlag(String name) {
        for (Map.Entry<Short,String> entry : NAMES.entrySet()) {
            if (entry.getValue().equals(name))
                return entry.getKey();
        }
        return NONE;
    }
}
