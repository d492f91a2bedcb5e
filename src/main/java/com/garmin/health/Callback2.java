/*
 * Listener with one method that receives a SwimDebugMesg event.
 */
package com.garmin.health;

public interface Callback2 {
    void onEvent(SwimDebugMesg eventMesg);
}
