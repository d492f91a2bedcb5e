package com.garmin.health;

/**
 * Receives the event messages a broadcaster hands on; the same listener as {@link EventMesgListener}.
 */
public interface FsListener extends EventMesgListener {
}
