package com.garmin.health;

/** The payload that {@link ResultListener4} receives. */
public class ConnectionResult {
}
