package com.garmin.health;

/** The payload that {@link Result2Callback} receives. */
public class Result2 {
}
