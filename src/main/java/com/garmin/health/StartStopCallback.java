/*
 * Callback with argument-free start and stop notifications.
 */
package com.garmin.health;

public interface StartStopCallback {
    void start();
    void stop();
}
