package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * This class acts as a container for all of a device's settings, including {@link UserSettings},
 * {@link DeviceSettings}, and {@link UnitSettings}.
 *
 * Each update method returns a new {@link Settings} object holding the given sub-group of
 * settings, and marks the settings as dirty when that sub-group changed.
 */
@SuppressWarnings("WeakerAccess, unused")
public final class Settings implements Parcelable {

    /**
     * The sub-groups are final. To change one, call an update method and use the Settings object
     * it returns.
     */
    @SerializedName("userSettings")
    private final UserSettings userSettings;

    @SerializedName("deviceSettings")
    private final DeviceSettings deviceSettings;

    @SerializedName("unitSettings")
    private final UnitSettings unitSettings;

    /**
     * Not final: the update methods and setDirtyFlag change it in place.
     */
    @SerializedName("areSettingsDirty")
    private boolean areSettingsDirty;

    /**
     * Gets a boolean representing if the settings have been modified
     *
     * @return boolean representing if the settings have been modified
     */
    public boolean areSettingsDirty() {
        return areSettingsDirty;
    }

    /**
     * Gets the device settings
     *
     * @return the device settings
     */
    public DeviceSettings deviceSettings() {
        return deviceSettings;
    }

    /**
     * Modifies boolean to represent if the settings have been modified
     *
     * @param hasSettingsFile boolean inputted to set whether the settings have been modified
     */
    public void setDirtyFlag(boolean hasSettingsFile) {
        areSettingsDirty = hasSettingsFile;
    }

    /**
     * Gets unit settings
     *
     * @return unit settings
     */
    public UnitSettings unitSettings() {
        return unitSettings;
    }

    /**
     * Updates device settings
     *
     * @param deviceSettings new device settings
     * @return the new Settings object
     */
    public Settings updateDeviceSettings(DeviceSettings deviceSettings) {
        // The flag is set on this instance before copying, so both this object and the returned
        // one become dirty. It is never cleared here; only setDirtyFlag(false) does that.
        if (!Objects.equals(deviceSettings, this.deviceSettings)) {
            areSettingsDirty = true;
        }
        return new Settings(this.userSettings, deviceSettings, this.unitSettings, this.areSettingsDirty);
    }

    /**
     * Updates unit settings
     *
     * @param unitSettings new unit settings
     * @return the new Settings object
     */
    public Settings updateUnitSettings(UnitSettings unitSettings) {
        // UnitSettings does not override equals. Any different instance therefore counts as a
        // change, even with identical values.
        if (!Objects.equals(unitSettings, this.unitSettings)) {
            areSettingsDirty = true;
        }
        return new Settings(this.userSettings, this.deviceSettings, unitSettings, this.areSettingsDirty);
    }

    /**
     * Updates user settings
     *
     * @param userSettings new user settings
     * @return the new Settings object
     */
    public Settings updateUserSettings(UserSettings userSettings) {
        // UserSettings does not override equals either. Only passing this same instance, or null
        // for null, avoids marking dirty.
        if (!Objects.equals(userSettings, this.userSettings)) {
            areSettingsDirty = true;
        }
        return new Settings(userSettings, this.deviceSettings, this.unitSettings, this.areSettingsDirty);
    }

    /**
     * Gets user settings
     *
     * @return user settings
     */
    public UserSettings userSettings() {
        return userSettings;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order must match the parcel constructor. writeParcelable records each class name and
        // allows null sub-groups.
        dest.writeParcelable(userSettings, flags);
        dest.writeParcelable(deviceSettings, flags);
        dest.writeParcelable(unitSettings, flags);
        ParcelHelper.writeBoolean(dest, areSettingsDirty);
    }

    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel source) {
            return new Settings(source);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    Settings(UserSettings userSettings, DeviceSettings deviceSettings, UnitSettings unitSettings, boolean areSettingsDirty) {
        this.userSettings = userSettings;
        this.deviceSettings = deviceSettings;
        this.unitSettings = unitSettings;
        this.areSettingsDirty = areSettingsDirty;
    }

    private Settings(Parcel in) {
        // Each read needs the matching class loader to resolve the recorded class name.
        userSettings = in.readParcelable(UserSettings.class.getClassLoader());
        deviceSettings = in.readParcelable(DeviceSettings.class.getClassLoader());
        unitSettings = in.readParcelable(UnitSettings.class.getClassLoader());
        areSettingsDirty = ParcelHelper.readBoolean(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
