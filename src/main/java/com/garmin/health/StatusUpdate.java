package com.garmin.health;

/** The payload that {@link StatusCallback8} receives. */
public class StatusUpdate {
}
