/*
 * Callback interface through which a BridgeTempCalConvergenceMessage is handed to a listener.
 */
package com.garmin.health;

public interface EventListener2 {
    void onEvent(BridgeTempCalConvergenceMessage msg);
}
