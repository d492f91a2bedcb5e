package com.garmin.health;

/** The payload that {@link NotifyCallback} receives. */
public class SignalEvent {
}
