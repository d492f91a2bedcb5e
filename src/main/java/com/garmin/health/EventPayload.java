package com.garmin.health;

/** The payload that {@link EventListener4} receives. */
public class EventPayload {
}
