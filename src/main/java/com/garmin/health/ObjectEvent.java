package com.garmin.health;

/** The payload that {@link ObjectListener} receives. */
public class ObjectEvent {
}
