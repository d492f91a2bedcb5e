/*
 * Defines layout flags as single bits of a long and converts between a flag and its name through
 * one static map.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class LayoutFlags {

    public static final long FLAG_FULL_SCREEN = 1;

    /**
     * Each flag sets one distinct bit, from 1 (bit 0) up to 256 (bit 8).
     */
    public static final long FLAG_HALF_VERTICAL = 1 << 1;

    public static final long FLAG_HALF_HORIZONTAL = 1 << 2;

    public static final long FLAG_HALF_VERTICAL_RIGHT_SPLIT = 1 << 3;

    public static final long FLAG_HALF_HORIZONTAL_BOTTOM_SPLIT = 1 << 4;

    public static final long FLAG_FULL_QUARTER_SPLIT = 1 << 5;

    public static final long FLAG_HALF_VERTICAL_LEFT_SPLIT = 1 << 6;

    public static final long FLAG_HALF_HORIZONTAL_TOP_SPLIT = 1 << 7;

    public static final long FLAG_DYNAMIC = 1 << 8;

    public static final long FLAG_DEFAULT = ProtocolConstants2.DEFAULT_LAYOUT_FLAG;

    /**
     * Holds only the nine single-bit flags; FLAG_DEFAULT is never put here.
     */
    private final static Map<Long, String> NAMES_BY_FLAG = new HashMap<>();

    static {
        NAMES_BY_FLAG.put(FLAG_FULL_SCREEN, "FULL_SCREEN");
        NAMES_BY_FLAG.put(FLAG_HALF_VERTICAL, "HALF_VERTICAL");
        NAMES_BY_FLAG.put(FLAG_HALF_HORIZONTAL, "HALF_HORIZONTAL");
        NAMES_BY_FLAG.put(FLAG_HALF_VERTICAL_RIGHT_SPLIT, "HALF_VERTICAL_RIGHT_SPLIT");
        NAMES_BY_FLAG.put(FLAG_HALF_HORIZONTAL_BOTTOM_SPLIT, "HALF_HORIZONTAL_BOTTOM_SPLIT");
        NAMES_BY_FLAG.put(FLAG_FULL_QUARTER_SPLIT, "FULL_QUARTER_SPLIT");
        NAMES_BY_FLAG.put(FLAG_HALF_VERTICAL_LEFT_SPLIT, "HALF_VERTICAL_LEFT_SPLIT");
        NAMES_BY_FLAG.put(FLAG_HALF_HORIZONTAL_TOP_SPLIT, "HALF_HORIZONTAL_TOP_SPLIT");
        NAMES_BY_FLAG.put(FLAG_DYNAMIC, "DYNAMIC");
    }

    /**
     * Matches exact keys only, so FLAG_HALF_VERTICAL | FLAG_DYNAMIC (2 + 256 = 258) returns an
     * empty string, and so does null.
     */
    public static String getName(Long value) {
        return NAMES_BY_FLAG.containsKey(value) ? NAMES_BY_FLAG.get(value) : "";
    }

    /**
     * Searches by name; an unknown name or null returns FLAG_DEFAULT rather than null.
     */
    public static Long getFlag(String value) {
        for (Map.Entry<Long, String> entry : NAMES_BY_FLAG.entrySet()) {
            if (entry.getValue().equals(value)) {
                return entry.getKey();
            }
        }
        return FLAG_DEFAULT;
    }
}
