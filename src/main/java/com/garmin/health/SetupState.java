/*
 * A Parcelable enum of four setup states that crosses process boundaries as the constant's name,
 * not as its ordinal.
 */
package com.garmin.health;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The setup state of a paired device.
 */
public enum SetupState implements Parcelable {
    /**
     * Setup has not finished and is waiting to continue.
     */
    WAITING_UNFINISHED,

    /**
     * Setup is running.
     */
    IN_PROGRESS,

    /**
     * Setup is complete.
     */
    COMPLETE,

    /**
     * The Health SDK service is disconnected, so the state is unknown.
     */
    SERVICE_DISCONNECTED_UNKNOWN;

    @Override public int describeContents() {
        return 0;
    }

    /**
     * Writing name() keeps a parcel readable even if the constants are reordered; createFromParcel
     * reads the same string back.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<SetupState> CREATOR = new Creator<SetupState>() {
        @Override public SetupState createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for a name that no constant has, and
            // NullPointerException if the parcel yields null.
            return SetupState.valueOf(in.readString());
        }

        @Override public SetupState[] newArray(int size) {
            return new SetupState[size];
        }
    };
}
