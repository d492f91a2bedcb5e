/*
 * Front for device listeners, device lookup, logging control and logged-data queries. Listener,
 * scanner, device and logging-control calls go to the DeviceManager4 delegate, while data checks
 * and result fetches go to the LogSyncService. fetchLoggingResults holds the only logic of its
 * own: for a known device it makes two result requests, waits for both on a shared cached thread
 * pool, and merges them before calling back.
 */
package com.garmin.health;

import com.garmin.health.customlog.DataSource;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.customlog.LegacyLoggingStatus;
import com.garmin.health.customlog.LoggingSyncListener;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.SettableFuture;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.function.Consumer;

public abstract class DeviceManager3 extends DeviceDelegateWrapper {
  /**
   * Cached pool shared by all instances; it runs only the merge callback in fetchLoggingResults.
   */
  private static final ListeningExecutorService EXECUTOR =
      MoreExecutors.listeningDecorator(Executors.newCachedThreadPool());

  private final DeviceManager4 deviceDelegate4;

  private final LogSyncService dataDelegate;

  /**
   * The same delegate goes to the superclass and is also kept here under its DeviceManager4 type
   * for the calls below.
   */
  protected DeviceManager3(DeviceManager4 deviceDelegate, LogSyncService dataDelegate) {
    super(deviceDelegate);

    this.deviceDelegate4 = deviceDelegate;
    this.dataDelegate = dataDelegate;
  }

  public boolean addConnectionStateListener(DeviceConnectionStateListener deviceConnectionListener) {
    return this.deviceDelegate4.addConnectionListener(deviceConnectionListener);
  }

  public boolean addLoggingSyncListener(LoggingSyncListener loggingSyncListener) {
    return this.deviceDelegate4.addLoggingListener(loggingSyncListener);
  }

  public boolean addPairedStateListener(DevicePairedStateListener devicePairedStateListener) {
    return this.deviceDelegate4.addPairedListener(devicePairedStateListener);
  }

  public boolean deleteData(String deviceMAC, long startTimestamp, long endTimestamp) {
    // Returns whatever the data delegate's hasPendingSync reports for this MAC and time range.
    return this.dataDelegate.hasPendingSync(deviceMAC, startTimestamp, endTimestamp);
  }

  public Device getDevice(String deviceMAC) {
    return this.deviceDelegate4.getDevice(deviceMAC);
  }

  public Set<Device> getPairedDevices() {
    // Returns the delegate's set of connected devices.
    return this.deviceDelegate4.getConnectedDevices();
  }

  /**
   * Of the two overloads, this one asks about the whole device through checkSyncStatus; the
   * four-argument one asks about a time range through verifyLogSync.
   */
  public void hasLoggedData(String deviceAddress, Consumer<Boolean> hasLoggedDataConsumer) {
    this.dataDelegate.checkSyncStatus(deviceAddress, hasLoggedDataConsumer);
  }

  public boolean registerGarminDeviceScanner(GarminDeviceScanner garminDeviceScanner) {
    return this.deviceDelegate4.addScanner(garminDeviceScanner);
  }

  public boolean removeConnectionStateListener(
      DeviceConnectionStateListener deviceConnectionListener) {
    return this.deviceDelegate4.removeConnectionListener(deviceConnectionListener);
  }

  public boolean removeLoggingSyncListener(LoggingSyncListener loggingSyncListener) {
    return this.deviceDelegate4.removeLoggingListener(loggingSyncListener);
  }

  public boolean removePairedStateListener(DevicePairedStateListener devicePairedStateListener) {
    return this.deviceDelegate4.removePairedListener(devicePairedStateListener);
  }

  public boolean unregisterGarminDeviceScanner(GarminDeviceScanner garminDeviceScanner) {
    return this.deviceDelegate4.removeScanner(garminDeviceScanner);
  }

  public Future<Boolean> isConnectedAsync(String deviceAddress) {
    return this.deviceDelegate4.requestPairedStatus(deviceAddress);
  }

  public void hasLoggedData(
      String deviceAddress,
      long startTimestampMillis,
      long endTimestampMillis,
      Consumer<Boolean> hasLoggedDataConsumer) {
    this.dataDelegate.verifyLogSync(
        deviceAddress, startTimestampMillis, endTimestampMillis, hasLoggedDataConsumer);
  }

  public ListenableFuture<Void> startLogging(
      String deviceAddress,
      DataSource dataSource,
      Consumer<LegacyLoggingStatus> loggingStatusConsumer) {
    return deviceDelegate4.startLogging(deviceAddress, dataSource, loggingStatusConsumer);
  }

  /**
   * Works like startLogging, but passes the enable flag and interval through to
   * startLoggingWithOptions.
   */
  public ListenableFuture<Void> startLoggingWithInterval(
      String deviceAddress,
      DataSource dataSource,
      boolean enable,
      int intervalMillis,
      Consumer<LegacyLoggingStatus> loggingStatusConsumer) {
    return deviceDelegate4.startLoggingWithOptions(
        deviceAddress, dataSource, enable, intervalMillis, loggingStatusConsumer);
  }

  public ListenableFuture<Void> configureLogging(
      String deviceAddress,
      DataSource dataSource,
      boolean enable,
      Consumer<LegacyLoggingStatus> loggingStatusConsumer) {
    // Delegates to startLoggingSync, which is given no interval.
    return deviceDelegate4.startLoggingSync(deviceAddress, dataSource, enable, loggingStatusConsumer);
  }

  public void fetchLoggingResults(
      String deviceAddress,
      long startTimestampMillis,
      long endTimestampMillis,
      Consumer<LegacyLoggingResult> loggingCallback) {
    // For a device the delegate does not know, nothing is merged: one request is made and its
    // result goes straight to the caller's callback.
    if (getDevice(deviceAddress) != null) {
      SettableFuture<LegacyLoggingResult> loggingResultFuture = SettableFuture.create();
      // Each SettableFuture completes when the data delegate calls back with a result; both
      // requests carry the same arguments.
      dataDelegate.requestLogSync(
          deviceAddress, startTimestampMillis, endTimestampMillis, loggingResultFuture::set);
      SettableFuture<LegacyLoggingResult> purgedFuture = SettableFuture.create();
      dataDelegate.requestLogSync(
          deviceAddress, startTimestampMillis, endTimestampMillis, purgedFuture::set);
      // allAsList succeeds only when both futures do; if either one fails, onFailure passes null
      // to the callback.
      Futures.addCallback(
          Futures.allAsList(loggingResultFuture, purgedFuture),
          new FutureCallback<List<LegacyLoggingResult>>() {
            @Override
            public void onSuccess(List<LegacyLoggingResult> loggingResults) {
              if (loggingResults == null) {
                loggingCallback.accept(null);
              } else {
                loggingCallback.accept(mergeLoggingResults(loggingResults));
              }
            }

            @Override
            public void onFailure(Throwable failureReason) {
              loggingCallback.accept(null);
            }
          },
          EXECUTOR);
    } else {
      dataDelegate.requestLogSync(
          deviceAddress, startTimestampMillis, endTimestampMillis, loggingCallback);
    }
  }

  /**
   * Each non-null result overwrites every list on the report, so the last non-null result wins
   * field by field, null lists included. Example: [A, B] yields B's lists and [A, null] yields
   * A's. An empty input gives null, and an input holding only nulls gives an empty report.
   */
  private LegacyLoggingResult mergeLoggingResults(List<LegacyLoggingResult> loggingResults) {
    if (loggingResults.size() == 0) {
      return null;
    }
    LegacyLoggingResult report = new LegacyLoggingResult();
    for (LegacyLoggingResult loggingResult : loggingResults) {
      if (loggingResult != null) {
        report.setZeroCrossingList(loggingResult.getZeroCrossingList());
        report.setStressList(loggingResult.getStressList());
        report.setStepList(loggingResult.getStepList());
        report.setPulseOxList(loggingResult.getPulseOxList());
        report.setRespirationList(loggingResult.getRespirationList());
        report.setHrvList(loggingResult.getHrvList());
        report.setHeartRateList(loggingResult.getHeartRateList());
        report.setRawPpgList(loggingResult.getRawPpgList());
        report.setRawAccelerometerList(loggingResult.getRawAccelerometerList());
        report.setRawGyroscopeList(loggingResult.getRawGyroscopeList());
        report.setRawEcgList(loggingResult.getRawEcgList());
      }
    }
    return report;
  }
}
