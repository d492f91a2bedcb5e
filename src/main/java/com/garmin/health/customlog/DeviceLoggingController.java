/*
 * Configures per-source data logging and the zero-crossing deadband on a connected device through
 * protobuf requests, and reports each outcome to a callback the caller supplies. Each public
 * request method first rejects a null or disconnected device. It then runs its busy and
 * availability checks and a blocking wait for the reply on the executor kept for that device's
 * address. The returned Void future only signals completion or failure, while the callback carries
 * the real status. cacheLoggingSettings and restoreLoggingSettings chain queryLoggingStatus and
 * setLogging to read every source, switch logging off, and later reapply what was read.
 */
package com.garmin.health.customlog;

import android.util.Pair;

import com.garmin.health.ConnectionState;
import com.garmin.health.HealthDataAccess;
import com.garmin.health.LoggingUtils;
import com.garmin.health.ProtoResponseSender;
import com.garmin.health.settings.SupportStatus;
import com.garmin.health.ThreadPools;
import com.garmin.health.GarminLogger;
import com.garmin.health.DeviceImpl;
import com.garmin.proto.generated.GDIHSAData;
import com.google.common.base.Function;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.SettableFuture;
import com.google.protobuf.InvalidProtocolBufferException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;
import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

/**
 * This class is used to control logging data and receive respective status responses.
 */

public class DeviceLoggingController {
  private static final GarminLogger logger = GarminLogger.getLogger(DeviceLoggingController.class);

  /**
   * Sends each request; the device's reply arrives through the SettableFuture passed along with
   * it.
   */
  private final ProtoResponseSender manager;
  /**
   * Returns true while the given address is syncing. Such requests get a busy-syncing result even
   * when overrideBusyCheck is set.
   */
  private final Predicate<String> downloadingChecker;
  private final HealthDataAccess.DeviceStore database;
  /**
   * One executor per device address, held statically so every controller instance shares it; see
   * executorFor.
   */
  private static final Map<String, ListeningExecutorService> executorsByAddress = new ConcurrentHashMap();
  private static final EnumSet<SupportStatus> busyStatuses;

  public DeviceLoggingController(ProtoResponseSender manager, Predicate<String> downloadingChecker, HealthDataAccess.DeviceStore database) {
    this.manager = manager;
    this.downloadingChecker = downloadingChecker;
    this.database = database;
  }

  /**
   * Queries to see if the current datatype is being logged
   *
   * @param device Device to query.
   * @param source Type of data to check the logging status of.
   * @param callback Callback to report results through.
   * @param overrideBusyCheck Flag to skip the setup and availability checks.
   * @return The future which will complete once the operation has completed. A null
   *          response means success.
   */
  public ListenableFuture<Void> queryLoggingStatus(
      final DeviceImpl device, final DataSource source, final Consumer<LegacyLoggingStatus> callback, final boolean overrideBusyCheck) {
    // A null device is reported both through the callback, as ERROR_BAD_PARAMETERS with interval
    // 0, and as a failed future, and nothing is queued.
    if (device == null) {
      callback.accept(new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_BAD_PARAMETERS, 0));
      return Futures.immediateFailedFuture(new IllegalArgumentException("Device does not exist."));
    } else if (device.connectionState() != ConnectionState.CONNECTED) {
      // A known but disconnected device is reported as ERROR_DEVICE_DISCONNECTED, again without
      // queuing any request.
      callback.accept(new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_DEVICE_DISCONNECTED));
      return Futures.immediateFailedFuture(new IllegalArgumentException("Device is not connected."));
    }

    // The callable blocks on get() until the device replies, so the per-address executor stays
    // occupied for the whole round trip.
    final ListenableFuture<LegacyLoggingStatus> statusFuture = executorFor(device.address()).submit(() -> {
      // A null set means the device has not yet reported its supported logging types.
      final Set<DataSource> available = LoggingType.CREATOR.convertToDataSource(device.supportedLoggingTypes());
      // Checks run in order: setup, then syncing, then availability. With overrideBusyCheck false,
      // this null check guarantees available is non-null at the contains call below. With it true,
      // short-circuiting skips both uses of available, but the syncing check still runs.
      if (!overrideBusyCheck && available == null) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.BUSY_SETUP, 0);
      } else if (downloadingChecker.test(device.address())) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.BUSY_SYNCING, 0);
      } else if (!overrideBusyCheck && !available.contains(source)) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.LOGGING_TYPE_UNAVAILABLE, 0);
      }

      final GDIHSAData.HSAFitLogConfig.SourceType sourceType = LoggingUtils.toHsaSourceType(source);
      final SettableFuture<GDIHSAData.HSAFitLogConfigResponse> future = SettableFuture.create();
      // Only the source is set, so this request asks for the current configuration rather than
      // changing it.
      manager.sendRequest(
          device.address(), device.unitId(),
          GDIHSAData.HSAFitLogConfigRequest.newBuilder()
              .setConfig(GDIHSAData.HSAFitLogConfig.newBuilder().setSource(sourceType)),
          future);

      // OK maps the config's state flag to LOGGING_ON or LOGGING_OFF, with the device's processing
      // interval. ERROR becomes ERROR_BAD_PARAMETERS, any other status becomes ERROR_UNKNOWN, and
      // a null reply becomes ERROR_UNKNOWN_NULL_RESPONSE.
      return Futures.transform(future, response -> {
        if (response != null) {
          switch (response.getStatus()) {
            case OK:
              return new LegacyLoggingStatus(source, response.getConfig().getState()
                  ? LegacyLoggingStatus.State.LOGGING_ON : LegacyLoggingStatus.State.LOGGING_OFF,
                  response.getConfig().getProcessingInterval());
            case ERROR:
              return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_BAD_PARAMETERS, 0);
            default:
              return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_UNKNOWN, 0);
          }
        } else {
          return new LegacyLoggingStatus(source,
              LegacyLoggingStatus.State.ERROR_UNKNOWN_NULL_RESPONSE, 0);
        }
      }, ThreadPools.getListeningExecutor()).get();
    });

    // Busy and unavailable results arrive here as successes. Only thrown exceptions reach
    // onFailure: a TimeoutException becomes ERROR_TIMEOUT, and any other throwable is carried
    // inside the status.
    Futures.addCallback(statusFuture, new FutureCallback<LegacyLoggingStatus>() {
      @Override
      public void onSuccess(LegacyLoggingStatus result) {
        callback.accept(result);
      }

      @Override
      public void onFailure(Throwable t) {
        if (t instanceof TimeoutException) {
          callback.accept(new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_TIMEOUT));
        } else {
          callback.accept(new LegacyLoggingStatus(source, t));
        }
      }
    }, ThreadPools.getListeningExecutor());
    // Discards the status, so the returned future yields null on success and fails with the same
    // cause as statusFuture.
    return Futures.transform(statusFuture, new Function<LegacyLoggingStatus, Void>() {
      @Override
      public Void apply(LegacyLoggingStatus input) {
        return null;
      }
    }, ThreadPools.getListeningExecutor());
  }

  /**
   * Enables or disables the zero-crossing deadband and reports, through callback, either the
   * configuration the device sends back or a LoggingError. A null deadbandOrNull falls back to 50.
   */
  public ListenableFuture<Void> setZeroCrossingDeadband(final DeviceImpl device, final boolean enable, final Short deadbandOrNull,
                                                        final BiConsumer<ZeroCrossingConfiguration, LoggingError> callback, final boolean overrideBusyCheck) {
    // Unlike the logging methods, a null device is reported as DEVICE_DISCONNECTED rather than as
    // a parameter error.
    if (device == null) {
      callback.accept(null, LoggingError.DEVICE_DISCONNECTED);
      return Futures.immediateFailedFuture(new IllegalArgumentException("Device does not exist."));
    } else if (device.connectionState() != ConnectionState.CONNECTED) {
      callback.accept(null, LoggingError.DEVICE_DISCONNECTED);
      return Futures.immediateFailedFuture(new IllegalArgumentException("Device is not connected."));
    }

    final ListenableFuture<Pair<ZeroCrossingConfiguration, LoggingError>> zcrossFuture = executorFor(device.address()).submit(() -> {
      // A status in busyStatuses is reported as BUSY_SETUP, and NOT_SUPPORTED is reported as
      // TYPE_UNAVAILABLE. overrideBusyCheck skips both, but not the syncing check.
      final SupportStatus zcrossFeatureSupportStatus = device.zeroCrossingDeadbandSupportStatus();
      if (!overrideBusyCheck && busyStatuses.contains(zcrossFeatureSupportStatus)) {
        return toResult(null, LoggingError.BUSY_SETUP);
      } else if (downloadingChecker.test(device.address())) {
        return toResult(null, LoggingError.BUSY_SYNCING);
      } else if (!overrideBusyCheck && zcrossFeatureSupportStatus == SupportStatus.NOT_SUPPORTED) {
        return toResult(null, LoggingError.TYPE_UNAVAILABLE);
      }

      // The configuration is serialized into the generic request's data bytes instead of being
      // sent as a typed request.
      com.garmin.health.proto.HSAProto.HSAFitLogConfig data =
          com.garmin.health.proto.HSAProto.HSAFitLogConfig.newBuilder()
              .setZcrossDeadbandEnable(enable)
              .setZcrossDeadbandMg(deadbandOrNull == null ? 50 : (int) deadbandOrNull.shortValue())
              .build();
      // Generic request id 3 carries the zero crossing deadband configuration
      GDIHSAData.HSAGenericRequest.Builder request =
          GDIHSAData.HSAGenericRequest.newBuilder().setId(3)
              .setData(data.toByteString());
      final SettableFuture<GDIHSAData.HSAGenericResponse> future = SettableFuture.create();
      manager.sendRequest(device.address(), device.unitId(), request, future);

      // A reply counts only if it has an OK status, id 3 and a data payload. Anything missing is
      // reported as UNKNOWN_NULL_RESPONSE, the same as a null reply.
      return Futures.transform(future, (GDIHSAData.HSAGenericResponse response) ->
      {
        if (response == null) {
          return toResult(null, LoggingError.UNKNOWN_NULL_RESPONSE);
        } else if (!response.hasStatus() || response.getStatus() != GDIHSAData.HSAGenericResponse.ResponseStatus.OK
                || !response.hasId() || response.getId() != 3 || !response.hasData()) {
          return toResult(null, LoggingError.UNKNOWN_NULL_RESPONSE);
        }

        com.garmin.health.proto.HSAProto.HSAFitLogConfig responseData;
        try {
          // The payload is parsed back into the config message, so the result reflects the values
          // the device reports.
          responseData = com.garmin.health.proto.HSAProto.HSAFitLogConfig.parseFrom(response.getData());
        } catch (InvalidProtocolBufferException e) {
          logger.errorWithThrowable("Error setting ZeroCrossing Deadband", e);
          return toResult(null, LoggingError.UNKNOWN_WITH_EXCEPTION);
        }
        // The int deadband is narrowed to short; on success the pair holds the config and a null
        // error.
        return toResult(new ZeroCrossingConfiguration((short) responseData.getZcrossDeadbandMg(),
                responseData.getZcrossDeadbandEnable()), null);
      }, ThreadPools.getListeningExecutor()).get();
    });

    Futures.addCallback(zcrossFuture, new FutureCallback<Pair<ZeroCrossingConfiguration, LoggingError>>()
    {
      @Override
      public void onSuccess(Pair<ZeroCrossingConfiguration, LoggingError> error) {
        // toResult never returns null, so this branch covers only a null result arriving some
        // other way.
        if (error == null) {
          callback.accept(null, LoggingError.UNKNOWN_NULL_RESPONSE);
        } else{
          callback.accept(error.first, error.second);
        }
      }

      @Override
      public void onFailure(Throwable t) {
        // A TimeoutException maps to TIMEOUT; any other throwable is logged and reported as
        // UNKNOWN_WITH_EXCEPTION.
        if (t instanceof TimeoutException) {
          logger.error("Error setting ZeroCrossing Deadband: Request Timed Out");
          callback.accept(null, LoggingError.TIMEOUT);
        } else {
          logger.errorWithThrowable("Error setting ZeroCrossing Deadband", t);

          callback.accept(null, LoggingError.UNKNOWN_WITH_EXCEPTION);
        }
      }
    }, ThreadPools.getListeningExecutor());
    // Yields null whenever zcrossFuture succeeds, whatever the pair holds, so errors reported
    // through the callback still give a successful future.
    return Futures.transform(zcrossFuture, error -> null, ThreadPools.getListeningExecutor());
  }

  /**
   * In every call made in this class, exactly one of config and error is non-null.
   */
  private Pair<ZeroCrossingConfiguration, LoggingError> toResult(final ZeroCrossingConfiguration config, final LoggingError error) {
    return new Pair(config, error);
  }

  /**
   * Sets if the current datatype is being logged and the logging interval that it will be logged at
   *
   * @param device Device to configure.
   * @param source Type of data.
   * @param state State to place the logging element into, either on or off.
   * @param interval The interval that the data is to be offloaded at.
   * @param callback Callback to report status through.
   * @param overrideBusyCheck Flag to skip the setup and availability checks.
   * @return The future which will complete once the operation has completed. A null
   *          response means success.
   */
  public ListenableFuture<Void> setLogging(final DeviceImpl device, final DataSource source,
      final boolean state, final int interval, final Consumer<LegacyLoggingStatus> callback, final boolean overrideBusyCheck) {
    if (device == null) {
      callback.accept(new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_BAD_PARAMETERS, 0));
      return Futures.immediateFailedFuture(new IllegalArgumentException("Device does not exist."));
    } else if (device.connectionState() != ConnectionState.CONNECTED) {
      callback.accept(new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_DEVICE_DISCONNECTED));
      return Futures.immediateFailedFuture(new IllegalArgumentException("Device is not connected."));
    }

    final ListenableFuture<LegacyLoggingStatus> statusFuture = executorFor(device.address()).submit(() -> {
      final Set<DataSource> available = LoggingType.CREATOR.convertToDataSource(device.supportedLoggingTypes());
      if (!overrideBusyCheck && available == null) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.BUSY_SETUP, 0);
      } else if (downloadingChecker.test(device.address())) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.BUSY_SYNCING, 0);
      } else if (!overrideBusyCheck && !available.contains(source)) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.LOGGING_TYPE_UNAVAILABLE, 0);
      }

      final GDIHSAData.HSAFitLogConfig.SourceType sourceType = LoggingUtils.toHsaSourceType(source);
      // The interval is validated per source only after the busy checks. An invalid interval
      // returns ERROR_BAD_PARAMETERS without sending anything.
      if (!LoggingUtils.isValidLoggingInterval(source, interval)) {
        return new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_BAD_PARAMETERS);
      }

      final SettableFuture<GDIHSAData.HSAFitLogConfigResponse> future = SettableFuture.create();
      // Unlike the query, this request carries state and interval, so the device is asked to apply
      // them.
      manager.sendRequest(
          device.address(), device.unitId(),
          GDIHSAData.HSAFitLogConfigRequest.newBuilder()
              .setConfig(GDIHSAData.HSAFitLogConfig.newBuilder().setSource(sourceType)
                  .setProcessingInterval(interval).setState(state)),
          future);
      // A non-null reply maps to LOGGING_ON or LOGGING_OFF from the state flag in the returned
      // config, with the interval the device reports.
      return Futures.transform(future, response -> {
        if (response == null) {
          return new LegacyLoggingStatus(source,
              LegacyLoggingStatus.State.ERROR_UNKNOWN_NULL_RESPONSE);
        } else {
          return response.getConfig().getState() ?
              new LegacyLoggingStatus(source, LegacyLoggingStatus.State.LOGGING_ON,
                  response.getConfig().getProcessingInterval()) :
              new LegacyLoggingStatus(source, LegacyLoggingStatus.State.LOGGING_OFF,
                  response.getConfig().getProcessingInterval());
        }
      }, ThreadPools.getListeningExecutor()).get();
    });

    // Routes outcomes to the callback the same way queryLoggingStatus does.
    Futures.addCallback(statusFuture, new FutureCallback<LegacyLoggingStatus>() {
      @Override
      public void onSuccess(LegacyLoggingStatus result) {
        callback.accept(result);
      }

      @Override
      public void onFailure(Throwable t) {
        if (t instanceof TimeoutException) {
          callback.accept(new LegacyLoggingStatus(source, LegacyLoggingStatus.State.ERROR_TIMEOUT));
        } else {
          callback.accept(new LegacyLoggingStatus(source, t));
        }
      }
    }, ThreadPools.getListeningExecutor());
    return Futures.transform(statusFuture, new Function<LegacyLoggingStatus, Void>() {
      @Override
      public Void apply(LegacyLoggingStatus input) {
        return null;
      }
    }, ThreadPools.getListeningExecutor());
  }

  /**
   * Caches all logging settings and turns logging off for every source
   * @param device Device to cache logging from.
   * @return List of logging settings.
   */
  public List<LegacyLoggingStatus> cacheLoggingSettings(DeviceImpl device) {
    List<LegacyLoggingStatus> settings = new ArrayList<>();
    SettableFuture result = SettableFuture.create();

    // A HEART_RATE query acts as a probe: result becomes true only if a status arrived without an
    // exception. Busy states still count as true because they carry no exception.
    queryLoggingStatus(device, DataSource.HEART_RATE, (status -> {
      result.set(status != null && status.getException() == null);
    }), true);

    // Comparing with Boolean.TRUE by identity works because set(boolean) autoboxes through
    // Boolean.valueOf, which returns the shared TRUE instance. Any other value ends caching with
    // an empty list.
    if (Boolean.TRUE != ThreadPools.getOrNull(result)) {
      return Collections.emptyList();
    }

    // For each source, the query and the switch-off are queued in that order on the same
    // per-address executor. The wait covers only the setLogging callback, not the query's.
    for (DataSource source : DataSource.values()) {
      SettableFuture sourceResult = SettableFuture.create();
      queryLoggingStatus(device, source, settings::add, true);
      // Logging is switched off with interval 0. overrideBusyCheck true skips the setup and
      // availability checks for every source.
      setLogging(device, source, false, 0, (status -> {
        sourceResult.set(null);
      }), true);
      ThreadPools.getOrNull(sourceResult);
    }

    settings.stream().forEach((setting) -> logger.debugFormatted("Caching logging setting: %s", setting.toString()));
    // Null entries are dropped after the debug log. What remains is the statuses
    // queryLoggingStatus reported, which restoreLoggingSettings later filters by state.
    settings = settings.stream().filter(Objects::nonNull).collect(Collectors.toList());

    return settings;
  }

  /**
   * Restores the cached logging settings on a background thread
   */
  public void restoreLoggingSettings(final DeviceImpl device, final List<LegacyLoggingStatus> cached) {
    // Runs off the caller's thread and waits for each setLogging callback before moving on, so
    // entries are reapplied one at a time in list order.
    ThreadPools.getListeningExecutor().execute(() -> {
      for (LegacyLoggingStatus status : cached) {
        // Entries that carry an exception, have no source or hold no on/off state are skipped.
        if (status.getException() == null && status.getSource() != null
            && (status.getState() == LegacyLoggingStatus.State.LOGGING_ON
                || status.getState() == LegacyLoggingStatus.State.LOGGING_OFF)) {
          logger.debugFormatted("Re-enabling Logging Data: %s", status.toString());
          SettableFuture result = SettableFuture.create();

          if (status.getSource().defaultInterval() == null) { // Sources without a default interval are sent an interval of 1
            setLogging(device, status.getSource(), status.getState() == LegacyLoggingStatus.State.LOGGING_ON,
                    1, (status1 -> {
                      result.set(null);
                    }), true);
            ThreadPools.getOrNull(result);
          } else {
            // Uses the cached interval when present, otherwise the source default. For example, a
            // LOGGING_ON entry with a null interval and a default of 30 is sent as on at 30.
            setLogging(device, status.getSource(), status.getState() == LegacyLoggingStatus.State.LOGGING_ON,
                    status.getInterval() == null ? status.getSource().defaultInterval() : status.getInterval(), (status1 -> {
                      result.set(null);
                    }), true);
            ThreadPools.getOrNull(result);
          }
        }
      }
    });
  }

  /**
   * Gets the ExecutorService for the given address, creating one if it does not exist already
   *
   * @param address the address
   */
  public static ListeningExecutorService executorFor(final String address) {
    // Creates the executor on first use for an address. Entries are never removed here, so an
    // address keeps its executor for the life of the map.
    if (!executorsByAddress.containsKey(address)) {
      executorsByAddress.put(address, ThreadPools.newSingleThreadListeningExecutor());
    }
    return executorsByAddress.get(address);
  }

  static {
    // These support statuses leave the device's zero-crossing support unknown, so
    // setZeroCrossingDeadband treats them as setup still in progress.
    busyStatuses = EnumSet.of(SupportStatus.DISCONNECTED_UNKNOWN, SupportStatus.RECONNECTING_UNKNOWN, SupportStatus.WAITING_UNKNOWN);
  }
}
