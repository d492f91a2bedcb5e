package com.garmin.health;

/** The payload that {@link ScreenListener} receives. */
public class ScreenEvent {
}
