/*
 * Holds one motion intensity result for a device and date as a JSON string, plus an encryption
 * flag. The device constructor serializes the result with Gson and marks it unencrypted.
 * getMotionIntensity parses the JSON back only when the record counts as readable.
 */
package com.garmin.health;

import com.garmin.health.sync.MotionIntensity;
import com.google.gson.Gson;

public class MotionIntensityRecord {

    /**
     * Stays 0 until setUid is called, since neither constructor sets it.
     */
    private long uid;
    private long deviceId;
    private int encryptionFlag;
    private int date;
    private String resultJson = null;
    private String cachedJson = null;

    public MotionIntensityRecord(Device device, int date, MotionIntensity result) {
        this(date, device.unitId(), new Gson().toJson(result), 0);
    }

    public MotionIntensityRecord(int date, long deviceId, String resultJson, int encryptionFlag) {
        this.resultJson = resultJson;
        this.encryptionFlag = encryptionFlag;
        this.date = date;
        this.deviceId = deviceId;
    }

    public int getDate() {
        return date;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public int getEncryptionFlag() {
        return encryptionFlag;
    }

    public MotionIntensity getMotionIntensity() {
        // A flag of zero or below counts as unencrypted and caches the JSON. With a positive flag
        // the result is null, unless an earlier call cached while the flag was non-positive; in
        // that case the current resultJson is parsed.
        if (encryptionFlag <= 0) {
            cachedJson = resultJson;
        }
        if (cachedJson == null) {
            return null;
        }
        Gson gson = new Gson();
        return gson.fromJson(getResultJson(), MotionIntensity.class);
    }

    public String getResultJson() {
        return resultJson;
    }

    public long getUid() {
        return uid;
    }

    public boolean isEncrypted() {
        return encryptionFlag > 0;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setEncryptionFlag(int encryptionFlag) {
        this.encryptionFlag = encryptionFlag;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }
}
