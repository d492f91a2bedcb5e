package com.garmin.health;

/** The payload that {@link ValueCallback2} receives. */
public class GetAllSettingsResult {
}
