/*
 * A single-method callback that receives a WhrDiagMesg through onEvent.
 */
package com.garmin.health;

public interface EventCallback5 {
    void onEvent(WhrDiagMesg message);
}
