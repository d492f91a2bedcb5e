package com.garmin.health;

/** The payload that {@link SettingsCallback} receives. */
public class SettingsEvent {
}
