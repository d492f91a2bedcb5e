/*
 * Holds nine nullable lists of logged sensor samples and fills them in one of three ways: by
 * converting a LegacyLoggingResult, by reading a Parcel, or by copying from the Builder. The
 * SerializedName keys fix the Gson field names, and the Parcel read and write paths must keep the
 * same order. hasData, estimateSize, equals and hashCode each walk all nine lists. Adding a list
 * therefore means updating each of them and both parcel paths. RawLogContainer supplies extra
 * state: it is read and written after the lists and is also counted by hasData.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.InterpolationFrequency
import com.google.gson.annotations.SerializedName

/**
 * Represents the raw logging data results
 *
 */
class LoggingResult : RawLogContainer, Parcelable {
  /**
   * Time scale handed to the accelerometer interpolation; always 1.0 for [LoggingResult].
   * */
  private val timeScale: Double = 1.0

  /**
   * A null legacy result leaves every list null, not empty. hasData treats the two alike, but
   * equals does not, so this result never equals one converted from a legacy result whose lists
   * are all empty.
   */
  constructor(legacyLoggingResult: LegacyLoggingResult?) : super() {
    if (legacyLoggingResult == null) {
      this.loggedBBIList = null
      this.loggedZeroCrossingList = null
      this.loggedHeartRateList = null
      this.loggedStressList = null
      this.loggedStepList = null
      this.loggedSpo2List = null
      this.loggedRespirationList = null
      this.loggedAccelerometerList = null
      this.loggedGyroscopeList = null
    } else {
      val loggedBBIList = ArrayList<LoggedBBIData>()
      val loggedZeroCrossingList = ArrayList<LoggedZeroCrossingData>()
      val loggedHeartRateList = ArrayList<LoggedHeartRateData>()
      val loggedStressList = ArrayList<LoggedStressData>()
      val loggedStepList = ArrayList<LoggedStepData>()
      val loggedSpo2List = ArrayList<LoggedSpo2Data>()
      val loggedRespirationList = ArrayList<LoggedRespirationData>()
      val loggedAccelerometerList = ArrayList<LoggedAccelerometerData>()
      val loggedGyroscopeList = ArrayList<LoggedGyroscopeData>()

      // Each legacy record becomes exactly one new entry, in the same order as the source list.
      for (log in legacyLoggingResult.hrvList) {
        loggedBBIList.add(LoggedBBIData(log))
      }
      for (log in legacyLoggingResult.zeroCrossingList) {
        loggedZeroCrossingList.add(LoggedZeroCrossingData(log))
      }
      for (log in legacyLoggingResult.heartRateList) {
        loggedHeartRateList.add(LoggedHeartRateData(log))
      }
      for (log in legacyLoggingResult.stressList) {
        loggedStressList.add(LoggedStressData(log))
      }
      for (log in legacyLoggingResult.stepList) {
        loggedStepList.add(LoggedStepData(log))
      }
      for (log in legacyLoggingResult.pulseOxList) {
        loggedSpo2List.add(LoggedSpo2Data(log))
      }
      for (log in legacyLoggingResult.respirationList) {
        loggedRespirationList.add(LoggedRespirationData(log))
      }
      // Accelerometer and gyroscope logs are flattened, so every sample becomes its own entry
      // tagged with its parent's macAddress. For example, two devices with 50 samples each yield
      // 100 entries.
      for (log in legacyLoggingResult.rawAccelerometerList) {
        val macAddress: String = log.macAddress
        for (sample in log.rawAccelerometerSampleList) {
          loggedAccelerometerList.add(LoggedAccelerometerData(macAddress, sample))
        }
      }
      for (log in legacyLoggingResult.rawGyroscopeList) {
        val macAddress: String = log.macAddress
        for (sample in log.rawGyroscopeSampleList) {
          loggedGyroscopeList.add(LoggedGyroscopeData(macAddress, sample))
        }
      }
      // Each val must be assigned exactly once on every constructor path, which is why both
      // branches set all nine lists.
      this.loggedBBIList = loggedBBIList
      this.loggedZeroCrossingList = loggedZeroCrossingList
      this.loggedHeartRateList = loggedHeartRateList
      this.loggedStressList = loggedStressList
      this.loggedStepList = loggedStepList
      this.loggedSpo2List = loggedSpo2List
      this.loggedRespirationList = loggedRespirationList
      this.loggedAccelerometerList = loggedAccelerometerList
      this.loggedGyroscopeList = loggedGyroscopeList
    }
  }

  @SerializedName("logged_bbi_data") val loggedBBIList: ArrayList<LoggedBBIData>?
  @SerializedName("logged_zero_crossing_data") val loggedZeroCrossingList: ArrayList<LoggedZeroCrossingData>?
  @SerializedName("logged_heart_rate_data") val loggedHeartRateList: ArrayList<LoggedHeartRateData>?
  @SerializedName("logged_stress_data") val loggedStressList: ArrayList<LoggedStressData>?
  @SerializedName("logged_step_data") val loggedStepList: ArrayList<LoggedStepData>?
  @SerializedName("logged_spo2_data") val loggedSpo2List: ArrayList<LoggedSpo2Data>?
  @SerializedName("logged_respiration_data") val loggedRespirationList: ArrayList<LoggedRespirationData>?
  @SerializedName("logged_accelerometer_data") val loggedAccelerometerList: ArrayList<LoggedAccelerometerData>?
  @SerializedName("logged_gyroscope_data") val loggedGyroscopeList: ArrayList<LoggedGyroscopeData>?

  constructor(parcel: Parcel) : super() {
    // The read order is BBI, heart rate, zero crossing, stress, step, SpO2, respiration,
    // accelerometer, gyroscope. It must match writeToParcel exactly, and it differs from the
    // declaration order, which puts zero crossing before heart rate.
    loggedBBIList = parcel.createTypedArrayList(LoggedBBIData.CREATOR)
    loggedHeartRateList = parcel.createTypedArrayList(LoggedHeartRateData.CREATOR)
    loggedZeroCrossingList = parcel.createTypedArrayList(LoggedZeroCrossingData.CREATOR)
    loggedStressList = parcel.createTypedArrayList(LoggedStressData.CREATOR)
    loggedStepList = parcel.createTypedArrayList(LoggedStepData.CREATOR)
    loggedSpo2List = parcel.createTypedArrayList(LoggedSpo2Data.CREATOR)
    loggedRespirationList = parcel.createTypedArrayList(LoggedRespirationData.CREATOR)
    loggedAccelerometerList = parcel.createTypedArrayList(LoggedAccelerometerData.CREATOR)
    loggedGyroscopeList = parcel.createTypedArrayList(LoggedGyroscopeData.CREATOR)
    // The superclass state comes after the nine lists, mirroring writeToParcel2 being called last
    // on write.
    super.readFromParcel(parcel)
  }

  /**
   * The builder's lists are stored by reference. Changing a list through the builder after build
   * therefore also changes this result.
   */
  constructor(builder: Builder) : super() {
    loggedBBIList = builder.loggedBBIList
    loggedHeartRateList = builder.loggedHeartRateList
    loggedZeroCrossingList = builder.loggedZeroCrossingList
    loggedStressList = builder.loggedStressList
    loggedStepList = builder.loggedStepList
    loggedSpo2List = builder.loggedSpo2List
    loggedRespirationList = builder.loggedRespirationList
    loggedAccelerometerList = builder.loggedAccelerometerList
    loggedGyroscopeList = builder.loggedGyroscopeList
  }

  /**
   * A Builder class for [LoggingResult]
   */
  class Builder {
    /**
     * Any list left unset stays null in the built result.
     */
    var loggedBBIList: ArrayList<LoggedBBIData>? = null
    var loggedZeroCrossingList: ArrayList<LoggedZeroCrossingData>? = null
    var loggedHeartRateList: ArrayList<LoggedHeartRateData>? = null
    var loggedStressList: ArrayList<LoggedStressData>? = null
    var loggedStepList: ArrayList<LoggedStepData>? = null
    var loggedSpo2List: ArrayList<LoggedSpo2Data>? = null
    var loggedRespirationList: ArrayList<LoggedRespirationData>? = null
    var loggedAccelerometerList: ArrayList<LoggedAccelerometerData>? = null
    var loggedGyroscopeList: ArrayList<LoggedGyroscopeData>? = null

    fun build() = LoggingResult(this)
  }

  /**
   * Returns true if any list has at least one element or the superclass reports data. A null list
   * and an empty list count the same here.
   */
  override fun hasData(): Boolean {
    return (!loggedHeartRateList.isNullOrEmpty())
        .or(!loggedBBIList.isNullOrEmpty())
        .or(!loggedSpo2List.isNullOrEmpty())
        .or(!loggedStepList.isNullOrEmpty())
        .or(!loggedStressList.isNullOrEmpty())
        .or(!loggedZeroCrossingList.isNullOrEmpty())
        .or(!loggedRespirationList.isNullOrEmpty())
        .or(!loggedAccelerometerList.isNullOrEmpty())
        .or(!loggedGyroscopeList.isNullOrEmpty())
        .or(super.hasData())
  }

  /**
   * With a null frequency, the stored list is returned as is. Otherwise interpolateList resamples
   * it at the given frequency using timeScale 1.0.
   */
  fun getLoggedAccelerometerList(interpolationFrequency: InterpolationFrequency?): List<LoggedAccelerometerData>? {
    interpolationFrequency?.apply {
      return LoggedAccelerometerData.interpolateList(loggedAccelerometerList, frequency, timeScale) as List<LoggedAccelerometerData>
    }
    return loggedAccelerometerList
  }

  /**
   * Rough size in bytes, based on a fixed cost per logged sample.
   */
  fun estimateSize(): Int {
    // Each sample counts as 200 bytes, except accelerometer at 400 and gyroscope at 600, and the
    // superclass state is not counted. For example, 10 heart rate, 5 accelerometer and 2 gyroscope
    // samples give 2000 + 2000 + 1200 = 5200.
    return (loggedBBIList?.size ?: 0) * 200 +
        (loggedHeartRateList?.size ?: 0) * 200 +
        (loggedSpo2List?.size ?: 0) * 200 +
        (loggedAccelerometerList?.size ?: 0) * 400 +
        (loggedRespirationList?.size ?: 0) * 200 +
        (loggedStepList?.size ?: 0) * 200 +
        (loggedStressList?.size ?: 0) * 200 +
        (loggedZeroCrossingList?.size ?: 0) * 200 +
        (loggedGyroscopeList?.size ?: 0) * 600
  }

  /**
   * Only the nine lists are compared, so two results that differ only in superclass state are
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is LoggingResult) return false
    if (!listsEqual(loggedBBIList, other.loggedBBIList)) return false
    if (!listsEqual(loggedZeroCrossingList, other.loggedZeroCrossingList)) return false
    if (!listsEqual(loggedHeartRateList, other.loggedHeartRateList)) return false
    if (!listsEqual(loggedSpo2List, other.loggedSpo2List)) return false
    if (!listsEqual(loggedStepList, other.loggedStepList)) return false
    if (!listsEqual(loggedStressList, other.loggedStressList)) return false
    if (!listsEqual(loggedRespirationList, other.loggedRespirationList)) return false
    if (!listsEqual(loggedAccelerometerList, other.loggedAccelerometerList)) return false
    if (!listsEqual(loggedGyroscopeList, other.loggedGyroscopeList)) return false
    return true
  }

  /**
   * Element-wise comparison; two null lists are equal, a null and a non-null list are not.
   */
  private fun listsEqual(first: List<*>?, second: List<*>?): Boolean {
    // Two null lists match, but a null list never matches a non-null one, even an empty one.
    if (first == null && second == null) return true
    if (first == null || second == null) return false
    if (first.size != second.size) return false
    // forEachIndexed is inline, so the return inside the lambda exits listsEqual at the first
    // mismatched element.
    first.forEachIndexed { index, item ->
      if (second[index] != item) return false
    }
    return true
  }

  override fun hashCode(): Int {
    // Each list's element-based hash is folded in with the factor 31, and a null list counts as 0.
    // Lists that listsEqual accepts therefore give equal hashes, which keeps hashCode consistent
    // with equals.
    var result = loggedBBIList?.hashCode() ?: 0
    result = 31 * result + (loggedZeroCrossingList?.hashCode() ?: 0)
    result = 31 * result + (loggedHeartRateList?.hashCode() ?: 0)
    result = 31 * result + (loggedStressList?.hashCode() ?: 0)
    result = 31 * result + (loggedStepList?.hashCode() ?: 0)
    result = 31 * result + (loggedSpo2List?.hashCode() ?: 0)
    result = 31 * result + (loggedRespirationList?.hashCode() ?: 0)
    result = 31 * result + (loggedAccelerometerList?.hashCode() ?: 0)
    result = 31 * result + (loggedGyroscopeList?.hashCode() ?: 0)
    return result
  }

  /**
   * writeTypedList marks a null list so that createTypedArrayList rebuilds it as null, keeping
   * null distinct from empty across a parcel round trip.
   */
  override fun writeToParcel(dest: Parcel, flags: Int) {
    dest.writeTypedList(loggedBBIList)
    dest.writeTypedList(loggedHeartRateList)
    dest.writeTypedList(loggedZeroCrossingList)
    dest.writeTypedList(loggedStressList)
    dest.writeTypedList(loggedStepList)
    dest.writeTypedList(loggedSpo2List)
    dest.writeTypedList(loggedRespirationList)
    dest.writeTypedList(loggedAccelerometerList)
    dest.writeTypedList(loggedGyroscopeList)
    // The superclass state is written after the lists, matching the readFromParcel call at the end
    // of the parcel constructor.
    super.writeToParcel2(dest)
  }

  /**
   * Returning 0 declares that the parcel carries no file descriptors.
   */
  override fun describeContents(): Int {
    return 0
  }

  /**
   * The companion is named CREATOR, which is the field Android's Parcelable mechanism looks up to
   * rebuild instances. newArray returns an array filled with nulls.
   */
  companion object CREATOR : Parcelable.Creator<LoggingResult> {
    override fun createFromParcel(parcel: Parcel): LoggingResult {
      return LoggingResult(parcel)
    }

    override fun newArray(size: Int): Array<LoggingResult?> {
      return arrayOfNulls(size)
    }
  }
}
