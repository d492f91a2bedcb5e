/*
 * Callback that receives a StateMessage through its single method.
 */
package com.garmin.health;

public interface StateHandler {
    void handle(StateMessage msg);
}
