/*
 * Holds a zero-crossing deadband value and an on/off flag, with Gson names for JSON. Its parcel
 * form must be read by the Parcel constructor in the same order writeToParcel writes it.
 */
package com.garmin.health.customlog

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

class ZeroCrossingConfiguration(
  @SerializedName("deadbandValue") val deadbandValue: Short,
  @SerializedName("deadbandEnabled") val deadbandEnabled: Boolean
) : Parcelable {

  /**
   * The Short travels as an Int and the flag as one byte, and any nonzero byte reads back as true.
   */
  constructor(parcel: Parcel) : this(
    parcel.readInt().toShort(),
    parcel.readByte() != 0.toByte()) {
  }

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeInt(deadbandValue.toInt())
    parcel.writeByte(if (deadbandEnabled) 1 else 0)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<ZeroCrossingConfiguration> {
    override fun createFromParcel(parcel: Parcel): ZeroCrossingConfiguration {
      return ZeroCrossingConfiguration(parcel)
    }

    override fun newArray(size: Int): Array<ZeroCrossingConfiguration?> {
      return arrayOfNulls(size)
    }
  }
}
