/*
 * Callback reporting a connection change as a connected flag and an integer reason.
 */
package com.garmin.health;

public interface StatusCallback6 {

    void onStatusChanged(boolean connected, int reason);

}
