package com.garmin.health;

/** The payload that {@link StateListener4} receives. */
public class StateChange {
}
