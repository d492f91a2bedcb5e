package com.garmin.health;

/** The payload that {@link RecordCallback} receives. */
public class RecordSignal {
}
