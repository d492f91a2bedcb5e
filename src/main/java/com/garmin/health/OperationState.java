package com.garmin.health;

/** The payload that {@link StatusListener4} receives. */
public class OperationState {
}
