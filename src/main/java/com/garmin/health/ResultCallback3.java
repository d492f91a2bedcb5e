package com.garmin.health;

/** The listener that a {@link ResultDispatcher} is handed. */
public interface ResultCallback3 {
}
