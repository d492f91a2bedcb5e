package com.garmin.health;

/** The payload that {@link StatusListener5} receives. */
public class StatusMessage {
}
