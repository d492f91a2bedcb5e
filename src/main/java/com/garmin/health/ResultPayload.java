package com.garmin.health;

/** The payload that {@link ResultHandler} receives. */
public class ResultPayload {
}
