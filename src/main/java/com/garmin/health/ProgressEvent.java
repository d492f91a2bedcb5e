package com.garmin.health;

/** The payload that {@link ChangeCallback} receives. */
public class ProgressEvent {
}
