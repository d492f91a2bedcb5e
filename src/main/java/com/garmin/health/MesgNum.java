/*
 * Holds the sentinel 0xFFFF, which MessageBroadcaster caches for message classes it cannot
 * instantiate.
 */
package com.garmin.health;

/**
 * FIT global message numbers.
 */
public class MesgNum {
    public static final int INVALID = 0xFFFF;

    private MesgNum() {
    }
}
