/*
 * Single-method callback that delivers a SystemInfo result to the implementer.
 */
package com.garmin.health;

public interface ResultCallback6 {
    void onResult(SystemInfo system);
}
