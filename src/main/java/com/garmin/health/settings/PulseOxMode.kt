/*
 * Maps pulse-ox modes to integer codes for parcels. Decoding goes through fromValue, so an unknown
 * code becomes INVALID rather than failing.
 */
package com.garmin.health.settings

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.AcclimationMode

enum class PulseOxMode(val value: Int) : Parcelable {
  OFF(0),
  SLEEP_TRACKING(2),
  ALL_DAY(3),
  INVALID(AcclimationMode.DEFAULT_MODE.toInt());

  constructor(parcel: Parcel) : this(parcel.readInt())

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(value)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object {
    @JvmField
    val CREATOR = object : Parcelable.Creator<PulseOxMode> {
      override fun createFromParcel(parcel: Parcel): PulseOxMode {
        // Reads the single Int that writeToParcel wrote.
        return fromValue(parcel.readInt())
      }

      override fun newArray(size: Int): Array<PulseOxMode?> {
        return arrayOfNulls(size)
      }
    }

    /**
     * A null value or any code other than 0, 2 or 3 yields INVALID; for example, 1 returns
     * INVALID.
     */
    fun fromValue(value: Int?): PulseOxMode {
      return try {
        when (value) {
          OFF.value -> OFF
          SLEEP_TRACKING.value -> SLEEP_TRACKING
          ALL_DAY.value -> ALL_DAY
          else -> INVALID
        }
      } catch (e: NullPointerException) {
        INVALID
      }
    }
  }
}
