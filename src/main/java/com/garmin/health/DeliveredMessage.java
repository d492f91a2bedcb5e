package com.garmin.health;

/** The payload that {@link DeliveredMessageListener} receives. */
public class DeliveredMessage {
}
