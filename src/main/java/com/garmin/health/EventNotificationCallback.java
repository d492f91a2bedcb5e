/*
 * Callback that receives each EventNotification through onEvent.
 */
package com.garmin.health;

public interface EventNotificationCallback {
    void onEvent(EventNotification event);
}
