package com.garmin.health;

/** The payload that {@link ResponseListener3} receives. */
public class ResponseMessage {
}
