/*
 * MessageBroadcaster hands any listener implementing this interface to its source.
 */
package com.garmin.health;

/**
 * Receives FIT definition records.
 */
public interface MessageDefinitionListener {
    void onReceived(MessageDefinition definition);
}
