package com.garmin.health;

/** The metadata a {@link SampleRecord} may carry in place of its samples. */
public class SampleMetadata {
}
