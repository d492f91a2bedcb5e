package com.garmin.health;

/** The payload that {@link Listener2} and {@link ResultListener5} receive. */
public class ResultMessage {
}
