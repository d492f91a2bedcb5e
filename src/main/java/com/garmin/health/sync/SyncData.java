/*
 * Collects one sync's results into typed lists plus a single VO2Max and battery level. The lists
 * are filled through append-style setters, replace-style override methods, or setData, which sorts
 * parsed DTOs by data type. Getters hand out the live internal lists, so callers that modify them
 * change this object. hasData and estimateSize read the same state: the first reports whether
 * anything was collected, and the second sums per-element size estimates onto a fixed base.
 * writeToParcel and the Parcel constructor must keep the same field order for the object to
 * round-trip through a Parcel.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.SyncDataDto;
import com.garmin.health.database.dtos.SleepResultDto;
import com.garmin.health.internal.WeightScaleData;
import com.garmin.health.sleep.SleepResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Container for all sync data. */
public class SyncData implements Parcelable, Marker {

  /**
   * The public constructor creates all nine lists empty and non-null, so the methods below call
   * isEmpty, stream and addAll on them without null checks.
   */
  private final List<WellnessEpoch> wellnessEpochs;
  private final List<Activity> activities;
  private final List<MoveIQEvent> moveIQEvents;
  private final List<MotionIntensity> motionIntensities;
  private final List<Stress> stresses;
  private final List<RestingHeartRate> restingHeartRates;
  private final List<SPO2Reading> spo2Readings;
  private final List<Respiration> respirations;
  private final List<SleepResult> sleepResults;
  private VO2Max vo2Max;
  private BatteryLevel batteryLevel;

  /**
   * Unlike the lists above, this field is not final, starts as null and is replaced wholesale, so
   * hasData and estimateSize check it for null before use.
   */
  private List<WeightScaleData> weightScaleData;

  public SyncData() {
    wellnessEpochs = new ArrayList<>();
    activities = new ArrayList<>();
    moveIQEvents = new ArrayList<>();
    motionIntensities = new ArrayList<>();
    stresses = new ArrayList<>();
    restingHeartRates = new ArrayList<>();
    spo2Readings = new ArrayList<>();
    respirations = new ArrayList<>();
    sleepResults = new ArrayList<>();
  }

  /**
   * Stores the caller's list reference itself, replacing any earlier one rather than appending;
   * passing null returns the object to the no-weight-data state.
   */
  public void addWeightScaleData(List<WeightScaleData> data) {
    this.weightScaleData = data;
  }

  /**
   * Adds each element's own estimate over every list to baseSize, which already counts VO2Max and
   * battery level at a fixed size whether or not they are set. For example, an object holding only
   * two wellness epochs reports baseSize plus those two epochs' estimates.
   */
  public long estimateSize() {
    long size =
        baseSize
            + wellnessEpochs.stream().mapToLong(WellnessEpoch::estimateSize).sum()
            + activities.stream().mapToLong(Activity::estimateSize).sum()
            + moveIQEvents.stream().mapToLong(MoveIQEvent::estimateSize).sum()
            + motionIntensities.stream().mapToLong(MotionIntensity::estimateSize).sum()
            + stresses.stream().mapToLong(Stress::estimateSize).sum()
            + restingHeartRates.stream().mapToLong(RestingHeartRate::estimateSize).sum()
            + spo2Readings.stream().mapToLong(SPO2Reading::estimateSize).sum()
            + respirations.stream().mapToLong(Respiration::estimateSize).sum()
            + sleepResults.stream().mapToLong(SleepResult::estimateSize).sum();

    // Weight data is the only collection that may be null, so it is added only when present.
    if (weightScaleData != null) {
      size += weightScaleData.stream().mapToLong(WeightScaleData::estimateSize).sum();
    }
    return size;
  }

  public List<Activity> getActivityList() {
    return activities;
  }

  public BatteryLevel getBatteryLevel() {
    return batteryLevel;
  }

  public List<MotionIntensity> getMotionIntensityList() {
    return motionIntensities;
  }

  public List<MoveIQEvent> getMoveIQEventList() {
    return moveIQEvents;
  }

  public List<Respiration> getRespirationList() {
    return respirations;
  }

  public List<RestingHeartRate> getRestingHeartRates() {
    return restingHeartRates;
  }

  public List<SleepResult> getSleepResultList() {
    return sleepResults;
  }

  public List<SPO2Reading> getSpo2DataList() {
    return spo2Readings;
  }

  public List<Stress> getStressList() {
    return stresses;
  }

  public VO2Max getVO2Max() {
    return vo2Max;
  }

  public List<WeightScaleData> getWeightScaleData() {
    return weightScaleData;
  }

  public List<WellnessEpoch> getWellnessEpochs() {
    return wellnessEpochs;
  }

  /**
   * Uses non-short-circuit | so every check runs; the result is the same as with ||. A set VO2Max
   * or battery level alone is enough to report true.
   */
  public boolean hasData() {
    boolean hasData =
        !wellnessEpochs.isEmpty()
            | !activities.isEmpty()
            | !moveIQEvents.isEmpty()
            | !motionIntensities.isEmpty()
            | !stresses.isEmpty()
            | vo2Max != null
            | batteryLevel != null
            | !restingHeartRates.isEmpty()
            | !spo2Readings.isEmpty()
            | !respirations.isEmpty()
            | !sleepResults.isEmpty();
    // An empty weight list counts as no data, the same as a null one.
    if (weightScaleData != null) {
      hasData |= !weightScaleData.isEmpty();
    }
    return hasData;
  }

  /**
   * Clears before copying, so the result holds only the given activities; the set* variants below
   * append instead.
   */
  public void overrideActivitySyncData(List<Activity> activitySyncData) {
    activities.clear();
    activities.addAll(activitySyncData);
  }

  public void overrideSleepResultList(List<SleepResult> legacySleepResults) {
    sleepResults.clear();
    sleepResults.addAll(legacySleepResults);
  }

  /**
   * Appends to whatever activities are already held, so calling it twice with the same list
   * duplicates every entry.
   */
  public void setActivitySyncData(List<Activity> activitySyncData) {
    activities.addAll(activitySyncData);
  }

  public void setBatteryLevel(BatteryLevel batteryLevel) {
    this.batteryLevel = batteryLevel;
  }

  /**
   * Each DTO is parsed and cast according to its reported data type; a parse result of a different
   * class throws ClassCastException at the cast.
   */
  public void setData(List<SyncDataDto> data) {

    // A null list is treated as nothing to add.
    if (data == null) {
      return;
    }

    for (SyncDataDto kb : data) {
      switch (kb.getDataType()) {
        case ACTIVITY:
          activities.add((Activity) kb.parse());
          break;
        case STRESS:
          stresses.add((Stress) kb.parse());
          break;
        case RESPIRATION:
          respirations.add((Respiration) kb.parse());
          break;
        case SPO2:
          spo2Readings.add((SPO2Reading) kb.parse());
          break;
        // Battery level and VO2Max hold one value each, so when several DTOs of these types arrive
        // the last one wins.
        case BATTERY:
          batteryLevel = (BatteryLevel) kb.parse();
          break;
        case MOTION_INTENSITY:
          motionIntensities.add((MotionIntensity) kb.parse());
          break;
        case VO2_MAX:
          vo2Max = (VO2Max) kb.parse();
          break;
        case RESTING_HEART_RATE:
          restingHeartRates.add((RestingHeartRate) kb.parse());
          break;
        case MOVE_IQ_EVENT:
          moveIQEvents.add((MoveIQEvent) kb.parse());
          break;
        // DTOs of any other data type are dropped without error.
        default:
          break;
      }
    }
  }

  public void setEpochs(List<WellnessEpoch> data) {
    wellnessEpochs.addAll(data);
  }

  public void setMotionIntensityList(List<MotionIntensity> motionIntensityList) {
    motionIntensities.addAll(motionIntensityList);
  }

  public void setMoveIQEventList(List<MoveIQEvent> moveIQEventList) {
    moveIQEvents.addAll(moveIQEventList);
  }

  public void setRespirationList(List<Respiration> respirationList) {
    respirations.addAll(respirationList);
  }

  public void setRestingHeartRateList(List<RestingHeartRate> restingHeartRateList) {
    restingHeartRates.addAll(restingHeartRateList);
  }

  /**
   * Each DTO is unwrapped to its SleepResult and appended in list order.
   */
  public void setSleepDtos(List<SleepResultDto> sleepDtos) {
    for (SleepResultDto sleepDto : sleepDtos) {
      sleepResults.add(sleepDto.getSleepResult());
    }
  }

  public void setSleepResultList(List<SleepResult> legacySleepResults) {
    sleepResults.addAll(legacySleepResults);
  }

  /** Keeps only the entries that are {@link SPO2Reading}s. */
  public void setSpo2DataList(List<? extends SPO2Data> spo2DataList) {
    // Null entries and SPO2Data of other classes fail the instanceof test and are skipped.
    for (SPO2Data s : spo2DataList) {
      if (s instanceof SPO2Reading) {
        spo2Readings.add((SPO2Reading) s);
      }
    }
  }

  public void setSpo2ReadingList(List<SPO2Reading> spo2DataList) {
    spo2Readings.addAll(spo2DataList);
  }

  public void setStressList(List<Stress> stressList) {
    stresses.addAll(stressList);
  }

  public void setVO2Max(VO2Max vo2max) {
    this.vo2Max = vo2max;
  }

  public void setWellnessEpochs(List<WellnessEpoch> wellnessEpoches) {
    wellnessEpochs.addAll(wellnessEpoches);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * This order is the wire format; the Parcel constructor reads the fields in exactly this
   * sequence, so a change to one side must be made to the other.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeTypedList(wellnessEpochs);
    dest.writeTypedList(activities);
    dest.writeTypedList(moveIQEvents);
    dest.writeTypedList(motionIntensities);
    dest.writeTypedList(stresses);
    dest.writeParcelable(vo2Max, flags);
    dest.writeParcelable(batteryLevel, flags);
    dest.writeTypedList(restingHeartRates);
    dest.writeTypedList(spo2Readings);
    dest.writeTypedList(respirations);
    dest.writeTypedList(sleepResults);
    // A null weight list is written as empty, so after a round trip getWeightScaleData returns an
    // empty list rather than null.
    dest.writeTypedList(weightScaleData == null ? Collections.emptyList() : weightScaleData);
  }

  /**
   * Reads in the order writeToParcel wrote, so each list here is a new ArrayList rather than the
   * sender's instance.
   */
  protected SyncData(Parcel in) {
    wellnessEpochs = in.createTypedArrayList(WellnessEpoch.CREATOR);
    activities = in.createTypedArrayList(Activity.CREATOR);
    moveIQEvents = in.createTypedArrayList(MoveIQEvent.CREATOR);
    motionIntensities = in.createTypedArrayList(MotionIntensity.CREATOR);
    stresses = in.createTypedArrayList(Stress.CREATOR);
    vo2Max = in.readParcelable(VO2Max.class.getClassLoader());
    batteryLevel = in.readParcelable(BatteryLevel.class.getClassLoader());
    restingHeartRates = in.createTypedArrayList(RestingHeartRate.CREATOR);
    spo2Readings = in.createTypedArrayList(SPO2Reading.CREATOR);
    respirations = in.createTypedArrayList(Respiration.CREATOR);
    sleepResults = in.createTypedArrayList(SleepResult.CREATOR);
    weightScaleData = in.createTypedArrayList(WeightScaleData.CREATOR);
  }

  public static final Creator<SyncData> CREATOR =
      new Creator<SyncData>() {
        @Override
        public SyncData createFromParcel(Parcel in) {
          return new SyncData(in);
        }

        @Override
        public SyncData[] newArray(int size) {
          return new SyncData[size];
        }
      };

  /**
   * Computed once at class initialization and shared by every instance's estimateSize.
   */
  private static final long baseSize = computeBaseSize();

  /**
   * Starts from the data size of a freshly obtained, unwritten parcel and adds the fixed sizes of
   * the two single-value fields; the parcel is recycled before returning.
   */
  private static long computeBaseSize() {
    Parcel sampleParcel = Parcel.obtain();
    long size = sampleParcel.dataSize();
    size += VO2Max.baseSize;
    size += BatteryLevel.BASE_SIZE;
    sampleParcel.recycle();

    return size;
  }
}
