/*
 * Package-private extension of LogSyncService that adds sync requests addressed by device MAC
 * address. Each request delivers its result to a Consumer callback: FIT files for a time range,
 * sync data, or a boolean for acknowledge, confirm, delete and flush.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.sync.SyncData;

import java.util.List;
import java.util.function.Consumer;

interface SyncCapable extends LogSyncService {

    void requestFitFiles(String macAddress, long startTimestamp, long endTimestamp,
                         Consumer<List<FitFile>> callback);

    void requestAck(String macAddress, Consumer<Boolean> callback);

    void requestSyncData(String macAddress, long startTimestamp, long deviceId,
                         Consumer<SyncData> callback);

    void requestConfirm(String macAddress, Consumer<Boolean> callback);

    void requestDelete(String macAddress, long startTimestamp, long deviceId,
                       Consumer<Boolean> callback);

    void requestFlush(String macAddress, long startTimestamp, long deviceId,
                      Consumer<Boolean> callback);
}
