package com.garmin.health;

/** The payload that {@link ProfileListener} receives. */
public class ProfileResult {
}
