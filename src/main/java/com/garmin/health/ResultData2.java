package com.garmin.health;

/** The payload that {@link ResultCallback9} receives. */
public class ResultData2 {
}
