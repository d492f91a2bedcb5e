/*
 * Callback receiving each neural network info message, one call per message.
 */
package com.garmin.health;

/**
 * Receives the neural network info messages a broadcaster hands on.
 */
public interface NeuralNetworkInfoListener {
    void onNeuralNetworkInfo(NeuralNetworkInfoMesg neuralNetworkInfoMesg);
}
