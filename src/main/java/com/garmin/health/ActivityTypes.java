/*
 * Defines activity types as long bit-flag constants, with RUNNING through GENERIC each a distinct
 * single bit, plus NONE, RESERVED and UNKNOWN. A static map built once at class load links each
 * constant except UNKNOWN to its name. toName and fromName read that map in opposite directions.
 * Lookups match whole values only, so a value that ORs several flags together has no name.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

public class ActivityTypes {

    public static final long NONE = 0x0;
    public static final long RUNNING = 0x1;         // @item Running
    public static final long CYCLING = 0x2;         // @item Cycling
    public static final long SWIMMING = 0x4;        // @item Swimming
    public static final long WALKING = 0x8;         // @item Walking
    public static final long DRIVING = 0x10;        // @item Driving
    public static final long ELLIPTICAL = 0x20;     // @item Elliptical
    public static final long MOWING = 0x40;         // @item Mowing
    public static final long STROLLER = 0x80;       // @item Stroller
    public static final long CART = 0x100;          // @item Cart
    public static final long BOXING = 0x200;        // @item Boxing
    public static final long SEDENTARY = 0x400;     // @item Sedentary
    public static final long GENERIC = 0x800;       // @item Generic
    public static final long RESERVED = 0x80000000; // @item Reserved
    public static final long UNKNOWN = ProtocolConstants2.INVALID_LONG; // @item Unknown value

    private final static Map<Long, String> NAMES;

    static {
        NAMES = new HashMap<>();
        NAMES.put(NONE, "NONE");
        NAMES.put(RUNNING, "RUNNING");
        NAMES.put(CYCLING, "CYCLING");
        NAMES.put(SWIMMING, "SWIMMING");
        NAMES.put(WALKING, "WALKING");
        NAMES.put(DRIVING, "DRIVING");
        NAMES.put(ELLIPTICAL, "ELLIPTICAL");
        NAMES.put(MOWING, "MOWING");
        NAMES.put(STROLLER, "STROLLER");
        NAMES.put(CART, "CART");
        NAMES.put(BOXING, "BOXING");
        NAMES.put(SEDENTARY, "SEDENTARY");
        NAMES.put(GENERIC, "GENERIC");
        NAMES.put(RESERVED, "RESERVED");
    }

    /**
     * An exact key lookup, so a combined value such as RUNNING | CYCLING (0x3) is not a key and
     * gives the empty string, as does UNKNOWN, which was never put in the map.
     */
    public static String toName(Long value) {
        if (NAMES.containsKey(value)) {
            return NAMES.get(value);
        } else {
            return "";
        }
    }

    /**
     * Scans the map entries linearly and compares names case-sensitively, so "running" or null
     * finds no entry and the method returns UNKNOWN rather than null.
     */
    public static Long fromName(String key) {
        for (Map.Entry<Long, String> entry : NAMES.entrySet()) {
            if (entry.getValue().equals(key)) {
                return entry.getKey();
            }
        }
        return UNKNOWN;
    }
}
