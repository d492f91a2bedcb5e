/*
 * Data access for stored neural nets keyed by device id: a synchronous bulk insert and profile
 * load, plus single-row and range operations that return ListenableFutures.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.NeuralNet;
import com.google.common.util.concurrent.ListenableFuture;
import java.util.List;

/**
 * Room DAO for the neural_nets table; NeuralNetDaoImpl is its implementation.
 */
public interface NeuralNetDao {
    void insertAll(List<NeuralNet> neuralNets);

    ListenableFuture<Void> update(NeuralNet neuralNet);

    List<NeuralNet> loadByProfile(long deviceId);

    ListenableFuture<Void> insert(NeuralNet neuralNet);

    ListenableFuture<Void> deleteById(long deviceId);

    /**
     * Takes unixEnd before unixStart, the reverse of loadInRange's order, so arguments must follow
     * each signature.
     */
    ListenableFuture<Void> deleteInRange(long deviceId, long unixEnd, long unixStart);

    ListenableFuture<List<NeuralNet>> loadInRange(long deviceId, long unixStart, long unixEnd);
}
