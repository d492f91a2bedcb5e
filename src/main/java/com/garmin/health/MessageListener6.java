/*
 * Callback that receives an UpdateMessage through onUpdate.
 */
package com.garmin.health;

public interface MessageListener6 {
    void onUpdate(UpdateMessage message);
}
