package com.garmin.health;

/** The payload that {@link ProgressListener3} receives. */
public class ProgressUpdate {
}
