package com.garmin.health;

/** The payload that {@link MessageHandler5} receives. */
public class Envelope {
}
