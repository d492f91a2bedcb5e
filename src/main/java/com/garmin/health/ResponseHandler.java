package com.garmin.health;

/**
 * Receives a TrainingDurationAlertMessage through a single callback.
 */
public interface ResponseHandler {
    void handle(TrainingDurationAlertMessage resp);
}
