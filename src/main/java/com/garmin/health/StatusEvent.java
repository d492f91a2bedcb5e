package com.garmin.health;

/** The payload that {@link StatusCallback3} receives. */
public class StatusEvent {
}
