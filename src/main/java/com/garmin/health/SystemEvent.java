package com.garmin.health;

/** The payload that {@link SystemEventListener} receives. */
public class SystemEvent {
}
