package com.garmin.health;

/** The payload that {@link ResponseCallback3} receives. */
public class Response2 {
}
