package com.garmin.health;

/** The payload that {@link ValueResultCallback} receives. */
public class ValueResult {
}
