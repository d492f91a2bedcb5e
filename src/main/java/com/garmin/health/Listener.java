/*
 * Callback that receives each RawBbiMessage through onEvent.
 */
package com.garmin.health;

public interface Listener {

    void onEvent(RawBbiMessage message);
}
