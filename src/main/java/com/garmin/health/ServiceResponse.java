package com.garmin.health;

/** The payload that {@link ResponseCallback2} receives. */
public class ServiceResponse {
}
