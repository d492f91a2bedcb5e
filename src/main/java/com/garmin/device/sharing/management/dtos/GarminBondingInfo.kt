/*
 * Holds bonding key material as three Base64 strings for Gson and parcelling. Getters decode each
 * string to bytes through KeyEncoder on every access.
 */
package com.garmin.device.sharing.management.dtos

import android.os.Parcel
import android.os.Parcelable
import com.garmin.health.KeyEncoder
import com.google.gson.annotations.SerializedName

data class GarminBondingInfo(@SerializedName("encryptionDiversifier") val encryptionDiversifierBase64: String?,
                             @SerializedName("rand") val randBase64: String?,
                             @SerializedName("longTermKey") val longTermKeyBase64: String?) : Parcelable {

    val encryptionDiversifierBytes get() = KeyEncoder.decode(encryptionDiversifierBase64)
    val longTermKeyBytes get() = KeyEncoder.decode(longTermKeyBase64)
    val randBytes get() = KeyEncoder.decode(randBase64)

    /**
     * True only when all three strings are non-null; empty strings still count as present.
     */
    val isComplete get() = encryptionDiversifierBase64 != null && randBase64 != null && longTermKeyBase64 != null

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeString accepts null, so absent fields survive the round trip. createFromParcel must
        // read the fields in this same order: diversifier, rand, key.
        dest.writeString(encryptionDiversifierBase64)
        dest.writeString(randBase64)
        dest.writeString(longTermKeyBase64)
    }

    companion object CREATOR : Parcelable.Creator<GarminBondingInfo> {
        override fun createFromParcel(source: Parcel) = GarminBondingInfo(
            source.readString(), source.readString(), source.readString())

        override fun newArray(size: Int): Array<GarminBondingInfo?> = arrayOfNulls(size)
    }
}
