package com.garmin.health;

/** The payload that {@link ReceivedListener} receives. */
public class ReceivedMessage {
}
