package com.garmin.health;

/** The payload that {@link ResponseCallback} receives. */
public class ResponseResult {
}
