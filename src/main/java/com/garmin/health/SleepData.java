package com.garmin.health;

/** The payload that {@link SleepDataCallback} receives. */
public class SleepData {
}
