package com.garmin.health;

/** The payload that {@link EventCallback4} and {@link StateListener} receive. */
public class StateEvent {
}
