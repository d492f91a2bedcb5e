package com.garmin.health;

/** The payload that {@link SummaryRecordListener} receives. */
public class SummaryRecord {
}
