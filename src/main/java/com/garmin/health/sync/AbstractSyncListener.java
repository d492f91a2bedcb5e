package com.garmin.health.sync;

import com.garmin.health.Device;

import java.io.File;
import java.util.concurrent.Callable;

/**
 * Only the first three callbacks must be implemented. The rest default to no-ops, so listeners
 * override only what they use. In onSyncAuditComplete the audit file comes as a Callable: it
 * exists only once call() runs, and that call may throw.
 */
public interface AbstractSyncListener {
  /**
   * Sync completed successfully.
   *
   * @param device The device sync was performed with
   */
  void onSyncComplete(Device device);

  /**
   * Sync completed with error.
   *
   * @param device The device sync was performed with
   * @param error The error.
   */
  void onSyncFailed(Device device, SyncException error);

  /**
   * Called when sync starts syncing with device.
   *
   * @param device The device sync being performed with.
   */
  void onSyncStarted(Device device);

  /**
   * Called by the SDK to indicate sync progress.
   *
   * @param device The device sync being performed with.
   * @param progress The sync progress
   */
  default void onSyncProgress(Device device, int progress) {}

  /**
   * Called once the sync audit is complete.
   *
   * @param device the device sync is performed with
   * @param syncCompletelySuccessful true if the sync completed successfully
   * @param file the callable providing the audit file
   */
  default void onSyncAuditComplete(
      Device device,
      boolean syncCompletelySuccessful,
      Callable<File> file) {}

  /** Service Disconnected. */
  default void onServiceDisconnected() {}
}
