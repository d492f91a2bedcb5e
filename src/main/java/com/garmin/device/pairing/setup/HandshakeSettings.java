/*
 * Collects one HandshakeSetting per integer level in a TreeMap and carries the collection across a
 * Parcel. Writing emits the entry count and then each level with its setting in ascending level
 * order, and the CREATOR reads them back in that same sequence. copy creates a new map that holds
 * the same setting objects, and those objects have only final fields.
 */
package com.garmin.device.pairing.setup;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The handshake settings by {@link HandshakeOptions.SettingLevel}.
 */
public class HandshakeSettings implements Parcelable {
    private final Map<Integer, HandshakeSetting> settings = new TreeMap<>();

    public HandshakeSettings() {
    }

    public void put(int level, HandshakeSetting setting) {
        // put replaces any earlier setting of the same level. A null setting is stored as a value,
        // and get reads it back as null.
        settings.put(level, setting);
    }

    /**
     * @return the setting of the level, or null if none was set
     */
    public HandshakeSetting get(int level) {
        return settings.get(level);
    }

    public HandshakeSettings copy() {
        HandshakeSettings copy = new HandshakeSettings();
        copy.settings.putAll(settings);
        return copy;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(settings.size());
        for (Map.Entry<Integer, HandshakeSetting> entry : settings.entrySet()) {
            dest.writeInt(entry.getKey());
            dest.writeParcelable(entry.getValue(), flags);
        }
    }

    public static final Creator<HandshakeSettings> CREATOR = new Creator<HandshakeSettings>() {
        @Override
        public HandshakeSettings createFromParcel(Parcel in) {
            HandshakeSettings result = new HandshakeSettings();
            // The loop counts down from the written size, so a size of 0 leaves the map empty.
            for (int i = in.readInt(); i > 0; i--) {
                int level = in.readInt();
                result.settings.put(level, in.readParcelable(HandshakeSetting.class.getClassLoader()));
            }
            return result;
        }

        @Override
        public HandshakeSettings[] newArray(int size) {
            return new HandshakeSettings[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o != null && getClass() == o.getClass() && Objects.equals(settings, ((HandshakeSettings) o).settings);
    }

    @Override
    public int hashCode() {
        return settings.hashCode();
    }
}
