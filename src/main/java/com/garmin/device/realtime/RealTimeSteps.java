/*
 * Turns a little-endian step packet from the device into an immutable step count, optional step
 * goal and local receipt time, and carries those three values across Android Parcels. The byte
 * constructor parses device data, while CREATOR rebuilds an instance from what writeToParcel
 * wrote.
 */
package com.garmin.device.realtime;

import android.os.Parcel;
import android.os.Parcelable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;

/**
 * Contains data about the current live steps.
 */
public final class RealTimeSteps implements Parcelable {

    /** Live step count. */
    public int getCurrentStepCount() {
        return currentStepCount;
    }

    /** The users current step goal, or -1 if the device did not send one. */
    public int getCurrentStepGoal() {
        return currentStepGoal;
    }

    /** Timestamp of when this step count was taken, in millis since Unix Epoch. */
    public long getLastUpdated() {
        return lastUpdated;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        // The write order must match the reads in the Parcel constructor, or fields come back
        // swapped.
        dest.writeInt(currentStepCount);
        dest.writeInt(currentStepGoal);
        dest.writeLong(lastUpdated);
    }

    RealTimeSteps(byte[] data) {
        // The step count needs bytes 0 to 3, so shorter packets are rejected.
        if (data.length < 4) {
            throw new IllegalArgumentException("Invalid data length");
        }
        final ByteBuffer byteBuffer = ByteBuffer.wrap(data);
        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
        final IntBuffer stepFields = byteBuffer.asIntBuffer();
        currentStepCount = stepFields.get(0);
        // The goal is read only when bytes 4 to 7 exist; a 6-byte packet yields a count and a goal
        // of -1, and its last two bytes are ignored.
        if (data.length >= 8) {
            currentStepGoal = stepFields.get(1);
        } else {
            currentStepGoal = -1;
        }
        // This is the phone's clock at parse time, not a device timestamp.
        lastUpdated = System.currentTimeMillis();
    }

    private RealTimeSteps(Parcel in) {
        currentStepCount = in.readInt();
        currentStepGoal = in.readInt();
        lastUpdated = in.readLong();
    }

    public static final Creator<RealTimeSteps> CREATOR = new Creator<RealTimeSteps>() {
        @Override
        public RealTimeSteps createFromParcel(Parcel parcel) {
            return new RealTimeSteps(parcel);
        }

        @Override
        public RealTimeSteps[] newArray(int i) {
            return new RealTimeSteps[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    private final int currentStepCount;
    private final int currentStepGoal;
    private final long lastUpdated;
}
