package com.garmin.health;

/** The listener that a {@link CallbackListener} is handed. */
public interface ResultCallback22 {
}
