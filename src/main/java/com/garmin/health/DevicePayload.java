package com.garmin.health;

/** The payload that {@link DevicePayloadReceiver} receives. */
public class DevicePayload {
}
