package com.garmin.health;

/** The payload that {@link ChangeListener} and {@link ChangeListener3} receive. */
public class ChangeEvent {
}
