/*
 * Holds an immutable pair of a handshake mode and an optional Boolean starting value, and carries
 * it across a Parcel. The mode travels as its enum name and the value through writeValue; either
 * may be null. equals and hashCode compare both parts, so a setting equals itself after a round
 * trip.
 */
package com.garmin.device.pairing.setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * How one feature is treated during the handshake: its mode and the value it starts with (null
 * when none is given).
 */
public class HandshakeSetting implements Parcelable {
    private final HandshakeOptions.SettingMode mode;
    private final Boolean value;

    public HandshakeSetting(HandshakeOptions.SettingMode mode, Boolean value) {
        this.mode = mode;
        this.value = value;
    }

    public HandshakeOptions.SettingMode getMode() {
        return mode;
    }

    public Boolean getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mode == null ? null : mode.name());
        dest.writeValue(value);
    }

    public static final Creator<HandshakeSetting> CREATOR = new Creator<HandshakeSetting>() {
        @Override
        public HandshakeSetting createFromParcel(Parcel in) {
            // Reads must follow the order of writeToParcel, the mode string first and the value
            // second, because a Parcel is read in sequence.
            String mode = in.readString();
            // valueOf throws IllegalArgumentException for a name that SettingMode lacks; the null
            // check keeps an absent mode null.
            return new HandshakeSetting(mode == null ? null : HandshakeOptions.SettingMode.valueOf(mode),
                    (Boolean) in.readValue(Boolean.class.getClassLoader()));
        }

        @Override
        public HandshakeSetting[] newArray(int size) {
            return new HandshakeSetting[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        HandshakeSetting that = (HandshakeSetting) o;
        return mode == that.mode && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mode, value);
    }
}
