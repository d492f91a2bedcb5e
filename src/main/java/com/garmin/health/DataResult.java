package com.garmin.health;

/** The payload that {@link DataCallback4} receives. */
public class DataResult {
}
