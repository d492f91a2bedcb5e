package com.garmin.health;

/** The payload that {@link InboundMessageListener} receives. */
public class InboundMessage {
}
