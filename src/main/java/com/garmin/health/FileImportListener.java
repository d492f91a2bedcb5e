package com.garmin.health;

/**
 * Listener for handling the completion of a file import
 */
public interface FileImportListener {
    /**
     * Receives the outcome of a finished file import.
     */
    void onImport(FileImportResult result);
}
