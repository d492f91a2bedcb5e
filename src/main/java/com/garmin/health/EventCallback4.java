/*
 * Callback interface that receives a StateEvent through onEvent.
 */
package com.garmin.health;

public interface EventCallback4 {
    public void onEvent(StateEvent event);
}
