/*
 * Delays device-forget work until any sync of the same device has finished. An inner listener,
 * matched on the device address, puts a fresh pending future into a shared reference when a sync
 * starts and completes that future when the sync completes or fails. getAllPendingFutures waits on
 * that future together with the superclass's pending work. The reference starts as an already
 * completed future, so if no sync is seen nothing extra is awaited.
 */
package com.garmin.health;

import android.os.Handler;

import com.garmin.health.sync.SyncException;
import com.garmin.health.sync.SyncListener;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Supplier;

/** We track the peripheral until sync has completed. */
public class DeviceSyncTracker extends DeviceForgetOperation implements SyncListener {

  /**
   * The three callbacks are synchronized, so a start and a finish for the device cannot interleave
   * while the reference is swapped.
   */
  private static class MacSyncFutureListener implements SyncListener {
    private final String macAddress;
    private final AtomicReference<ListenableFuture<Void>> syncFuture;

    private MacSyncFutureListener(
        String macAddress, AtomicReference<ListenableFuture<Void>> syncFuture) {
      this.macAddress = macAddress;
      this.syncFuture = syncFuture;
    }

    @Override
    public synchronized void onSyncStarted(Device device) {
      if (device.address().equals(macAddress)) {
        SettableFuture<Void> next = SettableFuture.create();
        // Chaining the old future to the new one keeps earlier waiters blocked until the newest
        // sync ends; a future that is already done keeps its result.
        ListenableFuture<Void> previous = syncFuture.getAndSet(next);
        if (previous instanceof SettableFuture) {
          ((SettableFuture<Void>) previous).setFuture(next);
        }
      }
    }

    @Override
    public synchronized void onSyncComplete(Device device) {
      // Events for other addresses are ignored, and the instanceof check skips the initial
      // immediate future.
      if (device.address().equals(macAddress) && syncFuture.get() instanceof SettableFuture) {
        ((SettableFuture<Void>) syncFuture.get()).set(null);
      }
    }

    @Override
    public synchronized void onSyncFailed(Device device, SyncException message) {
      // A failed sync releases waiters just like a success, because the future is set to null
      // rather than failed.
      if (device.address().equals(macAddress) && syncFuture.get() instanceof SettableFuture) {
        ((SettableFuture<Void>) syncFuture.get()).set(null);
      }
    }
  }

  private final MacSyncFutureListener syncListener;
  private AtomicReference<ListenableFuture<Void>> pendingSyncFuture =
      new AtomicReference<>(Futures.immediateFuture(null));

  public DeviceSyncTracker(
      DeviceForgetDelegate deviceForgetDelegate,
      Device remoteDevice,
      PairedDeviceDatabaseDelegate pairedDeviceDatabaseDelegate,
      Supplier<ListenableFuture<Void>> loggingDatabaseDeleter,
      Runnable DisconnectFromCachedDevice,
      Handler extraWorkHandler,
      Supplier<List<DevicePairedStateListener>> devicePairedStateListenerSupplier,
      final boolean hostSupportsCompanionDevice,
      AtomicReference<CompanionDeviceDelegate> companionDeviceDelegate) {
    super(
        deviceForgetDelegate,
        remoteDevice,
        pairedDeviceDatabaseDelegate,
        loggingDatabaseDeleter,
        DisconnectFromCachedDevice,
        extraWorkHandler,
        devicePairedStateListenerSupplier,
        hostSupportsCompanionDevice,
        companionDeviceDelegate);
    // The listener shares this object's pendingSyncFuture reference, and getAllPendingFutures
    // reads the value the listener stores there.
    syncListener =
        new MacSyncFutureListener(
            remoteDevice.address(), pendingSyncFuture);
  }

  @Override
  protected synchronized ListenableFuture<?> getAllPendingFutures() {
    // The reference is read at call time, so a sync that starts after this call is not part of the
    // combined future.
    return Futures.allAsList(pendingSyncFuture.get(), super.getAllPendingFutures());
  }

  public SyncListener getSyncListener() {
    return syncListener;
  }
}
