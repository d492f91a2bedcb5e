package com.garmin.health;

/** The payload that {@link ResultListener6} receives. */
public class ResultData {
}
