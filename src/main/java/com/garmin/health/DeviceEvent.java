package com.garmin.health;

/** The payload that {@link DeviceEventListener3} and {@link CompletionListener2} receive. */
public class DeviceEvent {
}
