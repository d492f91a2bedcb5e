package com.garmin.health;

/** The payload that {@link RequestResultCallback} receives. */
public class RequestResult {
}
