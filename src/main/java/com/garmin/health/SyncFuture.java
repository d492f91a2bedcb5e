/*
 * Creates SyncFuture2 instances whose starting status depends on the given SyncState. NEW
 * schedules a 30-second check that fails the future if standard sync still has not started.
 * REQUESTED records a request and marks the sync started, and FINISHED only marks it started.
 * cancel runs the stored cancel action unless standard sync has completed, then defers to the
 * parent.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncCompletion;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class SyncFuture extends SyncFuture2 {

  private static final long TIMEOUT_SECONDS = 30L;
  private static final GarminLogger LOG = GarminLogger.forClass(SyncCompletion.class);
  private final Runnable cancelOperation;

  private SyncFuture(Runnable cancelOperation) {
    this.cancelOperation = cancelOperation;
  }

  public static SyncFuture2 create(SyncState state, Runnable cancelOperation) {
    SyncFuture future = new SyncFuture(cancelOperation);

    switch (state) {
      case NEW:
        ThreadPools.getScheduledExecutor().schedule(
            () -> {
              if (!future.hasStandardSyncStarted()) {
                future.setException(
                    new TimeoutException("Sync hasn't started after 30 seconds, unlikely to trigger."));
              }
            },
            TIMEOUT_SECONDS,
            TimeUnit.SECONDS);
        break;
      case REQUESTED:
        // No break: REQUESTED falls through, so it is also marked started, like FINISHED.
        future.recordStandardSyncRequest(null);
      case FINISHED:
        future.markStandardSyncStarted();
        break;
      default:
        break;
    }
    return future;
  }

  /**
   * Returns a future that is already failed with syncError. Its cancel action only logs, because
   * no sync was started.
   */
  public static SyncCompletion failed(Throwable syncError) {
    SyncFuture2 syncFuture2 =
        new SyncFuture(
            () ->
                LOG.errorWithThrowable(
                    "Sync could not be started, and thus cannot be cancelled. syncError:", syncError));
    syncFuture2.setException(syncError);
    return syncFuture2;
  }

  @Override
  public boolean cancel(boolean mayInterruptIfRunning) {
    boolean completed = hasStandardSyncCompleted();
    if (!completed) {
      cancelOperation.run();
    }
    // The parent cancel runs whether or not the cancel action ran.
    return super.cancel(mayInterruptIfRunning);
  }
}
