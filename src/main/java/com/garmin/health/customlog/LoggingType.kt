/*
 * Enumerates the log types that can be requested, each with a default interval, and checks
 * requested intervals against per-type rules. It shows names in title case, reads and writes
 * itself through ParcelHelper for Android parcels, and maps to and from DataSource constants by
 * name, renaming SPO2, BBI and the raw motion types.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper
import com.garmin.health.utilities.ParcelIgnore
import java.util.EnumSet
import java.util.concurrent.TimeUnit

/**
 * Each default passes isValidInterval: BBI and STEPS default to 1, and ZERO_CROSSING defaults to
 * 30, a multiple of 30.
 */
enum class LoggingType(
  @ParcelIgnore var defaultInterval: Int
) : Parcelable {

  BBI(1),
  ZERO_CROSSING(30),
  HEART_RATE(30),
  STEPS(1),
  STRESS(10),
  SPO2(30),
  RESPIRATION(10),
  ACCELEROMETER(1),
  GYROSCOPE(1);

  /**
   * Checks the source argument, not the receiver. ZERO_CROSSING needs a multiple of 30, and it,
   * HEART_RATE, SPO2, STRESS and RESPIRATION are capped at 3600 seconds. STEPS and BBI accept only
   * 0 or 1, and every type rejects negatives. For example, ZERO_CROSSING with 45 fails and with 60
   * passes.
   */
  open fun isValidInterval(source: LoggingType, interval: Int): Boolean {
    return ((source != ZERO_CROSSING || interval % 30 == 0)
      && (source != ZERO_CROSSING || interval <= TimeUnit.HOURS.toSeconds(1))
      && (source != HEART_RATE || interval <= TimeUnit.HOURS.toSeconds(1))
      && (source != SPO2 || interval <= TimeUnit.HOURS.toSeconds(1))
      && (source != STRESS || interval <= TimeUnit.HOURS.toSeconds(1))
      && (source != RESPIRATION || interval <= TimeUnit.HOURS.toSeconds(1))
      && interval >= 0 && (interval == 0 || source != STEPS && source != BBI || interval == 1))
  }

  override fun toString(): String {
    // Lowercases every letter that does not follow a space, so ZERO_CROSSING becomes Zero Crossing
    // and SPO2 becomes Spo2.
    val charArray = name.replace('_', ' ').toCharArray()
    for (i in 1 until charArray.size) {
      if (charArray[i - 1] != ' ') {
        charArray[i] = charArray[i].lowercaseChar()
      }
    }
    return String(charArray)
  }

  override fun writeToParcel(dest: Parcel, flags: Int) {
    ParcelHelper.writeEnum(dest, this)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<LoggingType> {
    override fun createFromParcel(parcel: Parcel) =
      ParcelHelper.readEnum(parcel, LoggingType::class.java)

    override fun newArray(size: Int): Array<LoggingType?> {
      return arrayOfNulls(size)
    }

    val intervalSources: EnumSet<LoggingType> = EnumSet.of(
      ZERO_CROSSING, HEART_RATE, STRESS, SPO2, RESPIRATION
    )

    /**
     * Holds BBI, STEPS, ACCELEROMETER and GYROSCOPE.
     */
    val noIntervalSources: EnumSet<LoggingType> = EnumSet.complementOf(intervalSources)

    /**
     * @return a set of [DataSource] that are associated with the given set of [LoggingType]
     */
    fun convertToDataSource(types: Set<LoggingType>?): Set<DataSource>? {
      val dataSources = mutableSetOf<DataSource>()
      // A null input gives null, and an empty set gives an empty set.
      types?.let {
        for (it in types)
          dataSources.add(convertToDataSource(it))
        return dataSources
      }
      return null
    }

    /**
     * @return a [DataSource] that are associated with the given [LoggingType]
     */
    fun convertToDataSource(type: LoggingType): DataSource {
      return if (type == SPO2) DataSource.PULSE_OX
      else if (type == BBI) DataSource.HEART_RATE_VARIABILITY
      else if (type == ACCELEROMETER || type == GYROSCOPE) DataSource.valueOf("RAW_${type.name}")
      else DataSource.valueOf(type.name)
    }

    /**
     * @return a [LoggingType] that are associated with the given [DataSource]
     */
    fun convertFromDataSource(source: DataSource): LoggingType {
      // Any name containing RAW has RAW_ removed, so RAW_GYROSCOPE maps to GYROSCOPE. valueOf
      // throws IllegalArgumentException when no LoggingType has the resulting name.
      return if (source.name.contains("RAW"))
        valueOf(source.name.replace("RAW_", ""))
      else if (source.name == "PULSE_OX")
        SPO2
      else if (source.name == "HEART_RATE_VARIABILITY")
        BBI
      else
        valueOf(source.name)
    }

  }
}
