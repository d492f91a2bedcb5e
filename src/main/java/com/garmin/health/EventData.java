package com.garmin.health;

/** The payload that {@link EventDataCallback} receives. */
public class EventData {
}
