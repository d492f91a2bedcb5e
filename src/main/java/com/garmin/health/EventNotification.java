package com.garmin.health;

/** The payload that {@link EventNotificationCallback} receives. */
public class EventNotification {
}
