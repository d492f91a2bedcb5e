/*
 * Immutable record of one respiration value for a device at a timestamp. It can be passed between
 * Android components through Parcel: writeToParcel and the protected Parcel constructor handle the
 * fields in the same fixed order, and CREATOR hands the Parcel to that constructor.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;

/**
 * RespirationLog is a database DTO representing respiration value at a given time.
 */
@Deprecated
public class RespirationLog implements Parcelable, Marker {

    private final String macAddress;
    private final long timestamp;
    private final float respirationValue;

    public RespirationLog(String macAddress, long timestamp, float respirationValue) {
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        this.respirationValue = respirationValue;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public float getRespirationValue() {
        return respirationValue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order string, long, float must match the reads in the Parcel constructor; any change
        // has to be made on both sides.
        dest.writeString(this.macAddress);
        dest.writeLong(this.timestamp);
        dest.writeFloat(this.respirationValue);
    }

    protected RespirationLog(Parcel in) {
        this.macAddress = in.readString();
        this.timestamp = in.readLong();
        this.respirationValue = in.readFloat();
    }

    public static final Parcelable.Creator<RespirationLog> CREATOR = new Parcelable.Creator<RespirationLog>() {
        @Override
        public RespirationLog createFromParcel(Parcel source) {
            return new RespirationLog(source);
        }

        @Override
        public RespirationLog[] newArray(int size) {
            return new RespirationLog[size];
        }
    };
}
