package com.garmin.health;

/** The payload that {@link UpdateCallback} receives. */
public class SyncEvent {
}
