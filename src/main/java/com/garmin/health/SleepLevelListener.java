/*
 * A single-method listener type; each call delivers one SleepLevelMessage.
 */
package com.garmin.health;

/**
 * Receives the sleep level messages a broadcaster hands on.
 */
public interface SleepLevelListener {
    void onSleepLevel(SleepLevelMessage sleepLevelMesg);
}
