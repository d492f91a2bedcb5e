package com.garmin.health;

/**
 * Interface for receiving event updates
 */
public interface EventCallback3 {

    /**
     * Callback containing an updated record.
     *
     * @param updatedRecord updated record.
     */
    public void onEvent(SampleRecord updatedRecord);
}
