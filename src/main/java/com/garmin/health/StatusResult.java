package com.garmin.health;

/** The payload that {@link StatusCallback5} receives. */
public class StatusResult {
}
