package com.garmin.health;

/** The payload that {@link EventListener5} receives. */
public class EventMessage {
}
