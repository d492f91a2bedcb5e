/*
 * Parcelable holder for a Throwable. writeToParcel stores it with writeSerializable, and CREATOR
 * rebuilds instances through the protected Parcel constructor, which reads it back.
 */
package com.garmin.health;

import android.os.Parcel;
import android.os.Parcelable;

public class GHException implements Parcelable {
    private final Throwable reason;

    public static final Creator<GHException> CREATOR = new Creator<GHException>() {
        @Override
        public GHException createFromParcel(Parcel in) {
            return new GHException(in);
        }

        @Override
        public GHException[] newArray(int size) {
            return new GHException[size];
        }
    };

    public GHException(final Throwable optional) {
        this.reason = optional;
    }

    public Throwable getReason() {
        return reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(reason);
    }

    protected GHException(Parcel in) {
        // The cast expects the parcel to hold the Serializable Throwable that writeToParcel wrote.
        Throwable reason = (Throwable) in.readSerializable();
        this.reason = reason;
    }
}
