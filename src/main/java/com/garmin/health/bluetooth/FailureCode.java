/*
 * Parcelable set of connection and pairing failure reasons that travels as its constant name:
 * writeToParcel writes name() and CREATOR reads it back through valueOf.
 */
package com.garmin.health.bluetooth;

import android.os.Parcel;
import android.os.Parcelable;

public enum FailureCode implements Parcelable {
    BLE_CONNECTION_STATE_FAILURE,
    BLE_DISCOVER_SERVICE_FAILURE,
    BLE_NULL_GATT_HANDLE,
    AUTHENTICATION_EXCEPTION,
    BLE_CONNECTION_TIMEOUT,
    BLE_NOT_AVAILABLE,
    MULTI_LINK_INITIALIZATION_FAILURE,
    NO_FAILURE,
    RECONNECT_STRATEGY_FAILED,
    UPDATE_SETTINGS_FAILED;
    public static final Creator<FailureCode> CREATOR = new Creator<FailureCode>() {
        @Override
        public FailureCode createFromParcel(Parcel source) {
            // valueOf looks the constant up by name, so a parcel holding a name that no longer
            // exists throws IllegalArgumentException here. Reordering the constants does not
            // affect parcels.
            return FailureCode.valueOf(source.readString());
        }

        @Override
        public FailureCode[] newArray(int size) {
            return new FailureCode[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name());
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
