package com.garmin.health;

/** The payload that {@link ResultCallback6} receives. */
public class SystemInfo {
}
