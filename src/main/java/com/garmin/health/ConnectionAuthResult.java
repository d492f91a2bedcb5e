package com.garmin.health;

/** The payload that {@link AuthResultListener} receives. */
public class ConnectionAuthResult {
}
