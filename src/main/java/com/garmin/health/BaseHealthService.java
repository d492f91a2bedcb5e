/*
 * Provides the shared part of the health service: it checks and fetches logged sensor data from
 * the logging database, deletes logged ranges, and hands out small data-access objects backed by
 * the main, logging and device databases, leaving the remaining access factories abstract.
 * Asynchronous work runs on the shared listening executor. Each future is recorded with its
 * callback in pendingCallbacks through track and removed when it completes, and cancelPending
 * cancels whatever is still running and sends null to its callback. Logged data is looked up
 * twice, under the device's MAC address and under its stored unit id, and the two results are
 * merged into one. DatabaseSet opens the three database managers before a service is built, and
 * LoggingCallback writes incoming logs into the logging database.
 */
package com.garmin.health;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.GHDatabaseManager;
import com.garmin.health.database.GHDeviceDatabaseManager;
import com.garmin.health.database.GHLoggingDatabaseManager;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.HeartRateLog;
import com.garmin.health.database.dtos.HeartRateVariabilityLog;
import com.garmin.health.database.dtos.PulseOxLog;
import com.garmin.health.database.dtos.RawAccelerometerLog;
import com.garmin.health.database.dtos.RawEcgLog;
import com.garmin.health.database.dtos.RawGyroscopeLog;
import com.garmin.health.database.dtos.RawPpgLog;
import com.garmin.health.database.dtos.RespirationLog;
import com.garmin.health.database.dtos.StepLog;
import com.garmin.health.database.dtos.StressLog;
import com.garmin.health.database.dtos.ZeroCrossingLog;
import com.garmin.health.internal.InitArgs;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Future;
import java.util.function.Consumer;

abstract class BaseHealthService implements LogSyncService, DataCallbacks {
    private static final Logger2 LOG = GarminLogger.forClass(BaseHealthService.class);
    /**
     * Main-thread handler. verifyLogSync posts its answer through it so that callback runs on the
     * main looper, while requestLogSync's callback runs on an executor thread instead.
     */
    protected final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Futures still running, each paired with the callback to notify with null if it is cancelled.
     * Copy-on-write, so cancelPending can iterate a snapshot while completion listeners remove
     * entries.
     */
    protected final Set<Pair<Future<?>, Consumer<?>>> pendingCallbacks = new CopyOnWriteArraySet<>();
    protected final GHDatabaseManager databaseManager;
    protected final GHLoggingDatabaseManager loggingDatabaseManager;
    protected final GHDeviceDatabaseManager deviceDatabaseManager;
    protected final LicenseResults licenseManager;

    protected BaseHealthService(InitArgs initArgs, DatabaseSet databases) {
        this.databaseManager = databases.database;
        this.loggingDatabaseManager = databases.loggingDatabase;
        this.deviceDatabaseManager = databases.deviceDatabase;
        // The license decides whether logging calls do any work; verifyLogSync and requestLogSync
        // both answer at once when it lacks logging features.
        this.licenseManager = initArgs.getFeatures();
    }

    @Override
    public boolean hasPendingSync(String macAddress, long startTime, long endTime) {
        // Only a non-empty range, with start strictly before end, deletes the MAC's logged data
        // and reports true. An equal or reversed range, such as 100 to 100, touches nothing and
        // gives false.
        if (startTime < endTime) {
            this.loggingDatabaseManager.deleteDataInRange(macAddress, startTime, endTime);
            return true;
        }
        return false;
    }

    @Override
    public void verifyLogSync(String macAddress, long startTime, long endTime,
                              final Consumer<Boolean> callback) {
        // Without logging features the callback gets false at once on the calling thread, and
        // nothing is tracked.
        if (!licenseManager.hasLoggingFeatures()) {
            callback.accept(false);
        } else {
            ListenableFuture<?> result = ThreadPools.getListeningExecutor().submit(
                    () -> {
                        // The database query runs on an executor thread, and only the answer is
                        // posted to the main looper.
                        final boolean hasData =
                                loggingDatabaseManager.hasLoggedData(macAddress, startTime, endTime);
                        handler.post(() -> callback.accept(hasData));
                    }
            );
            // Tracked so cancelPending can cancel the query and call back with null instead of a
            // Boolean.
            track(result, callback);
        }
    }

    public abstract HealthDataAccess.BlobStore createDeviceAccess();

    public abstract HealthDataAccess.BondKeyStore createSettingsAccess();

    public abstract FileTransfer.SleepResultsCallback createSyncCallbacks();

    public abstract HealthDataAccess.DeviceStore createWorkoutAccess();

    public abstract HealthDataAccess.RecordStore createSensorAccess();

    public abstract GHDeviceDatabaseManager createClock();

    public abstract HealthDataAccess.ItemStore createFileAccess();

    public abstract HealthDataAccess.BlobWriter createActivityAccess();

    public abstract HealthDataAccess.ListStore createNotificationAccess();

    /**
     * Each call on the returned store queries fitFileDao afresh. getFitFiles, getFitFilesOffset
     * and countFitFiles cover unprocessed logging files, while getUnsyncedFitFiles and
     * getFitFilesLimit cover unprocessed non-logging files. In both limited methods the int
     * argument goes through as the query's limit.
     */
    public HealthDataAccess.FitFileStore createFitFileAccess() {
        return new HealthDataAccess.FitFileStore() {

            @Override
            public List<FitFile> getFitFiles(long unitId) {
                return databaseManager.getDatabase().fitFileDao().getUnprocessedLoggingFiles(unitId);
            }

            @Override
            public List<FitFile> getFitFilesOffset(long unitId, int limit) {
                return databaseManager.getDatabase().fitFileDao().getUnprocessedLoggingFilesLimit(unitId, limit);
            }

            @Override
            public List<FitFile> getUnsyncedFitFiles(long unitId) {
                return databaseManager.getDatabase().fitFileDao().getUnprocessedNonLoggingFiles(unitId);
            }

            @Override
            public List<FitFile> getFitFilesLimit(long unitId, int limit) {
                return databaseManager.getDatabase().fitFileDao().getUnprocessedNonLoggingFilesLimit(unitId, limit);
            }

            @Override
            public int countFitFiles(long unitId) {
                return databaseManager.getDatabase().fitFileDao().countUnprocessedLoggingFiles(unitId);
            }
        };
    }

    public HealthDataAccess.PropertyStore createGarminLoggingAccess() {
        return new HealthDataAccess.PropertyStore() {
            @Override
            public ListenableFuture<Void> setProperty(String macAddress, final long unitId) {
                // Stores the MAC-to-unit mapping only when none is stored yet. An existing mapping
                // is kept even if it names another unit id, and the returned future then completes
                // with null at once.
                return Futures.transformAsync(
                        deviceDatabaseManager.getDeviceDatabase().deviceUnitDao().getUnitId(macAddress),
                        storedUnitId -> {
                            if (storedUnitId == null) {
                                return deviceDatabaseManager.getDeviceDatabase().deviceUnitDao().insert(
                                        new DeviceUnit(macAddress, unitId));
                            }
                            return Futures.immediateFuture(null);
                        }, ThreadPools.getListeningExecutor());
            }

            @Override
            public ListenableFuture<Long> getProperty(String macAddress) {
                return deviceDatabaseManager.getDeviceDatabase().deviceUnitDao().getUnitId(macAddress);
            }

            @Override
            public ListenableFuture<Boolean> hasProperty(String macAddress) {
                // True exactly when the stored unit-id lookup yields a non-null value.
                return Futures.transform(deviceDatabaseManager.getDeviceDatabase().deviceUnitDao().getUnitId(macAddress),
                        storedUnitId -> Objects.nonNull(storedUnitId), ThreadPools.getListeningExecutor());
            }
        };
    }

    public HealthDataAccess.ExtendedIdLookup createUnitAccess() {
        return new HealthDataAccess.ExtendedIdLookup() {
            @Override
            public ListenableFuture<Long> lookupId(Long unitId, String usbId) {
                // Delegates to a new resolver on each call, so the rules of createUnitIdResolver
                // apply, including its plain null return.
                return BaseHealthService.this.createUnitIdResolver().lookupId(unitId, usbId);
            }

            @Override
            public ListenableFuture<Void> bindId(long unitId, String usbId) {
                return BaseHealthService.this.deviceDatabaseManager.getDeviceDatabase().knownDeviceDao().updateUsbId(unitId, usbId);
            }

            @Override
            public ListenableFuture<Void> bindIdAndName(long unitId, String usbId,
                                                        String json) {
                // Inserts a full known-device row with the JSON text, where bindId only updates
                // the USB id of an existing unit.
                return BaseHealthService.this.deviceDatabaseManager.getDeviceDatabase().knownDeviceDao().insert(
                        new KnownDeviceDto(unitId, usbId, json));
            }
        };
    }

    public HealthDataAccess.IdLookup createUnitIdResolver() {
        // The unit id takes precedence, and the USB id is consulted only when unitId is null. A
        // found device maps to its unit id and a missing one maps to null, so a known unit id
        // comes back unchanged.
        return (unitId, usbId) -> {
            try {
                if (unitId != null) {
                    return Futures.transform(deviceDatabaseManager.getDeviceDatabase().knownDeviceDao().getByUnitId(unitId),
                            d -> d == null ? null : d.getUnitId(),
                            ThreadPools.getListeningExecutor());
                } else if (usbId != null) {
                    return Futures.transform(deviceDatabaseManager.getDeviceDatabase().knownDeviceDao().getByUsbId(usbId),
                            d -> d == null ? null : d.getUnitId(),
                            ThreadPools.getListeningExecutor());
                }
            } catch (Throwable t) {
                // a failed lookup yields no result
            }
            // Both ids null, or an exception while starting the query, give null itself rather
            // than a future holding null, so callers must check for it.
            return null;
        };
    }

    @Override
    public void checkSyncStatus(final String address, final Consumer<Boolean> callback) {
        // Covers the whole time range from 0 to Long.MAX_VALUE, so it asks whether the device has
        // any logged data at all.
        verifyLogSync(address, 0L, Long.MAX_VALUE, callback);
    }

    @Override
    public ListenableFuture<Void> requestLogSync(String macAddress, long startTime, long endTime,
                                                 final Consumer<LegacyLoggingResult> callback) {
        // Without logging features the callback receives null and the returned future fails with
        // IllegalStateException; nothing is queried.
        if (!licenseManager.hasLoggingFeatures()) {
            callback.accept(null);
            return Futures.immediateFailedFuture(
                    new IllegalStateException("Partner License does not support logged data."));
        } else {
            // Two fetches run side by side: one keyed by the unit id stored for this MAC, written
            // in decimal (unit id 3 gives key "3"), and one keyed by the MAC itself. If no unit id
            // is stored, the first yields null and the merge skips it. allAsList fails when either
            // fetch fails, and then the merge step never runs, the callback is not reached from
            // here, and the returned future fails.
            ListenableFuture<Void> result = Futures.<List<LegacyLoggingResult>, Void>transform(
                    Futures.allAsList(
                            Futures.transformAsync(deviceDatabaseManager.getDeviceDatabase()
                                            .deviceUnitDao().getUnitId(macAddress),
                                    f -> fetchLoggedDataByKey(
                                            f == null ? null : Long.toString(f.longValue()),
                                            startTime, endTime),
                                    ThreadPools.getListeningExecutor()),
                            fetchLoggedDataByKey(macAddress, startTime, endTime)
                    ),
                    results -> {
                        final LegacyLoggingResult merged = mergeResults(results);
                        // Runs on an executor thread, not through the main-thread handler.
                        callback.accept(merged);
                        return null;
                    }, ThreadPools.getListeningExecutor());
            // Tracking lets cancelPending cancel the combined future and pass null to the
            // callback.
            track(result, callback);
            return result;
        }

    }

    private ListenableFuture<LegacyLoggingResult> fetchLoggedDataByKey(final String key,
                                                                       final long startTime,
                                                                       final long endTime) {
        // A missing key gives an immediate null result, which mergeResults skips.
        if (key == null) {
            return Futures.immediateFuture(null);
        }
        ListenableFuture<LegacyLoggingResult> res = ThreadPools.getListeningExecutor().submit(
                () -> {
                    LOG.debugFormatted("Requesting logged data keyed with [%s]", key);
                    LegacyLoggingResult legacyLog =
                            loggingDatabaseManager.getLegacyLogs(key, startTime, endTime);
                    LOG.debugFormatted("Logged data database, keyed with [%s], has data [%s]", key,
                            legacyLog.hasData());
                    return legacyLog;
                }
        );
        // Tracked without a callback, so cancelPending only cancels the query.
        track(res, null);
        return res;
    }

    /**
     * Results are applied in list order, and every non-null one appends its eleven lists to the
     * merged result. In requestLogSync the unit-id result comes first and the MAC result second. A null
     * or empty list gives null. A list holding only nulls gives an empty result object.
     */
    private LegacyLoggingResult mergeResults(List<LegacyLoggingResult> results) {
        // While a merged list is still null, concat hands back the source's list itself rather
        // than a copy, so merged can share list objects with the first source.
        LegacyLoggingResult merged = null;
        if (results != null && results.size() != 0) {
            merged = new LegacyLoggingResult();

            for (LegacyLoggingResult r : results) {
                if (r != null) {
                    // Example: unit-id result steps [a, b] followed by MAC result steps [c] give
                    // merged steps [a, b, c]. Entries found under both keys are kept twice.
                    merged.setZeroCrossingList(concat(merged.getZeroCrossingList(), r.getZeroCrossingList()));
                    merged.setStressList(concat(merged.getStressList(), r.getStressList()));
                    merged.setStepList(concat(merged.getStepList(), r.getStepList()));
                    merged.setPulseOxList(concat(merged.getPulseOxList(), r.getPulseOxList()));
                    merged.setRespirationList(concat(merged.getRespirationList(), r.getRespirationList()));
                    merged.setHrvList(concat(merged.getHrvList(), r.getHrvList()));
                    merged.setHeartRateList(concat(merged.getHeartRateList(), r.getHeartRateList()));
                    merged.setRawPpgList(concat(merged.getRawPpgList(), r.getRawPpgList()));
                    merged.setRawAccelerometerList(concat(merged.getRawAccelerometerList(), r.getRawAccelerometerList()));
                    merged.setRawGyroscopeList(concat(merged.getRawGyroscopeList(), r.getRawGyroscopeList()));
                    merged.setRawEcgList(concat(merged.getRawEcgList(), r.getRawEcgList()));
                }
            }
        }

        return merged;
    }

    @Override
    public void cancelPending(Context context) {
        // The set iterates over a snapshot, so cancelling, which fires track's removal listener,
        // does not disturb the loop.
        for (Pair<? extends Future<?>, ? extends Consumer<?>> pending : pendingCallbacks) {
            // Finished futures are left alone, and their callbacks are not called again.
            if (pending.first != null && !pending.first.isDone()) {
                // Passing true interrupts a task already running on the executor.
                pending.first.cancel(true);

                // Callbacks of mixed types are called raw with null, so every tracked callback
                // must accept null as the cancelled answer.
                if (pending.second != null) {
                    ((Consumer) pending.second).accept((Object) null);
                }
            }
        }
    }

    /**
     * Neither input is modified. A null side returns the other list itself, and both null give
     * null; otherwise a new list holds first then second, so [1, 2] and [3] give [1, 2, 3].
     */
    private static <T> List<T> concat(List<T> first, List<T> second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        List<T> combined = new ArrayList<>(first);
        combined.addAll(second);
        return combined;
    }

    protected void track(ListenableFuture<?> future, Consumer<?> callback) {
        // Removal on completion keeps the set to live work only. A future already done when
        // tracked runs the listener at once, so its entry leaves immediately; directExecutor runs
        // the removal on whichever thread completes the future.
        final Pair<Future<?>, Consumer<?>> pending = new Pair<>(future, callback);
        pendingCallbacks.add(pending);
        future.addListener(() -> pendingCallbacks.remove(pending), MoreExecutors.directExecutor());
    }

    private LegacyLoggingResult mergeVarargResults(LegacyLoggingResult... results) {
        // Arrays.asList wraps the arguments without copying them; no arguments give an empty list
        // and so a null result.
        return this.mergeResults(Arrays.asList(results));
    }

    /**
     * Opens the three database managers once and keeps their instances for the service
     * constructor.
     */
    protected static class DatabaseSet {
        protected final GHDatabaseManager database;
        protected final GHLoggingDatabaseManager loggingDatabase;
        protected final GHDeviceDatabaseManager deviceDatabase;

        protected DatabaseSet(final Context context, final InitArgs initArgs)
                throws GarminHealthInitializationException {
            byte[] keyBytes = (context.getPackageName() + "com.garmin.health.sdk")
                    .getBytes();
            byte[] mainKeyBytes = (context.getPackageName() + "com.garmin.health.sdk")
                    .getBytes();
            byte[] deviceKeyBytes = (context.getPackageName() + "com.garmin.health.sdk")
                    .getBytes();

            // Initialization runs in the order main, logging, device. An IOException from any of
            // them stops the rest and is rethrown as an initialization exception with the cause
            // attached.
            try {
                GHDatabaseManager.initialize(context, mainKeyBytes, initArgs);
                GHLoggingDatabaseManager.Companion.initialize(context, keyBytes);
                GHDeviceDatabaseManager.companion.initialize(context, deviceKeyBytes);
            } catch (IOException io) {
                throw new GarminHealthInitializationException("Opening Health SDK databases failed.",
                        io);
            }

            // getInstance is read only after every initialize call has succeeded, so the fields
            // refer to opened managers.
            this.database = GHDatabaseManager.getInstance();
            this.loggingDatabase = GHLoggingDatabaseManager.Companion.getInstance();
            this.deviceDatabase = GHDeviceDatabaseManager.companion.getInstance();
        }
    }

    /**
     * Non-static, so every handler writes through the enclosing service's loggingDatabaseManager,
     * inserting the whole list on the calling thread.
     */
    protected abstract class LoggingCallback implements FileTransfer.SleepResultsCallback {
        @Override
        public void onGyroscopeLogs(List<RawGyroscopeLog> logs) {
            loggingDatabaseManager.getDatabase().rawGyroscopeLogDao().insertAll(logs);
        }

        @Override
        public void onAccelerometerLogs(List<RawAccelerometerLog> logs) {
            loggingDatabaseManager.getDatabase().rawAccelerometerLogDao().insertAll(logs);
        }

        @Override
        public void onPulseOxLogs(List<PulseOxLog> logs) {
            loggingDatabaseManager.getDatabase().pulseOxLogDao().insertAll(logs);
        }

        @Override
        public void onEcgLogs(List<RawEcgLog> logs) {
            loggingDatabaseManager.getDatabase().rawEcgLogDao().insertAll(logs);
        }

        @Override
        public void onPpgLogs(List<RawPpgLog> logs) {
            loggingDatabaseManager.getDatabase().rawPpgLogDao().insertAll(logs);
        }

        @Override
        public void onZeroCrossingLogs(List<ZeroCrossingLog> logs) {
            loggingDatabaseManager.getDatabase().zeroCrossingLogDao().insertAll(logs);
        }

        @Override
        public void onHeartRateVariabilityLogs(List<HeartRateVariabilityLog> logs) {
            loggingDatabaseManager.getDatabase().heartRateVariabilityLogDao().insertAll(logs);
        }

        @Override
        public void onStepLogs(List<StepLog> logs) {
            loggingDatabaseManager.getDatabase().stepLogDao().insertAll(logs);
        }

        @Override
        public void onRespirationLogs(List<RespirationLog> logs) {
            loggingDatabaseManager.getDatabase().respirationLogDao().insertAll(logs);
        }

        @Override
        public void onHeartRateLogs(List<HeartRateLog> logs) {
            loggingDatabaseManager.getDatabase().heartRateLogDao().insertAll(logs);
        }

        @Override
        public void onStressLogs(List<StressLog> logs) {
            // Stress logs go through addStressLogs, where every other log type uses insertAll.
            loggingDatabaseManager.getDatabase().stressLogDao().addStressLogs(logs);
        }
    }
}
