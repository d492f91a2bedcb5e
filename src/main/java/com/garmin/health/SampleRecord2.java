package com.garmin.health;

/** The payload that {@link SampleRecord2Listener} receives. */
public class SampleRecord2 {
}
