package com.garmin.health;

/** The payload that {@link EventCallback2} receives. */
public class ServiceEvent {
}
