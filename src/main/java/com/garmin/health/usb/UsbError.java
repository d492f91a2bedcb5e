/*
 * Failure categories for USB sync and file operations, parceled by constant name rather than by
 * ordinal.
 */
package com.garmin.health.usb;

import android.os.Parcel;
import android.os.Parcelable;

public enum UsbError implements Parcelable {
    OTHER,
    SYNC_ALREADY_IN_PROGRESS,
    SDK_NOT_INITIALIZED,
    DEVICE_NOT_PREVIOUSLY_PAIRED,
    SYNC_PROCESSING_FAILED,
    SYNC_INITIALIZATION_FAILED,
    FILE_TRANSFER_FAILED,
    DATA_PERSISTENCE_ERROR,
    FILE_DELETION_ERROR,
    FILE_ENUMERATION_ERROR,
    FILE_UPLOAD_ERROR,
    ;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name());
    }

    public static final Creator<UsbError> CREATOR = new Creator<UsbError>() {
        @Override
        public UsbError createFromParcel(Parcel source) {
            // valueOf throws IllegalArgumentException for an unknown name, so renaming a constant
            // breaks reading parcels that hold the old name; reordering the constants does not.
            return UsbError.valueOf(source.readString());
        }

        @Override
        public UsbError[] newArray(int size) {
            return new UsbError[size];
        }
    };
}
