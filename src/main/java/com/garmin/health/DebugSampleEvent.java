package com.garmin.health;

/** The payload that {@link DebugSampleListener} receives. */
public class DebugSampleEvent {
}
