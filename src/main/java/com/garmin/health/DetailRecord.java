package com.garmin.health;

/** The payload that {@link DetailRecordListener} receives. */
public class DetailRecord {
}
