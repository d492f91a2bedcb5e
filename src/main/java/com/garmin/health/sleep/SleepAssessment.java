/*
 * Captures one sleep assessment as a fixed set of optional scores plus start and end times; every
 * field is final, so an instance does not change after construction. Values come either from a
 * SleepAssessmentMesg together with caller-supplied times, or from a Parcel, and the fields carry
 * serialized names for Gson. Any score may be null, and the getters return it as is. Equality,
 * hashing, text output and parcelling all cover the same fourteen fields.
 */
package com.garmin.health.sleep;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.garmin.health.SleepAssessmentMesg;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import javax.annotation.Nullable;

/**
 * The class is not final and equals compares getClass(), so a subclass instance never equals a
 * plain SleepAssessment, even when every field matches.
 */
@Deprecated
public class SleepAssessment implements Parcelable {

  /**
   * Copied as given from the constructor's startTimeSeconds argument, not taken from the message.
   */
  @SerializedName("startTimestamp")
  private final long startTimestamp;
  @SerializedName("endTimestamp")
  private final long endTimestamp;

  /**
   * Scores are boxed Shorts so that null is possible; equality and parcelling treat null as a
   * value distinct from any number.
   */
  @SerializedName("awakeningsCount")
  private final Short awakeningsCount;
  @SerializedName("awakeningsCountScore")
  private final Short awakeningsCountScore;
  @SerializedName("awakeTimeScore")
  private final Short awakeTimeScore;
  @SerializedName("combinedAwakeScore")
  private final Short combinedAwakeScore;
  @SerializedName("deepSleepScore")
  private final Short deepSleepScore;
  @SerializedName("lightSleepScore")
  private final Short lightSleepScore;
  @SerializedName("remSleepScore")
  private final Short remSleepScore;
  @SerializedName("overallSleepScore")
  private final Short overallSleepScore;
  @SerializedName("sleepDurationScore")
  private final Short sleepDurationScore;
  @SerializedName("sleepQualityScore")
  private final Short sleepQualityScore;
  @SerializedName("sleepRecoveryScore")
  private final Short sleepRecoveryScore;
  @SerializedName("sleepRestlessnessScore")
  private final Short sleepRestlessnessScore;

  /**
   * Creates a new SleepAssessment.
   */
  public SleepAssessment(SleepAssessmentMesg sleepAssessment, long startTimeSeconds, long endTimeSeconds) {
    // Times come from the arguments and scores come from the message getters, copied field by
    // field; a null message throws NullPointerException at the first getter call.
    this.startTimestamp = startTimeSeconds;
    this.endTimestamp = endTimeSeconds;
    this.awakeningsCount = sleepAssessment.getAwakeningsCount();
    this.awakeningsCountScore = sleepAssessment.getAwakeningsCountScore();
    this.awakeTimeScore = sleepAssessment.getAwakeTimeScore();
    this.combinedAwakeScore = sleepAssessment.getCombinedAwakeScore();
    this.deepSleepScore = sleepAssessment.getDeepSleepScore();
    this.lightSleepScore = sleepAssessment.getLightSleepScore();
    this.remSleepScore = sleepAssessment.getRemSleepScore();
    this.overallSleepScore = sleepAssessment.getOverallSleepScore();
    this.sleepDurationScore = sleepAssessment.getSleepDurationScore();
    this.sleepQualityScore = sleepAssessment.getSleepQualityScore();
    this.sleepRecoveryScore = sleepAssessment.getSleepRecoveryScore();
    this.sleepRestlessnessScore = sleepAssessment.getSleepRestlessnessScore();
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (obj != null && this.getClass() == obj.getClass()) {
      SleepAssessment target = (SleepAssessment) obj;
      // Timestamps compare as primitives and scores through Objects.equals, so two null scores
      // match, while a null against any number does not.
      return this.startTimestamp == target.startTimestamp && this.endTimestamp == target.endTimestamp && Objects.equals(this.awakeningsCount, target.awakeningsCount) && Objects.equals(
          this.awakeningsCountScore, target.awakeningsCountScore) && Objects.equals(this.awakeTimeScore, target.awakeTimeScore) && Objects.equals(this.combinedAwakeScore,
                                                                                                                                                  target.combinedAwakeScore) && Objects.equals(
          this.deepSleepScore, target.deepSleepScore) && Objects.equals(this.lightSleepScore, target.lightSleepScore) && Objects.equals(this.overallSleepScore,
                                                                                                                                        target.overallSleepScore) && Objects
          .equals(this.remSleepScore, target.remSleepScore) && Objects.equals(this.sleepDurationScore, target.sleepDurationScore) && Objects.equals(this.sleepQualityScore,
                                                                                                                                                    target.sleepQualityScore)
             && Objects.equals(this.sleepRecoveryScore, target.sleepRecoveryScore) && Objects.equals(this.sleepRestlessnessScore, target.sleepRestlessnessScore);
    } else {
      return false;
    }
  }

  @Nullable
  public Short getAwakeTimeScore() {
    return this.awakeTimeScore;
  }

  @Nullable
  public Short getAwakeningsCount() {
    return this.awakeningsCount;
  }

  @Nullable
  public Short getAwakeningsCountScore() {
    return this.awakeningsCountScore;
  }

  @Nullable
  public Short getCombinedAwakeScore() {
    return this.combinedAwakeScore;
  }

  @Nullable
  public Short getDeepSleepScore() {
    return this.deepSleepScore;
  }

  /**
   * Returns the constructor's end argument unchanged; it does not depend on LegacySleepResult's
   * own end time.
   */
  public long getEndTimestamp() {
    return this.endTimestamp;
  }

  @Nullable
  public Short getLightSleepScore() {
    return this.lightSleepScore;
  }

  @Nullable
  public Short getOverallSleepScore() {
    return this.overallSleepScore;
  }

  @Nullable
  public Short getRemSleepScore() {
    return this.remSleepScore;
  }

  @Nullable
  public Short getSleepDurationScore() {
    return this.sleepDurationScore;
  }

  @Nullable
  public Short getSleepQualityScore() {
    return this.sleepQualityScore;
  }

  @Nullable
  public Short getSleepRecoveryScore() {
    return this.sleepRecoveryScore;
  }

  @Nullable
  public Short getSleepRestlessnessScore() {
    return this.sleepRestlessnessScore;
  }

  public long getStartTimestamp() {
    return this.startTimestamp;
  }

  @Override
  public int hashCode() {
    // Hashes the same fourteen fields that equals checks; Objects.hash accepts the null scores.
    return Objects.hash(startTimestamp, endTimestamp, awakeningsCount, awakeningsCountScore, awakeTimeScore,
                        combinedAwakeScore, deepSleepScore, lightSleepScore, overallSleepScore, remSleepScore,
                        sleepDurationScore, sleepQualityScore, sleepRecoveryScore, sleepRestlessnessScore);
  }

  @Override
  public String toString() {
    // Lists every field, with null scores printed as the text null.
    return "SleepAssessment{mStartTimestamp=" + this.startTimestamp
        + ", mEndTimestamp=" + this.endTimestamp
        + ", mAwakeningsCount=" + this.awakeningsCount
        + ", mAwakeningsCountScore=" + this.awakeningsCountScore
        + ", mAwakeTimeScore=" + this.awakeTimeScore
        + ", mCombinedAwakeScore=" + this.combinedAwakeScore
        + ", mDeepSleepScore=" + this.deepSleepScore
        + ", mLightSleepScore=" + this.lightSleepScore
        + ", mOverallSleepScore=" + this.overallSleepScore
        + ", mRemSleepScore=" + this.remSleepScore
        + ", mSleepDurationScore=" + this.sleepDurationScore
        + ", mSleepQualityScore=" + this.sleepQualityScore
        + ", mSleepRecoveryScore=" + this.sleepRecoveryScore
        + ", mSleepRestlessnessScore=" + this.sleepRestlessnessScore
        + '}';
  }

  @Override
  public int describeContents() {
    // Returns 0 because no file descriptors are written.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // Writes two longs and then twelve nullable shorts, with the rem score before the overall
    // score. The protected Parcel constructor reads them in exactly this order, so any change must
    // be made in both places.
    dest.writeLong(this.startTimestamp);
    dest.writeLong(this.endTimestamp);
    // Each call pairs with a readNullableShort below. The scores are boxed and may be null, so
    // plain writeInt cannot take them: unboxing a null would throw.
    ParcelHelper.writeNullableShort(dest, this.awakeningsCount);
    ParcelHelper.writeNullableShort(dest, this.awakeningsCountScore);
    ParcelHelper.writeNullableShort(dest, this.awakeTimeScore);
    ParcelHelper.writeNullableShort(dest, this.combinedAwakeScore);
    ParcelHelper.writeNullableShort(dest, this.deepSleepScore);
    ParcelHelper.writeNullableShort(dest, this.lightSleepScore);
    ParcelHelper.writeNullableShort(dest, this.remSleepScore);
    ParcelHelper.writeNullableShort(dest, this.overallSleepScore);
    ParcelHelper.writeNullableShort(dest, this.sleepDurationScore);
    ParcelHelper.writeNullableShort(dest, this.sleepQualityScore);
    ParcelHelper.writeNullableShort(dest, this.sleepRecoveryScore);
    ParcelHelper.writeNullableShort(dest, this.sleepRestlessnessScore);
  }

  /**
   * Protected so that subclasses can rebuild from a Parcel; it assumes the exact layout that
   * writeToParcel produces and does not check it.
   */
  protected SleepAssessment(Parcel in) {
    this.startTimestamp = in.readLong();
    this.endTimestamp = in.readLong();
    this.awakeningsCount = ParcelHelper.readNullableShort(in);
    this.awakeningsCountScore = ParcelHelper.readNullableShort(in);
    this.awakeTimeScore = ParcelHelper.readNullableShort(in);
    this.combinedAwakeScore = ParcelHelper.readNullableShort(in);
    this.deepSleepScore = ParcelHelper.readNullableShort(in);
    this.lightSleepScore = ParcelHelper.readNullableShort(in);
    this.remSleepScore = ParcelHelper.readNullableShort(in);
    this.overallSleepScore = ParcelHelper.readNullableShort(in);
    this.sleepDurationScore = ParcelHelper.readNullableShort(in);
    this.sleepQualityScore = ParcelHelper.readNullableShort(in);
    this.sleepRecoveryScore = ParcelHelper.readNullableShort(in);
    this.sleepRestlessnessScore = ParcelHelper.readNullableShort(in);
  }

  /**
   * Unlike the CREATORs of the other sleep types here, this one is final; Android looks it up by
   * name to unparcel instances.
   */
  public static final Parcelable.Creator<SleepAssessment> CREATOR = new Parcelable.Creator<SleepAssessment>() {
    @Override
    public SleepAssessment createFromParcel(Parcel source) {
      return new SleepAssessment(source);
    }

    @Override
    public SleepAssessment[] newArray(int size) {
      return new SleepAssessment[size];
    }
  };
}
