package com.garmin.health;

/** The payload that {@link ErrorListener} receives. */
public class ErrorMessage {
}
