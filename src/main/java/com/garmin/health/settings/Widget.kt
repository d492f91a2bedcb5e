/*
 * Describes one widget by name, enabled and required flags, and row ID, and carries it across
 * Android parcels. The Parcel constructor reads the fields in the order writeToParcel writes them,
 * and a missing name reads back as an empty string.
 */
package com.garmin.health.settings

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.ParcelHelper

class Widget(val name: String, enabled: Boolean, val required: Boolean, var rowID: Int) :
  Parcelable {

  // A required widget is always enabled
  val enabled: Boolean = enabled || required

  constructor(parcel: Parcel) : this(
    parcel.readString() ?: "",
    ParcelHelper.readBoolean(parcel),
    ParcelHelper.readBoolean(parcel),
    parcel.readInt()
  ) {}

  override fun writeToParcel(parcel: Parcel, flags: Int) {
    parcel.writeString(name)
    // Writes the derived enabled value, so a required widget comes back enabled after reading.
    ParcelHelper.writeBoolean(parcel, enabled)
    ParcelHelper.writeBoolean(parcel, required)
    parcel.writeInt(rowID)
  }

  override fun describeContents(): Int {
    return 0
  }

  companion object CREATOR : Parcelable.Creator<Widget> {
    override fun createFromParcel(parcel: Parcel): Widget {
      return Widget(parcel)
    }

    override fun newArray(size: Int): Array<Widget?> {
      return arrayOfNulls(size)
    }
  }
}
