/*
 * Wraps one synced health record as a JSON string, together with its device, time range, local
 * date, time, zone, sync id and type name. fromSyncData flattens a SyncData result into these
 * items, one per record. parse turns the JSON back into the class that the item's DataType names.
 * Only uid and encrypted can change after construction.
 */
package com.garmin.health;

import com.garmin.health.sync.Activity;
import com.garmin.health.sync.BatteryLevel;
import com.garmin.health.sync.MotionIntensity;
import com.garmin.health.sync.MoveIQEvent;
import com.garmin.health.sync.Respiration;
import com.garmin.health.sync.RestingHeartRate;
import com.garmin.health.sync.SPO2Reading;
import com.garmin.health.sync.Stress;
import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.VO2Max;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class SyncDataDto {

  /**
   * One shared Gson serializes in fromSyncData and deserializes in parse, so both directions use
   * the same mapping.
   */
  private static final Gson GSON = new Gson();
  private final String dataJson;
  private final long deviceId;
  private final long startTimestamp;
  private final long endTimestamp;
  private final int localDate;
  private final int localTime;
  private final String timezone;
  private final long syncId;

  /**
   * Holds a DataType constant name. getDataType resolves it with Enum.valueOf, so any other
   * non-null string throws IllegalArgumentException.
   */
  private final String typeString;

  private long uid;
  /**
   * Only parse assigns this, copying dataJson when encrypted is zero or below. For an item that is
   * encrypted from the start, it stays null and parse returns null.
   */
  private String cachedJson = null;

  /**
   * A positive value means encrypted; zero or a negative value means the JSON is plain.
   */
  private int encrypted;

  public SyncDataDto(
      String dataJson,
      long deviceId,
      long startTimestamp,
      long endTimestamp,
      int localDate,
      int localTime,
      String timezone,
      long syncId,
      String typeString,
      int encrypted) {
    this.dataJson = dataJson;
    this.encrypted = encrypted;
    this.deviceId = deviceId;
    this.startTimestamp = startTimestamp;
    this.endTimestamp = endTimestamp;
    this.localDate = localDate;
    this.localTime = localTime;
    this.timezone = timezone;
    this.syncId = syncId;
    this.typeString = typeString;
  }

  /**
   * Generate a list of SyncDataDto object from the Java object
   *
   * @param result sync data to be converted
   * @param deviceId the deviceId of origin for this object
   * @return list of sync data with processed information
   */
  public static List<SyncDataDto> fromSyncData(SyncData result, long deviceId) {
    // Records are appended kind by kind in a fixed order: activities, motion intensity,
    // MoveIQEvent, resting heart rates, SpO2, stress, respiration, then battery and VO2 max. Every
    // item starts with encrypted 0.
    List<SyncDataDto> syncDataDtoList = new ArrayList<>();
    // Activities carry their own start and end timestamps. Their file id serves as the sync id, as
    // it does in each loop below.
    for (Activity activity : result.getActivityList()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(activity),
              deviceId,
              activity.getStartTimestamp(),
              activity.getEndTimestamp(),
              activity.getLocalDate(),
              activity.getLocalTime(),
              activity.getTimezone(),
              activity.getFileId(),
              DataType.ACTIVITY.name(),
              0));
    }

    // Motion intensity reads its begin and end seconds from a nested timestamp object.
    for (MotionIntensity motionIntensity : result.getMotionIntensityList()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(motionIntensity),
              deviceId,
              motionIntensity.getTimestamp().getBeginTimestampSeconds(),
              motionIntensity.getTimestamp().getEndTimestampSeconds(),
              motionIntensity.getLocalDate(),
              motionIntensity.getLocalTime(),
              motionIntensity.getTimezone(),
              motionIntensity.getFileId(),
              DataType.MOTION_INTENSITY.name(),
              0));
    }
    for (MoveIQEvent moveIQEvent : result.getMoveIQEventList()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(moveIQEvent),
              deviceId,
              moveIQEvent.getStartTimestamp(),
              moveIQEvent.getEndTimestamp(),
              moveIQEvent.getLocalDate(),
              moveIQEvent.getLocalTime(),
              moveIQEvent.getTimezone(),
              moveIQEvent.getFileId(),
              DataType.MOVE_IQ_EVENT.name(),
              0));
    }

    // Point readings (resting heart rate, SpO2 and stress) use one timestamp as both start and
    // end, giving a zero-length range.
    for (RestingHeartRate restingHeartRate : result.getRestingHeartRates()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(restingHeartRate),
              deviceId,
              restingHeartRate.getTimestamp(),
              restingHeartRate.getTimestamp(),
              restingHeartRate.getLocalDate(),
              restingHeartRate.getLocalTime(),
              restingHeartRate.getTimezone(),
              restingHeartRate.getFileId(),
              DataType.RESTING_HEART_RATE.name(),
              0));
    }

    for (SPO2Reading spo : result.getSpo2DataList()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(spo),
              deviceId,
              spo.getTimestamp(),
              spo.getTimestamp(),
              spo.getLocalDate(),
              spo.getLocalTime(),
              spo.getTimezone(),
              spo.getFileId(),
              DataType.SPO2.name(),
              0));
    }

    for (Stress stress : result.getStressList()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(stress),
              deviceId,
              stress.getTimestamp(),
              stress.getTimestamp(),
              stress.getLocalDate(),
              stress.getLocalTime(),
              stress.getTimezone(),
              stress.getFileId(),
              DataType.STRESS.name(),
              0));
    }

    // Respiration timestamps are in milliseconds and are divided by 1000 to match the seconds used
    // elsewhere; 90500 ms becomes 90 s, and the remainder is dropped.
    for (Respiration respiration : result.getRespirationList()) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(respiration),
              deviceId,
              respiration.getTimestampMs() / 1000,
              respiration.getTimestampMs() / 1000,
              respiration.getLocalDate(),
              respiration.getLocalTime(),
              respiration.getTimezone(),
              respiration.getFileId(),
              DataType.RESPIRATION.name(),
              0));
    }

    // Battery and VO2 max carry no time here, so both are stamped with the current time in epoch
    // seconds. The time is read once so that the two items match.
    long currentTimestamp = System.currentTimeMillis() / 1000;

    // These two are single values rather than lists, so each adds at most one item and is skipped
    // when null.
    if (result.getBatteryLevel() != null) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(result.getBatteryLevel()),
              deviceId,
              currentTimestamp,
              currentTimestamp,
              result.getBatteryLevel().getLocalDate(),
              result.getBatteryLevel().getLocalTime(),
              result.getBatteryLevel().getTimezone(),
              result.getBatteryLevel().getFileId(),
              DataType.BATTERY.name(),
              0));
    }

    if (result.getVO2Max() != null) {
      syncDataDtoList.add(
          new SyncDataDto(
              GSON.toJson(result.getVO2Max()),
              deviceId,
              currentTimestamp,
              currentTimestamp,
              result.getVO2Max().getLocalDate(),
              result.getVO2Max().getLocalTime(),
              result.getVO2Max().getTimezone(),
              result.getVO2Max().getFileId(),
              DataType.VO2_MAX.name(),
              0));
    }
    return syncDataDtoList;
  }

  public String getContent() {
    return dataJson;
  }

  public long getDeviceId() {
    return deviceId;
  }

  public long getEndTimestamp() {
    return endTimestamp;
  }

  /**
   * Returns the raw flag; isEncrypted interprets it.
   */
  public int getIsEncrypted() {
    return encrypted;
  }

  public int getLocalDate() {
    return localDate;
  }

  public int getLocalTime() {
    return localTime;
  }

  public long getStartTimestamp() {
    return startTimestamp;
  }

  public long getSyncId() {
    return syncId;
  }

  public String getTimezone() {
    return timezone;
  }

  /**
   * A null type string maps to NONE, whose class is Void.
   */
  public DataType getDataType() {
    return typeString == null ? DataType.NONE : Enum.valueOf(DataType.class, typeString);
  }

  public String getTypeString() {
    return typeString;
  }

  public long getUid() {
    return uid;
  }

  public boolean isEncrypted() {
    return 0 < encrypted;
  }

  /**
   * Deserialize and parse the data in the object.
   *
   * @param <T> object type of the data this item holds.
   * @return deserialized object representing this sync data item.
   */
  @SuppressWarnings("unchecked")
  public <T> T parse() {
    // Plain items copy dataJson into the cache on every call. Encrypted items use whatever
    // cachedJson already holds, which only an earlier parse made while the item was unencrypted
    // could have set.
    if (0 >= encrypted) {
      cachedJson = dataJson; // no decryption performed.
    }
    if (null == cachedJson) {
      return null;
    }
    // The target class comes from the DataType, so the unchecked cast holds only if the caller's T
    // matches it. A mismatch fails with ClassCastException at the caller's assignment.
    Class<T> clazz = (Class<T>) getDataType().getClazz();
    return GSON.fromJson(cachedJson, clazz);
  }

  /**
   * Changing the flag affects later parse calls and isEncrypted.
   */
  public void setEncrypted(int encrypted) {
    this.encrypted = encrypted;
  }

  /**
   * uid is the only identifier not fixed at construction; it stays 0 until set.
   */
  public void setUid(long uid) {
    this.uid = uid;
  }

  /**
   * Maps each stored type name to the class that parse deserializes into. Constant names must
   * match the strings fromSyncData writes, since getDataType looks them up by name.
   */
  public enum DataType {
    ACTIVITY(Activity.class),
    MOTION_INTENSITY(MotionIntensity.class),

    MOVE_IQ_EVENT(MoveIQEvent.class),

    RESTING_HEART_RATE(RestingHeartRate.class),

    SPO2(SPO2Reading.class),

    STRESS(Stress.class),

    BATTERY(BatteryLevel.class),

    VO2_MAX(VO2Max.class),

    RESPIRATION(Respiration.class),

    /**
     * NONE stands for a missing type string.
     */
    NONE(Void.class);

    private final Class<?> clazz;

    DataType(Class<?> clazz) {
      this.clazz = clazz;
    }

    public Class<?> getClazz() {
      return clazz;
    }
  }
}
