package com.garmin.health;

/** The payload that {@link UploadListener} receives. */
public class UploadCompleteEvent {
}
