package com.garmin.health;

/** The payload that {@link StatusListener2} receives. */
public class HealthStatus {
}
