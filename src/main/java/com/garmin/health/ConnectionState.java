/*
 * Lets the two states travel in Parcels by writing the constant's name and reading it back with
 * valueOf.
 */
package com.garmin.health;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The connection state of a device.
 */
public enum ConnectionState implements Parcelable {
    /**
     * The device is connected.
     */
    CONNECTED,

    /**
     * The device is not connected.
     */
    DISCONNECTED;

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<ConnectionState> CREATOR = new Creator<ConnectionState>() {
        @Override public ConnectionState createFromParcel(Parcel in) {
            // A name no constant has throws IllegalArgumentException, and a null string throws
            // NullPointerException, so both sides need the same constant names.
            return ConnectionState.valueOf(in.readString());
        }

        @Override public ConnectionState[] newArray(int size) {
            return new ConnectionState[size];
        }
    };
}
