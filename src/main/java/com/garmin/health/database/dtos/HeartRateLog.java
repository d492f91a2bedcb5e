/*
 * Holds one heart-rate reading for a device address and timestamp, normalizing its inputs at
 * construction and passing them across processes as a Parcelable. The constructor replaces the
 * protocol's invalid heart-rate marker with -1 and reduces the raw status to a LockStatus ordinal,
 * which getStatus maps back to the enum.
 */
package com.garmin.health.database.dtos;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.Marker;
import com.garmin.health.ProtocolConstants2;

@Deprecated
public class HeartRateLog implements Marker, Parcelable {

    public static final Creator<HeartRateLog> CREATOR = new Creator<HeartRateLog>() {
        @Override
        public HeartRateLog createFromParcel(Parcel in) {
            return new HeartRateLog(in);
        }

        @Override
        public HeartRateLog[] newArray(int size) {
            return new HeartRateLog[size];
        }
    };

    private final String macAddress;
    private final long timestamp;
    private final int heartRate;
    private final short statusValue; // Store enum ordinal

    public enum LockStatus {
        SEARCHING, LOCKED;
    }

    public HeartRateLog(String macAddress, long timestamp, int heartRate,
        short statusValue) {
        this.macAddress = macAddress;
        this.timestamp = timestamp;
        // A reading equal to the short value of ProtocolConstants2.INVALID_HEART_RATE is stored as
        // -1, and every other value is kept as given.
        this.heartRate = (heartRate == ProtocolConstants2.INVALID_HEART_RATE.shortValue()) ? -1 : heartRate;
        // Only a raw status of 1 becomes LOCKED (ordinal 1). A status of 0, 2 or any other value
        // becomes SEARCHING (ordinal 0).
        this.statusValue = (short) ((statusValue == 1) ? LockStatus.LOCKED.ordinal() : LockStatus.SEARCHING.ordinal());
    }

    public int getHeartRate() {
        return heartRate;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public LockStatus getStatus() {
        return LockStatus.values()[statusValue];
    }

    /**
     * Returns the LockStatus ordinal, cast to a short.
     */
    public short getStatusValue() {
        return statusValue;
    }

    public long getTimestamp() {
        return timestamp;
    }

    // Parcelable methods
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order must match the Parcel constructor. The status ordinal is written as an
        // int and narrowed back to short when it is read.
        dest.writeString(macAddress);
        dest.writeLong(timestamp);
        dest.writeInt(heartRate);
        dest.writeInt(statusValue);
    }

    protected HeartRateLog(Parcel in) {
        macAddress = in.readString();
        timestamp = in.readLong();
        heartRate = in.readInt();
        statusValue = (short) in.readInt();
    }
}
