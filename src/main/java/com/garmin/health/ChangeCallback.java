/*
 * Callback interface through which a ProgressEvent is handed to a listener.
 */
package com.garmin.health;

public interface ChangeCallback {
    public void onChange(ProgressEvent event);
}
