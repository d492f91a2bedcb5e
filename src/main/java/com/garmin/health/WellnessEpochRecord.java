/*
 * Holds one wellness epoch as a JSON string, together with its device, sync and time values, and
 * parses the JSON back into a WellnessEpoch on request. fromSyncData builds these records from a
 * sync result. The encryption flag decides whether getWellnessEpoch will take over the stored text
 * for parsing.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.WellnessEpoch;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * Model class for Wellness Epoch records. This model serializes Wellness Epochs to JSON to be
 * stored in a single "blob" field and deserializes on demand.
 *
 */
public class WellnessEpochRecord {
    /**
     * Used by fromSyncData to serialize each epoch and by getWellnessEpoch to parse it back.
     */
    private static final Gson GSON = new Gson();

    /**
     * Starts null and is only filled from epochJson by getWellnessEpoch while the flag is 0 or
     * below; once set it stays, so a record flagged encrypted afterwards still parses.
     */
    private String cachedJson = null;
    private final String epochJson;

    private final long syncId;
    private final long deviceId;
    private final long timestamp;
    private final String timezone;
    private final int localDate;
    private final int localTime;
    private int isEncrypted;
    /**
     * Stays 0 until setUid is called.
     */
    private long uid;

    public WellnessEpochRecord(
            String epochJson,
            long deviceId,
            long timestamp,
            int localDate,
            int localTime,
            String timezone,
            long syncId,
            int encryptionFlag) {
        this.epochJson = epochJson;
        this.isEncrypted = encryptionFlag;
        this.deviceId = deviceId;
        this.timestamp = timestamp;
        this.localDate = localDate;
        this.localTime = localTime;
        this.timezone = timezone;
        this.syncId = syncId;
    }

    public static List<WellnessEpochRecord> fromSyncData(
            SyncData result,
            long deviceId) {
        List<WellnessEpochRecord> epochRecords = new ArrayList<>();
        for (WellnessEpoch epoch : result.getWellnessEpochs()) {
            // Creates one record per epoch, in list order: endTimestamp becomes timestamp, fileId
            // becomes syncId, and the flag starts at 0, meaning unencrypted.
            epochRecords.add(new WellnessEpochRecord(GSON.toJson(epoch), deviceId,
                    epoch.endTimestamp(), epoch.date(), epoch.time(), epoch.timezone(),
                    epoch.fileId(), 0));
        }
        return epochRecords;
    }

    /**
     * @return Unmarshalled Wellness Epoch object
     */
    public WellnessEpoch getWellnessEpoch() {
        // Only unencrypted JSON is taken over into the cache
        if (isEncrypted <= 0) {
            cachedJson = epochJson;
        }
        // A fresh record with flag 1 still has a null cachedJson and returns null here; an
        // unencrypted record with a null epochJson also returns null.
        if (cachedJson == null) {
            return null;
        }
        // Parses the text again on every call, so each call builds a new object.
        return GSON.fromJson(cachedJson, WellnessEpoch.class);
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getEpochJson() {
        return epochJson;
    }

    public int getEncryptedFlag() { return isEncrypted; }

    public int getLocalDate() {
        return localDate;
    }

    public int getLocalTime() {
        return localTime;
    }

    public long getSyncId() {
        return syncId;
    }

    public String getTimezone() {
        return timezone;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public long getUid() {
        return uid;
    }

    public boolean isEncrypted() {
        // Only positive flags count as encrypted, while 0 and negative values do not, which
        // matches the check in getWellnessEpoch.
        return isEncrypted > 0;
    }

    public void setEncryptedFlag(int encryptedFlag) { isEncrypted = encryptedFlag; }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
