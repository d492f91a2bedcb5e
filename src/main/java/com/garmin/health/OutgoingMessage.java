package com.garmin.health;

/** The payload that {@link ResultCallback12} receives. */
public class OutgoingMessage {
}
