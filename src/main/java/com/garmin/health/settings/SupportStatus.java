package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * This enum represents the support and connection state of a device feature.
 */
@SuppressWarnings({"WeakerAccess", "unused"})
public enum SupportStatus implements Parcelable {
    /**
     * The device does not support this feature.
     */
    NOT_SUPPORTED,

    /**
     * This feature has been disabled by the user.
     */
    @Deprecated
    DISABLED,

    /**
     * This feature is enabled and supported by the device.
     */
    ENABLED,

    /**
     * This feature is currently disconnected.
     */
    DISCONNECTED_UNKNOWN,

    /**
     * The feature is waiting before it can connect.
     */
    WAITING_UNKNOWN,

    /**
     * This feature is currently disconnected and in the process of reconnecting.
     */
    RECONNECTING_UNKNOWN;

    /**
     * {@inheritDoc}
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * {@inheritDoc}
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        // Parcelled by constant name, not ordinal. Reordering constants is harmless, but renaming
        // or removing one, DISABLED included, breaks reading parcels that hold it.
        dest.writeString(name());
    }

    public static final Creator<SupportStatus> CREATOR = new Creator<SupportStatus>() {
        @Override public SupportStatus createFromParcel(Parcel in) {
            // valueOf throws IllegalArgumentException for an unknown name and NullPointerException
            // for a null one.
            return SupportStatus.valueOf(in.readString());
        }

        @Override public SupportStatus[] newArray(int size) {
            return new SupportStatus[size];
        }
    };
}
