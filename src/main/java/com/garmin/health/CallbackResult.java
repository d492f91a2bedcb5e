package com.garmin.health;

/** The payload that {@link ResultCallback2} and {@link ResultCallback7} receive. */
public class CallbackResult {
}
