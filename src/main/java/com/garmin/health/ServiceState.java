package com.garmin.health;

/** The payload that {@link ServiceStateCallback} receives. */
public class ServiceState {
}
