package com.garmin.health;

/** The payload that {@link UpdateListener} receives. */
public class UpdateData {
}
