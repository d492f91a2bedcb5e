/*
 * Holds one beat-to-beat interval sample tied to a device address and a millisecond timestamp,
 * with value equality and a Parcelable form. equals and hashCode use the same three fields, so two
 * logs with the same address, timestamp and interval act as the same key in sets and maps.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;

import java.util.Objects;

@Deprecated
public class HeartRateVariabilityLog implements Marker, Parcelable {

    public static final Creator<HeartRateVariabilityLog> CREATOR = new Creator<HeartRateVariabilityLog>() {
        @Override
        public HeartRateVariabilityLog createFromParcel(Parcel in) {
            // A null Parcel yields a null log rather than a new instance.
            return (in != null ? new HeartRateVariabilityLog(in) : null);
        }

        @Override
        public HeartRateVariabilityLog[] newArray(int size) {
            return new HeartRateVariabilityLog[size];
        }
    };

    private final String macAddress;
    private final long timestampMs;
    private final int beatBeatInterval;

    @Override
    public boolean equals(Object o) {
        // Equality requires the exact same runtime class, so a subclass instance never equals a
        // HeartRateVariabilityLog even when all fields match.
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        HeartRateVariabilityLog that = (HeartRateVariabilityLog) o;
        return timestampMs == that.timestampMs
            && beatBeatInterval == that.beatBeatInterval
            && macAddress.equals(that.macAddress);
    }

    public int getBeatBeatInterval() {
        return beatBeatInterval;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public long getTimestampMs() {
        return timestampMs;
    }

    @Override
    public int hashCode() {
        // Hashes the same three fields that equals compares, so equal logs always produce equal
        // hash codes.
        return Objects.hash(macAddress, timestampMs, beatBeatInterval);
    }

    @Override
    public String toString() {
        return (
            "HeartRateVariabilityLog{" +
            "mMacAddress='" +
            macAddress +
            '\'' +
            ", mTimestampMs=" +
            timestampMs +
            ", mBeatBeatInterval=" +
            beatBeatInterval +
            '}'
        );
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written in the order the private Parcel constructor reads them: address, timestamp, then
        // interval.
        dest.writeString(macAddress);
        dest.writeLong(timestampMs);
        dest.writeInt(beatBeatInterval);
    }

    public HeartRateVariabilityLog(String macAddress, long timestampMs, int beatBeatInterval) {
        this.macAddress = macAddress;
        this.timestampMs = timestampMs;
        this.beatBeatInterval = beatBeatInterval;
    }

    /**
     * This constructor is private, so only CREATOR rebuilds instances from a Parcel.
     */
    private HeartRateVariabilityLog(Parcel in) {
        macAddress = in.readString();
        timestampMs = in.readLong();
        beatBeatInterval = in.readInt();
    }
}
