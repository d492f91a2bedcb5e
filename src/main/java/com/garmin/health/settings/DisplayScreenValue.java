package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * Class represents display screen settings
 */
public final class DisplayScreenValue implements Parcelable {
    /**
     * There is no public constructor and there are no setters, so instances come only from a
     * Parcel or from Gson filling these fields by name. The serialized names therefore have to
     * stay as they are.
     */
    @SerializedName("screen")
    private String screen;

    @SerializedName("value")
    private int value;

    /**
     * {@inheritDoc}
     */
    @Override public boolean equals(Object rhs) {
        if (this == rhs) return true;
        // This needs the exact class rather than instanceof. Equality then needs both the screen
        // name, null included, and the value to match.
        if (rhs == null || DisplayScreenValue.class != rhs.getClass()) {
            return false;
        }

        DisplayScreenValue that = (DisplayScreenValue)rhs;
        return this.value == that.value && Objects.equals(screen, that.screen);
    }

    /**
     * @see Object#hashCode()
     */
    @Override public int hashCode() {
        return Objects.hash(screen, value);
    }

    /**
     * Returns string representing screen name
     *
     * @return string representing screen name
     */
    public String screen() {
        return screen;
    }

    /**
     * Returns int representing value
     *
     * @return int representing value
     */
    public int value() {
        return value;
    }

    /**
     * @see Parcelable#describeContents()
     */
    @Override public int describeContents() {
        return 0;
    }

    /**
     * @see Parcelable#writeToParcel(Parcel, int)
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        // The parcel constructor reads these back in this same order.
        dest.writeString(screen);
        dest.writeInt(value);
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<DisplayScreenValue> CREATOR = new Creator<DisplayScreenValue>() {
        @Override public DisplayScreenValue createFromParcel(Parcel in) {
            return new DisplayScreenValue(in);
        }

        @Override public DisplayScreenValue[] newArray(int size) {
            return new DisplayScreenValue[size];
        }
    };

    /**
     * Parcel constructor
     * @param parcel Parcel to read from
     */
    private DisplayScreenValue(Parcel parcel) {
        screen = parcel.readString();
        value = parcel.readInt();
    }

}
