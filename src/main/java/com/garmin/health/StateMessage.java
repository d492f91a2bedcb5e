package com.garmin.health;

/** The payload that {@link StateHandler} receives. */
public class StateMessage {
}
