package com.garmin.health;

/** The payload that {@link SleepStateCallback} receives. */
public class SleepState {
}
