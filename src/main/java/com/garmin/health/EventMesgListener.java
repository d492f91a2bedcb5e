/*
 * One call per EventMesg; a lambda can implement it since it has one method.
 */
package com.garmin.health;

/**
 * Receives the event messages a broadcaster hands on.
 */
public interface EventMesgListener {
    void handle(EventMesg eventMesg);
}
