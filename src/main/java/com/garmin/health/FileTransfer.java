package com.garmin.health;

import android.content.Context;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.database.dtos.NeuralNet;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.OAuthAccessToken;
import com.garmin.health.settings.UserSettings;
import com.garmin.health.sync.SyncData;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.List;

/**
 * Service interfaces used to fetch, upload and store data for a device.
 */
public interface FileTransfer extends HealthDataAccess {
    /**
     * Records what became of each stored FIT file: processed, failed, or kept as an error record.
     */
    interface FileStore {
        void markInserted(long deviceId, long startTimestamp);

        ListenableFuture<Void> markFailed(FitFileRecord failedFile);

        ListenableFuture<Void> store(FitFileRecord errorFile);
    }

    /**
     * Stores the results parsed out of a sync, and the logs parsed out of a logging file.
     */
    interface InsertCapability extends LogCallbacks {
        void insertEpochs(List<WellnessEpochRecord> epochs);

        void insertSyncData(List<SyncDataDto> syncData);

        void insertSleepResults(List<SleepResultDto> sleepResults);
    }

    /**
     * Every fetch in these services returns a ListenableFuture, so callers get results
     * asynchronously instead of blocking.
     */
    interface SyncService {
        /**
         * Fetches the {@link SyncData} for the given device between startTime and endTime.
         */
        ListenableFuture<com.garmin.health.sync.SyncData> fetchSyncData(String deviceId, long startTime, long endTime);
    }

    interface SleepResultsFetcher {
        /**
         * Fetches a page of {@link SleepResultDto} objects.
         */
        ListenableFuture<List<SleepResultDto>> fetchSleepResults(long startTime, int endTime, int limit);
    }

    /**
     * The next page is chosen using lastKnownId and lastKnownTimeStamp, and limit bounds how many
     * objects come back.
     */
    interface NeuralNetFetcher {
        /**
         * Fetches a page of {@link NeuralNet} objects.
         */
        ListenableFuture<List<NeuralNet>> fetchNeuralNets(long lastKnownId, long lastKnownTimeStamp, long limit);
    }

    /**
     * Each upload overload takes a different payload type. Only acknowledge returns nothing, so
     * its completion cannot be awaited.
     */
    interface DataUploader extends FileStore {
        ListenableFuture<Void> upload(FitFileRecord fitFileDto);

        ListenableFuture<Void> upload(FitFile fitFile);

        /**
         * Acknowledges a processed file: the device's stored file with that start timestamp is marked
         * processed.
         *
         * @param deviceId Unit id of the device the file came from.
         * @param startTimestamp Start timestamp of the processed file.
         */
        void acknowledge(long deviceId, long startTimestamp);

        ListenableFuture<Void> upload(NeuralNet neuralNet);

        // As the FileStore of the file processors: a processed file is acknowledged, a failed or
        // error file is kept as its record.
        @Override
        default void markInserted(long deviceId, long startTimestamp) {
            acknowledge(deviceId, startTimestamp);
        }

        @Override
        default ListenableFuture<Void> markFailed(FitFileRecord failedFile) {
            return upload(failedFile);
        }

        @Override
        default ListenableFuture<Void> store(FitFileRecord errorFile) {
            return upload(errorFile);
        }
    }

    interface UnitDataRemover {
        void removeData(long unitId);
    }

    interface ActivityDetailService {
        ListenableFuture<SyncDataDto> getActivityDetail(long id);
    }

    /**
     * Parsed results arrive in three separate callbacks. Implementers also take on the
     * LogCallbacks methods, since this interface extends it.
     */
    interface SleepResultsCallback extends InsertCapability {
        void onSleepResults(List<SleepResultDto> parsedSleepResults);
        void onSyncRecords(List<SyncDataDto> parsedSyncRecords);
        void onEpochs(List<WellnessEpochRecord> parsedEpochs);

        // As the InsertCapability of the file processors.
        @Override
        default void insertEpochs(List<WellnessEpochRecord> epochs) {
            onEpochs(epochs);
        }

        @Override
        default void insertSyncData(List<SyncDataDto> syncData) {
            onSyncRecords(syncData);
        }

        @Override
        default void insertSleepResults(List<SleepResultDto> sleepResults) {
            onSleepResults(sleepResults);
        }
    }

    /**
     * There are two overloads: one limits the settings to a DeviceModel, and the other passes no
     * device type.
     */
    interface UserSettingsService {
        /**
         * Fetches {@link UserSettings} for the given device model starting at the provided lastKnownTimeStamp.
         *
         * @param lastKnownTimeStamp The last known User Settings version
         * @param deviceType The device type to apply the User Settings to
         */
        ListenableFuture<UserSettings> getUserSettings(long lastKnownTimeStamp, DeviceModel deviceType);

        /**
         * Fetches {@link UserSettings} starting at the provided lastKnownTimeStamp.
         *
         * @param lastKnownTimeStamp The last known User Settings version
         */
        ListenableFuture<UserSettings> getUserSettings(long lastKnownTimeStamp);
    }

    /**
     * Context is passed on every call, so an implementation does not need to keep a reference to
     * it.
     */
    interface OAuthTokenStore {
        OAuthAccessToken loadAccessToken(Context context);

        void saveAccessToken(OAuthAccessToken token, Context context);
    }
}
