/*
 * Callback with one method that receives a DeviceEvent on completion.
 */
package com.garmin.health;

public interface CompletionListener2 {
    void onComplete(DeviceEvent de);

}
