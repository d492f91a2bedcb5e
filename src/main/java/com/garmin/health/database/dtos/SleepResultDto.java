package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.sleep.LegacySleepResult;
import com.garmin.health.sleep.SleepResult;
import com.garmin.health.sync.SyncData;
import com.garmin.health.utilities.LocalDateTimeDeserializer;
import com.garmin.health.utilities.LocalDateTimeSerializer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

/**
 * SleepResultDto is a database DTO representing sleep detection result.
 * See the SleepResult class for more details.
 *
 * @see SleepResult
 */
public class SleepResultDto implements Parcelable {
    /**
     * The LocalDateTime adapters let SleepResult date-time fields round-trip through resultJson.
     */
    private static final Gson gson = new GsonBuilder()
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeDeserializer())
            .registerTypeAdapter(LocalDateTime.class, new LocalDateTimeSerializer()).create();

    private long unitId;
    private int date;
    private long deviceId;
    private String resultJson;
    private boolean enhanced;
    private int encryptedValue; //<=0 is not encrypted, anything greater is encrypted.
    /**
     * Assigned only in getSleepResult, for unencrypted results, and by the Parcel constructor. An
     * encrypted result stays null otherwise, so it parses to null.
     */
    private String decodedResultJson = null;
    private int sleepResultVersion;

    /**
     * sleepResultVersion selects the parser in getSleepResult: 2 for SleepResult, 1 for
     * LegacySleepResult, anything else for no result.
     */
    public SleepResultDto(int date, long deviceId, String resultJson, boolean enhancedResult, int isEncrypted, int sleepResultVersion) {
        this.resultJson = resultJson;
        this.encryptedValue = isEncrypted;
        this.date = date;
        this.deviceId = deviceId;
        this.enhanced = enhancedResult;
        this.sleepResultVersion = sleepResultVersion;
    }

    /**
     * Returns a list of {@link SleepResultDto}s from a {@link SyncData}.
     * @param syncData Sync Data containing sleep result information.
     * @param unitId Unit identifier.
     * @return List of sleep results from sync data.
     * @see SyncData
     */
    public static List<SleepResultDto> createFromSyncData(SyncData syncData, long unitId) {
        List<SleepResultDto> results = new ArrayList<>();
        // Each non-null result is stored as enhanced, unencrypted and version 2.
        for (SleepResult result : syncData.getSleepResultList()) {
            if (result != null) {
                results.add(new SleepResultDto(unitId, true, result.getLocalDate(), result));
            }
        }
        return results;
    }

    public void setUnitId(long unitId) {
        this.unitId = unitId;
    }

    public void setSleepResultVersion(int value) {
        this.sleepResultVersion = value;
    }

    public int getDate() {
        return date;
    }

    public int getEncryptedValue() {
        return this.encryptedValue;
    }

    public long getDeviceId() {
        return deviceId;
    }

    /**
     * Returns the {@link SleepResult} parsed from the stored JSON, or null if none is available.
     * @return The sleep result, or null.
     */
    public SleepResult getSleepResult() {
        // A value of zero or below means resultJson is plain text, so it is used as-is.
        if (0 >= encryptedValue){
            decodedResultJson = resultJson;
        }

        // Version 0, which the convenience constructors set for a null input, falls through to the
        // final return null.
        if (null == decodedResultJson){
            return null;
        } else if (sleepResultVersion == 2) {
            // Version 1 JSON is parsed as the legacy form and wrapped in a current SleepResult.
            return gson.fromJson(decodedResultJson, SleepResult.class);
        } else if (sleepResultVersion == 1) {
            return new SleepResult(gson.fromJson(decodedResultJson, LegacySleepResult.class));
        }

        return null;
    }
    public String getResultJson() {
        return resultJson;
    }

    public int getSleepResultVersion() {
        return sleepResultVersion;
    }

    /**
     * Returns the unit identifier.
     * @return Unit identifier.
     */
    public long getUnitId() {
        return this.unitId;
    }

    /**
     * Specifies whether the result is encrypted.
     * @return {@code true} if result is encrypted.
     *         {@code false} otherwise.
     */
    public boolean isEncrypted() {
        // Same convention as getSleepResult: only values above zero count as encrypted.
        return encryptedValue > 0;
    }
    /**
     * Specifies whether the sleep result is enhanced.
     * @return {@code true} if sleep result is flagged as enhanced.
     *         {@code false} otherwise.
     */
    public boolean isEnhanced() {
        return enhanced;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order must match the Parcel constructor. decodedResultJson is included, so decoded
        // text survives the trip.
        parcel.writeLong(this.unitId);
        parcel.writeInt(this.date);
        parcel.writeLong(this.deviceId);
        parcel.writeString(this.resultJson);
        // The boolean travels as a byte. Reading treats any nonzero byte as true.
        parcel.writeByte((byte) (this.enhanced ? 1 : 0));
        parcel.writeInt(this.encryptedValue);
        parcel.writeString(this.decodedResultJson);
        parcel.writeInt(this.sleepResultVersion);
    }

    public void setEncryptedValue(int encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

    public void setDate(int date) {
        this.date = date;
    }

    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    public void setResultJson(String resultJson) {
        this.resultJson = resultJson;
    }

    public void setEnhanced(boolean enhancedResult) {
        this.enhanced = enhancedResult;
    }

    /**
     * Creates a new SleepResultDto with a non null sleep result json string.
     * @param sleepResult SleepResult to store in result json. Can be null.
     * @param unitId      Sleep results unit ID.
     * @param isEnhanced   Sleep results enhancement status.
     * @param endDateTime Date for which the sleep result was generated.
     */
    public SleepResultDto(long unitId, boolean isEnhanced, int endDateTime, SleepResult sleepResult) {
        // Gson writes a null result as the text "null", so resultJson is never null. Version 0
        // then makes getSleepResult return null.
        this(endDateTime, unitId, gson.toJson(sleepResult), isEnhanced, 0, ((null == sleepResult) ? 0 : 2));
    }

    /**
     * Creates a new SleepResultDto with a non null sleep result json string.
     * @param sleepResult SleepResult to store in result json. Can be null.
     * @param unitId      Sleep results unit ID.
     * @param isEnhanced   Sleep results enhancement status.
     * @param endDateTime Date for which the sleep result was generated.
     */
    public SleepResultDto(long unitId, boolean isEnhanced, int endDateTime, LegacySleepResult sleepResult) {
        // Version 1 marks legacy JSON. A null input gives the text "null" with version 0.
        this(endDateTime, unitId, gson.toJson(sleepResult), isEnhanced, 0, ((null == sleepResult) ? 0 : 1));
    }

    protected SleepResultDto(Parcel in) {
        this.unitId = in.readLong();
        this.date = in.readInt();
        this.deviceId = in.readLong();
        this.resultJson = in.readString();
        this.enhanced = in.readByte() != 0;
        this.encryptedValue = in.readInt();
        this.decodedResultJson = in.readString();
        this.sleepResultVersion = in.readInt();
    }

    public static final Creator<SleepResultDto> CREATOR = new Creator<SleepResultDto>() {
        @Override
        public SleepResultDto createFromParcel(Parcel in) {
            return new SleepResultDto(in);
        }

        @Override
        public SleepResultDto[] newArray(int size) {
            return new SleepResultDto[size];
        }
    };
}
