/*
 * Asynchronous queue storage: each call returns a Guava ListenableFuture rather than blocking for
 * its result.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

public interface QueueDao {

  ListenableFuture<List<String>> getPendingPaths(long deviceId);

  ListenableFuture<Void> enqueue(DeviceUnit unit);

  ListenableFuture<Long> findDeviceId(String macAddress);
}
