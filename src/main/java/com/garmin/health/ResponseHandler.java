package com.garmin.health;

/**
 * Receives a TrainingDurationAlertMesg through a single callback.
 */
public interface ResponseHandler {
    void handle(TrainingDurationAlertMesg resp);
}
