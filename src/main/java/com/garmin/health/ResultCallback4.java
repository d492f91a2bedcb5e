package com.garmin.health;

/**
 * Interface for receiving dog training messages
 */
public interface ResultCallback4 {

    /**
     * Callback containing dog training data
     *
     * @param trainingMsg the training message
     */
    public void onResult(DogTrainingMessage trainingMsg);
}
