package com.garmin.health;

/**
 * The host app's callback that ListenerConfig carries to the notification listener; nothing in the
 * library calls a member of it yet.
 */
public interface AppCallback {
}
