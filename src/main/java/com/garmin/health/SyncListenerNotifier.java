/*
 * Binds one SyncListener to one Device so that sync code can report progress, completion, failure
 * and audit results without passing the device each time. Each method forwards its arguments
 * unchanged to the matching listener callback.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;
import com.garmin.health.sync.SyncStep;

import java.io.File;
import java.util.concurrent.Callable;

public class SyncListenerNotifier {
  private final SyncListener listener;
  private final Device device;

  public SyncListenerNotifier(SyncListener listener, Device device) {
    this.listener = listener;
    this.device = device;
  }

  public void notifyProgress(int progress) {
    listener.onSyncProgress(device, progress);
  }

  public void notifyStarted() {
    listener.onSyncStarted(device);
  }

  public void notifyComplete() {
    listener.onSyncComplete(device);
  }

  public void notifyFailed(SyncException e) { listener.onSyncFailed(device, e); }

  public void notifyStepProgress(long syncIdentifier, SyncStep step, int progress) {
    listener.onSyncStepProgress(device, syncIdentifier, step, progress);
  }

  /**
   * The CSV file is passed as an unevaluated Callable, so the listener decides whether to produce
   * it.
   */
  public void notifyAuditComplete(boolean success, Callable<File> csvFile) {
    listener.onSyncAuditComplete(device, success, csvFile);
  }
}
