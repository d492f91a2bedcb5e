/*
 * A callback that receives each decoded NeuralNetworkInfoMesg through its single onData method.
 */
package com.garmin.health;

/**
 * Receives the neural_network_info messages a decoded file holds. The pairing is chosen here: the
 * code only says that this message carries no end time, so NeuralNetParser assumes a 30 second
 * range after the start that the same message gives.
 */
public interface DataListener0 {
    void onData(NeuralNetworkInfoMesg neuralNetworkInfoMesg);
}
