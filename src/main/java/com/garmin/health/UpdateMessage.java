package com.garmin.health;

/** The payload that {@link MessageListener6} receives. */
public class UpdateMessage {
}
