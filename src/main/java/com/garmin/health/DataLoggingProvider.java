/*
 * Contract for starting an asynchronous sync of a device and checking by device id whether sync is
 * enabled.
 */
package com.garmin.health;

import com.google.common.util.concurrent.ListenableFuture;

public interface DataLoggingProvider {

  ListenableFuture<Void> syncDevice(CoreDevice device);

  boolean isSyncEnabled(long deviceId);
}
