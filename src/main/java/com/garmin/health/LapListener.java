/*
 * Single-method callback, so a lambda can serve as the lap receiver.
 */
package com.garmin.health;

/**
 * Receives the lap messages a broadcaster hands on.
 */
public interface LapListener {
    void handleLap(LapMesg lapMesg);
}
