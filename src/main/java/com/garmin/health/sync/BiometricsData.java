/*
 * Carries one timestamped weight reading plus five body composition values copied from a
 * BodyComposition. Parcelling writes and reads a long, five doubles and a float in one fixed
 * order, and because the class implements Parcelable directly, only these seven fields go into the
 * parcel.
 */
package com.garmin.health.sync;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.BodyComposition;

/** Biometric report with weight and body composition */
public class BiometricsData implements Parcelable {

  public static final Creator<BiometricsData> CREATOR =
      new Creator<BiometricsData>() {
        @Override
        public BiometricsData createFromParcel(Parcel in) {
          return new BiometricsData(in);
        }

        @Override
        public BiometricsData[] newArray(int size) {
          return new BiometricsData[size];
        }
      };
  private final long timestamp;
  private final double bodyFatPercentage;
  private final double bodyMassIndex;
  private final double boneMassPercentage;
  private final double muscleMassPercentage;
  private final double bodyWaterPercentage;
  /**
   * Weight is kept as a float while the composition values are doubles, so its parcel slot is
   * narrower.
   */
  private final float weightKg;

  /**
   * Copies bmi, bodyFat, boneMass, muscleMass and waterPercent once at construction; a null
   * bodyComposition throws NullPointerException.
   */
  public BiometricsData(
      long timestamp, BodyComposition bodyComposition, float weightKg) {
    this.timestamp = timestamp;
    this.bodyFatPercentage = bodyComposition.bodyFat;
    this.bodyMassIndex = bodyComposition.bmi;
    this.boneMassPercentage = bodyComposition.boneMass;
    this.muscleMassPercentage = bodyComposition.muscleMass;
    this.bodyWaterPercentage = bodyComposition.waterPercent;
    this.weightKg = weightKg;
  }

  public double getBodyFatPercentage() {
    return bodyFatPercentage;
  }

  public double getBodyMassIndex() {
    return bodyMassIndex;
  }

  public double getBodyWaterPercentage() {
    return bodyWaterPercentage;
  }

  public double getBoneMassPercentage() {
    return boneMassPercentage;
  }

  public double getMuscleMassPercentage() {
    return muscleMassPercentage;
  }

  public long getTimestamp() {
    return timestamp;
  }

  public float getWeightKg() {
    return weightKg;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // This order is the parcel layout, and the Parcel constructor must read the same sequence.
    dest.writeLong(timestamp);
    dest.writeDouble(bodyFatPercentage);
    dest.writeDouble(bodyMassIndex);
    dest.writeDouble(boneMassPercentage);
    dest.writeDouble(muscleMassPercentage);
    dest.writeDouble(bodyWaterPercentage);
    dest.writeFloat(weightKg);
  }

  /**
   * The five doubles share a type, so swapping two reads would silently swap the values instead of
   * failing.
   */
  protected BiometricsData(Parcel in) {
    timestamp = in.readLong();
    bodyFatPercentage = in.readDouble();
    bodyMassIndex = in.readDouble();
    boneMassPercentage = in.readDouble();
    muscleMassPercentage = in.readDouble();
    bodyWaterPercentage = in.readDouble();
    weightKg = in.readFloat();
  }
}
