/*
 * A callback interface whose onEvent method receives a delta zone message.
 */
package com.garmin.health;

public interface EventListener6 {

    public abstract void onEvent(DeltaZoneMessage eventMsg);

}
