package com.garmin.health;

/** The payload that {@link ResponseHandler2} receives. */
public class Response3 {
}
