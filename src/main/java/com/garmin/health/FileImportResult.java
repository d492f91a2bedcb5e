package com.garmin.health;

/** The payload that {@link FileImportListener} receives. */
public class FileImportResult {
}
