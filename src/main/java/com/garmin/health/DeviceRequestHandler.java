/*
 * Answers sleep-data and firmware requests for a device address. The constructor builds its
 * collaborators from the HealthDeviceApi and InitArgs, and resolves the user-settings service in
 * the background into deviceProvider once the registry future completes. requestSleepData checks
 * the license, maps the address to a unit id and waits on deviceProvider for settings. It then
 * returns a stored result if there is one, or else tries enhanced analysis before falling back to
 * synced analysis. With the sleep override set, each failed check is logged and the request goes
 * on. requestFirmware turns the device blob for the unit id into firmware downloads and returns a
 * cancellable handle.
 */
package com.garmin.health;

import android.content.Context;

import com.garmin.health.firmware.FirmwareDownload;
import com.garmin.health.internal.InitArgs;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sleep.SleepError;
import com.garmin.health.sleep.SleepResultListener;
import com.google.common.base.Function;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.SettableFuture;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.ExecutionException;

import org.joda.time.LocalDate;

/**
 * Handles sleep data and firmware requests for paired devices.
 */
class DeviceRequestHandler implements RequestFactory, DataCallbacks {

  private static final GarminLogger LOG = GarminLogger.createLogger(DeviceRequestHandler.class);

  private final LicenseResults licenseChecker;
  /**
   * Set, or failed, by the registry callback in the constructor; requestSleepData blocks on it, so
   * sleep requests made before the registry resolves wait here.
   */
  private final SettableFuture<FileTransfer.UserSettingsService> deviceProvider;
  private final Function<String, Long> addressToUnitId;
  private final MacAddressFilter connectionChecker;
  private final HealthDataAccess.BlobStore blobStore;
  private final SleepResultAnalyzer sleepService;
  private final boolean sleepOverride;

  DeviceRequestHandler(HealthDeviceApi managerCapabilities, Context context, InitArgs init,
      ListenableFuture<DeviceRegistry2> lfDeviceRegistry
  ) {
    this.sleepService = new SleepResultAnalyzer(
        context,
        init,
        managerCapabilities.getSyncDataSource(),
        managerCapabilities.getSyncDataFutureProvider(),
        managerCapabilities.getSyncDataLoader(),
        managerCapabilities.getWellnessSaver()
    );
    this.licenseChecker = init.getFeatures();
    this.blobStore = managerCapabilities.createDeviceAccess();
    this.deviceProvider = SettableFuture.create();
    // Both request methods treat a null unit id as an address with no paired device.
    this.addressToUnitId = address -> managerCapabilities.getUnitId(address);
    this.connectionChecker = managerCapabilities.getEnhancedSleepChecker();
    this.sleepOverride = init.isOverrideSleepChecks();

    // If getUserSettingsProvider throws, the catch routes the error to onFailure so deviceProvider
    // fails instead of never completing.
    Futures.addCallback(lfDeviceRegistry, new FutureCallback<DeviceRegistry2>() {
      @Override
      public void onSuccess(DeviceRegistry2 result) {
        try {
          deviceProvider.set(managerCapabilities.getUserSettingsProvider(result));
        } catch (Throwable t) {
          onFailure(t);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        deviceProvider.setException(t);
      }

    }, ThreadPools.getListeningExecutor());
  }

  @Override
  public void onStart(Context context) {
    // Inherit but unused.
  }

  @Override
  public void onStop(Context context) {
    // Inherit but unused.
  }

  @Override
  public void onShutdown(Context context) {
    // Inherit but unused.
  }

  @Override
  public GarminRequest requestSleepData(
      final String address,
      final Date didItSleepOnThisDay,
      final SleepResultListener resultListener
  ) {

    try {
      // (1) Check Licensing.
      if (!this.licenseChecker.hasFeature(LicenseProto.Feature.SLEEP)) {
        // With the override, this and every later failed precondition is only logged, and the
        // request goes on with whatever data is available.
        if (this.sleepOverride) {
          LOG.error("SleepOverride: LICENSE DID NOT SUPPORT SLEEP");
        } else {
          return new FailedRequest(resultListener, new IllegalStateException("License does not support requesting sleep data"));
        }
      }

      // (2) Get UserSettings for the device's unit id.
      UserSettings userSettings;
      Long unitId = this.addressToUnitId.apply(address);
      if (unitId == null && !this.sleepOverride) {
        return new FailedRequest(resultListener, new IllegalArgumentException("Provided address could not be mapped to a paired Garmin device."));
      } else if (unitId == null) {
        LOG.error("SleepOverride: UNIT ID WAS NULL (DEVICE NOT PAIRED?)");
      }

      // Throwing on a null unit id sends that case into the same catch as lookup failures, so
      // under the override userSettings ends up null.
      try {
        if (unitId == null) {
          throw new IllegalStateException("Unit Id Was Null.");
        }
        // Blocks until the settings service is ready; a failed future surfaces as an exception
        // that the catch below handles.
        FileTransfer.UserSettingsService deviceProvider = Futures.getChecked(this.deviceProvider, Exception.class);
        userSettings = Futures.getChecked(deviceProvider.getUserSettings(unitId), Exception.class);
        if (userSettings == null) {
          throw new IllegalStateException("Mac Address mapped to a device, but UserSettings could not be found.");
        }
      } catch (Throwable t) {
        userSettings = null;
        if (!this.sleepOverride) {
          return new FailedRequest(resultListener,
              new IllegalStateException("Some error occurred attempting to retrieve UserSettings", t));
        } else {
          LOG.error("SleepOverride: NO USER SETTING AVAILABLE ON QUERY");
        }
      }

      // (3) See if a stored sleep result for the date exists.
      if (unitId != null) {
        // A non-null request is returned as it is and skips analysis; null falls through to fresh
        // analysis.
        GarminRequest optionalOutput = this.sleepService.fetchStoredSleepResult(unitId, didItSleepOnThisDay, resultListener);
        if (optionalOutput != null) return optionalOutput;
      }

      // (4) Build the sleep time window and analyze.
      final TimeWindow timeWindow = new TimeWindow(
          LocalDate.fromDateFields(didItSleepOnThisDay),
          TimeZone.getDefault(),
          userSettings == null ? 79200 : userSettings.sleepWindowStart(),
          userSettings == null ? 21600 : userSettings.sleepWindowEnd()
      );

      final SettableFuture<Boolean> earlyExitFuture = SettableFuture.create();

      // Enhanced analysis needs an address accepted by the enhanced-sleep checker and a known unit
      // id. Without user settings, the window above uses fixed defaults and the age passed here is
      // 30.
      if (this.connectionChecker.accepts(address) && unitId != null) {
        GarminRequest output = this.sleepService.analyzeEnhancedSleep(
            unitId, timeWindow, userSettings == null ? 30 : userSettings.age(), resultListener, earlyExitFuture);

        try {
          // Blocks until analyzeEnhancedSleep completes the flag; false keeps the enhanced
          // request.
          if (!earlyExitFuture.get()) return output;  // Flag was set to true if we needed to redirect the request
        } catch (InterruptedException | ExecutionException e) {
          // If the flag cannot be read, the enhanced request is kept and there is no fallback.
          return output;
        }
      }

      // Synced analysis is keyed by address rather than unit id, so it still runs under the
      // override when no unit id was found.
      return this.sleepService.analyzeSyncedSleep(address, timeWindow, resultListener);
    } catch (Throwable e) {
      // Any unexpected throwable reaches the listener through FailedRequest instead of propagating
      // to the caller.
      LOG.errorWithThrowable("Some other error occurred requesting sleep data.", e);
      return new FailedRequest(resultListener, e);
    }
  }

  @Override
  public GarminRequest requestFirmware(String macAddress, FirmwareResultListener firmwareResultListener) {
    Long unitId = this.addressToUnitId.apply(macAddress);
    // Unlike requestSleepData, an unknown address throws to the caller instead of reporting to the
    // listener.
    if (unitId == null) {
      throw new IllegalArgumentException("MacAddress is not valid.");
    }

    final FirmwareUpdateFetcher fetcher = new FirmwareUpdateFetcher(this.blobStore);
    ListenableFuture<List<FirmwareDownload>> futureFirmware = Futures.transform(
        this.blobStore.getBlob(unitId),
        new Function<byte[], List<FirmwareDownload>>() {

          @Override
          public List<FirmwareDownload> apply(byte[] input) {
            if (input == null) {
              // A missing blob fails the chain, so the listener gets onError with CHECK_EXCEPTION.
              throw new IllegalStateException("No device XML available");
            }

            // getUnchecked blocks the executor thread until the fetcher's future completes; a
            // failure there fails futureFirmware.
            return Futures.getUnchecked(
                fetcher.getFirmwareUpdates(input, macAddress, unitId, Locale.getDefault()));
          }
        },
        ThreadPools.getListeningExecutor()
    );

    Futures.addCallback(futureFirmware, new FutureCallback<List<FirmwareDownload>>() {

      @Override
      public void onSuccess(List<FirmwareDownload> result) {
        // A null list from the fetcher is passed on as an empty list.
        firmwareResultListener.onSuccess(result == null ? Collections.<FirmwareDownload>emptyList() : result);
      }

      @Override
      public void onFailure(Throwable t) {
        firmwareResultListener.onError(FirmwareResultListener.FirmwareErrorCode.CHECK_EXCEPTION, t);
      }
    }, ThreadPools.getListeningExecutor());

    // The handle only mirrors futureFirmware: cancel interrupts it, and hasExecuted turns true
    // after success, failure or cancellation.
    return new GarminRequest() {
      @Override
      public void cancel() {
        futureFirmware.cancel(true);
      }

      @Override
      public boolean hasExecuted() {
        return futureFirmware.isDone();
      }

      @Override
      public boolean isCancelled() {
        return futureFirmware.isCancelled();
      }
    };
  }

  /**
   * Construction logs the error and calls the listener at once. The handle then always reports
   * executed and cancelled, and cancel does nothing.
   */
  private static class FailedRequest implements GarminRequest {
    FailedRequest(SleepResultListener callback, Throwable t) {
      LOG.errorWithThrowable("A bad sleep request was made.", t);
      callback.onError(SleepError.SERVER_BAD_REQUEST, t);
    }
    @Override public void cancel() { }
    @Override public boolean hasExecuted() { return true; }
    @Override public boolean isCancelled() { return true; }
  }
}
