package com.garmin.health.settings;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.garmin.health.internal.RemoteDeviceSettingsSchema;
import com.garmin.health.utilities.ParcelVolatile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * DeviceSettings is a user facing object, which represents all settings that can be manipulated on a device.
 * This object is used for both retrieving and setting these settings on a device
 */
@ParcelVolatile
public final class DeviceSettings implements Parcelable {

    /**
     * These strings are the Gson keys. Renaming a Java field keeps its JSON key, but editing a
     * string changes the JSON form.
     */
    @SerializedName("displayOrientation")
    private final String displayOrientation;
    @SerializedName("displayScreens")
    private final Set<String> displayScreens;
    @SerializedName("watchFace")
    private final String watchFace;
    @SerializedName("moveAlertEnabled")
    private final boolean moveAlertEnabled;
    @SerializedName("screenMode")
    private final String screenMode;
    @SerializedName("backlightSetting")
    private final String backlightSetting;
    @SerializedName("initialDisplayScreen")
    private final String initialDisplayScreen;
    @SerializedName("heartrateEnabled")
    private final boolean heartrateEnabled;
    @SerializedName("autoUploadEnabled")
    private final boolean autoUploadEnabled;
    @SerializedName("autoSyncFrequency")
    private final String autoSyncFrequency;
    /**
     * Serialized as stepsAutoSyncFrequency, not under the field name. autoSyncTime below follows
     * the same pattern.
     */
    @SerializedName("stepsAutoSyncFrequency")
    private final Integer autoSyncSteps;
    @SerializedName("timeAutoSyncFrequency")
    private final Integer autoSyncTime;
    @SerializedName("autoDetectActivity")
    private final boolean autoDetectActivity;
    @SerializedName("deleteUnknownConnectIq")
    private final boolean deleteUnknownConnectIq;
    /**
     * The fields from here on are not final. The schema constructor leaves pulseOxMode,
     * lowSpo2Threshold, abnormalHeartRateThreshold and customText null, and starts alerts empty.
     */
    @SerializedName("pulseOxMode")
    private PulseOxMode pulseOxMode;
    @SerializedName("lowSpo2Threshold")
    private Integer lowSpo2Threshold;
    @SerializedName("alerts")
    private Set<String> alerts;
    @SerializedName("abnormalHeartRateThreshold")
    private Integer abnormalHeartRateThreshold;
    @SerializedName("customText")
    private String customText;
    /**
     * Marked transient, so Gson skips the schema. The Parcel form still carries it as the last
     * entry.
     */
    private final transient RemoteDeviceSettingsSchema settingsSchema;

    DeviceSettings(final DeviceSettingsSchema settingsSchema) {
        // The schema must be a RemoteDeviceSettingsSchema, otherwise this cast throws
        // ClassCastException.
        this.settingsSchema = (RemoteDeviceSettingsSchema) settingsSchema;
        this.displayOrientation = settingsSchema.defaultDisplayOrientation();
        // The display screen set starts as every screen the schema supports.
        this.displayScreens = settingsSchema.supportedScreens();
        this.watchFace = settingsSchema.defaultWatchFace();
        // Move alert and auto activity always start off. Heart rate, auto upload and
        // delete-unknown start on exactly when the schema supports them.
        this.moveAlertEnabled = false;
        this.screenMode = settingsSchema.defaultScreenMode();
        this.backlightSetting = settingsSchema.defaultBacklightSettings();
        this.initialDisplayScreen = settingsSchema.initialDisplayScreen();
        this.heartrateEnabled = settingsSchema.supportsHeartRate();
        this.autoUploadEnabled = settingsSchema.supportsAutoUpload();
        this.autoSyncFrequency = settingsSchema.defaultAutoSyncFrequency();
        this.autoSyncSteps = settingsSchema.defaultStepsAutoSyncFrequency();
        this.autoSyncTime = settingsSchema.defaultTimeAutoSyncFrequency();
        this.autoDetectActivity = false;
        this.deleteUnknownConnectIq = settingsSchema.supportsDeleteUnknownConnectIq();
        this.alerts = new HashSet<>();
    }

    /**
     * Get the abnormal heart rate alert threshold.
     *
     * @return Abnormal heart rate alert threshold value.
     */
    public Integer abnormalHeartRateAlertThreshold() {
        return this.abnormalHeartRateThreshold;
    }

    /**
     * Get all alerts that are currently enabled.
     *
     * @return Set of alerts defined by
     * {@link DeviceSettingsSchema#supportedAlerts()}
     */
    public Set<String> alerts() {
        // Never returns null. A null field reads as an empty set, and the returned view cannot be
        // used to change the stored set.
        return alerts == null ? Collections.emptySet() : Collections.unmodifiableSet(alerts);
    }

    /**
     * Get whether auto activity detection is enabled on the device.
     *
     * @return Returns true if auto activity is enabled or false otherwise.
     */
    public boolean autoActivityEnabled() {
        return autoDetectActivity;
    }

    /**
     * Get the auto sync frequency setting.
     *
     * @return Auto sync frequency setting value.
     */
    public String autoSyncFrequency() {
        return autoSyncFrequency;
    }

    /**
     * Get available options for auto sync frequency setting.
     * @return List of auto sync frequency options
     */
    public List<String> autoSyncFrequencyOptions() {
        // Builds a fresh list on every call, so callers may change it. "CUSTOM" is the value that
        // turns on the step and time range checks in build().
        List<String> options = new ArrayList<>();
        options.add("CUSTOM");
        options.add("FREQUENT");
        options.add("NEVER");
        options.add("OCCASIONALLY");
        options.add("ONCE_PER_DAY");

        return options;
    }

    /**
     * Get the auto sync custom step number frequency setting.
     *
     * @return Auto sync custom step frequency setting value.
     */
    public Integer autoSyncSteps() {
        return autoSyncSteps;
    }

    /**
     * Get the auto sync custom time setting.
     *
     * @return Auto sync custom time setting value.
     */
    public Integer autoSyncTime() {
        return autoSyncTime;
    }

    /**
     * Get whether auto upload to Garmin Connect is enabled on the device.
     *
     * @return Returns true if auto upload is enabled or false otherwise.
     */
    public boolean autoUploadEnabled() {
        return autoUploadEnabled;
    }

    /**
     * Get the backlight setting that will be applied to the device.
     *
     * @return Backlight setting.
     */
    public String backlightSetting() {
        return backlightSetting;
    }

    /**
     * Get the custom text.
     *
     * @return Custom text.
     */
    public String customText() {
        return customText;
    }

    /**
     * Get the display orientation setting from the device.
     *
     * @return Display orientation
     */
    public String displayOrientation() {
        return displayOrientation;
    }

    /**
     * Get available options for display orientation setting.
     * @return List of display orientation options
     */
    public List<String> displayOrientationOptions() {
        // Builds a fresh list on every call. build() does not check displayOrientation against
        // these values.
        List<String> options = new ArrayList<>();
        options.add("LANDSCAPE");
        options.add("LANDSCAPE_FLIPPED");
        options.add("PORTRAIT");
        options.add("PORTRAIT_FLIPPED");
        return options;
    }

    /**
     * Get the display screens from the device.
     *
     * @return Set of supported display screens.
     */
    public Set<String> displayScreens() {
        // Same null handling and read-only view as alerts().
        return displayScreens == null ? Collections.emptySet() : Collections.unmodifiableSet(displayScreens);
    }

    /**
     * Create a builder that is populated from current settings.
     *
     * @return Builder.
     */
    public Builder edit() {
        // The builder reuses this object's schema, so build() validates the copy against the same
        // device capabilities.
        Builder builder = new Builder(this.settingsSchema);
        builder.setDisplayOrientation(displayOrientation);
        // displayScreens and alerts must be non-null here, because both setters copy their
        // argument into a new HashSet.
        builder.setDisplayScreens(displayScreens);
        builder.setWatchFace(watchFace);
        builder.setBacklightSetting(backlightSetting);
        builder.setInitialDisplayScreen(initialDisplayScreen);
        builder.setScreenMode(screenMode);
        builder.setMoveAlertEnabled(moveAlertEnabled);
        builder.setHeartrateEnabled(heartrateEnabled);
        builder.setAutoUploadEnabled(autoUploadEnabled);
        builder.setAutoSyncFrequency(autoSyncFrequency);
        builder.setAutoSyncCustomStep(autoSyncSteps);
        builder.setAutoSyncCustomTime(autoSyncTime);
        builder.setAutoDetectActivity(autoDetectActivity);
        builder.setDeleteUnknownConnectIq(deleteUnknownConnectIq);
        builder.setLowSpo2Threshold(lowSpo2Threshold);
        // Passes the enum, and that overload turns null into a null raw value.
        builder.setPulseOxMode(pulseOxMode);
        builder.setAlerts(alerts);
        builder.setAbnormalHeartRateThreshold(abnormalHeartRateThreshold);
        builder.setCustomText(customText);
        return builder;
    }

    /**
     * Get whether heart rate is enabled on the device.
     *
     * @return Returns true if heart rate is enabled or false otherwise.
     */
    public boolean heartrateEnabled() {
        return heartrateEnabled;
    }

    /**
     * Get the initial display screen setting that will be applied to the device.
     *
     * @return Initial display screen setting.
     */
    public String initialDisplayScreen() {
        return initialDisplayScreen;
    }

    /**
     * Get the low SPo2 threshold value.
     *
     * @return Low SPo2 threshold value.
     */
    public Integer lowSpo2Threshold() {
        return lowSpo2Threshold;
    }

    /**
     * Get whether move alert is enabled on the device.
     *
     * @return Returns true if move alert is enabled or false otherwise.
     */
    public boolean moveAlertEnabled() {
        return moveAlertEnabled;
    }

    /**
     * Get PulseOx setting on the device.
     *
     * @return Pulse Ox setting
     */
    public PulseOxMode pulseOxMode() {
        return pulseOxMode;
    }

    /**
     * Get the schema that describes this settings object.
     *
     * @return Schema.
     */
    public DeviceSettingsSchema schema() {
        return this.settingsSchema;
    }

    /**
     * Get the screen mode setting that will be applied to the device.
     *
     * @return Screen mode setting.
     */
    public String screenMode() {
        return screenMode;
    }

    /**
     * Get whether deleting unknown ConnectIq items on the device is enabled.
     *
     * @return Returns true if deleting unknown items is enabled or false otherwise.
     */
    public boolean shouldDeleteUnknownConnectIqItems() {
        return deleteUnknownConnectIq;
    }

    /**
     * Get the watch face that will be applied to the device.
     *
     * @return Watch face.
     */
    public String watchface() {
        return watchFace;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor field for field. A new field has to go in
        // at the same position in both.
        dest.writeString(displayOrientation);
        ParcelHelper.writeStringSet(dest, displayScreens);
        dest.writeString(watchFace);
        ParcelHelper.writeBoolean(dest, moveAlertEnabled);
        dest.writeString(screenMode);
        dest.writeString(backlightSetting);
        dest.writeString(initialDisplayScreen);
        ParcelHelper.writeBoolean(dest, heartrateEnabled);
        ParcelHelper.writeBoolean(dest, autoUploadEnabled);
        dest.writeString(autoSyncFrequency);
        ParcelHelper.writeInteger(dest, autoSyncSteps);
        ParcelHelper.writeInteger(dest, autoSyncTime);
        ParcelHelper.writeBoolean(dest, autoDetectActivity);
        ParcelHelper.writeBoolean(dest, deleteUnknownConnectIq);
        // pulseOxMode travels as its integer value, with null kept as null. On read it is mapped
        // back through PulseOxMode.Companion.fromValue.
        ParcelHelper.writeInteger(dest, pulseOxMode == null ? null : Integer.valueOf(pulseOxMode.getValue()));
        ParcelHelper.writeInteger(dest, lowSpo2Threshold);
        ParcelHelper.writeStringSet(dest, alerts);
        ParcelHelper.writeInteger(dest, abnormalHeartRateThreshold);
        dest.writeString(customText);
        // The schema goes last and is read back with the RemoteDeviceSettingsSchema class loader.
        dest.writeParcelable(settingsSchema, flags);
    }

    /**
     * Builder class for DeviceSettings object.
     **/
    public static final class Builder {
        /**
         * Setters only store values. Every cross-field check happens in build(), so an invalid
         * combination is reported there, not at the setter.
         */
        private final RemoteDeviceSettingsSchema settingsSchema;

        private String displayOrientation;
        private Set<String> displayScreens;
        private String watchFace;
        private String backlightSetting;
        private String initialDisplayScreen;
        private String screenMode;
        private boolean moveAlertEnabled;
        private boolean heartrateEnabled;
        private boolean autoUploadEnabled;
        private String autoSyncFrequency;
        private Integer autoSyncSteps;
        private Integer autoSyncTime;
        private boolean autoDetectActivity;
        private boolean deleteUnknownConnectIq;
        /**
         * Held as the raw integer value. It becomes a PulseOxMode only when a DeviceSettings is
         * constructed from this builder.
         */
        private Integer pulseOxMode;
        private Integer lowSpo2Threshold;
        private Set<String> alerts;
        private Integer abnormalHeartRateThreshold;
        private String customText;

        /**
         * edit() creates builders through this constructor, which ties each one to a schema.
         */
        private Builder(final RemoteDeviceSettingsSchema settingsSchema) {
            this.settingsSchema = settingsSchema;
        }

        /**
         * Builds a new device object using the settings in the builder.
         *
         * @return DeviceSettings.
         */
        public DeviceSettings build() {

            // Validate settings
            if (settingsSchema.supportsDisplayOrientation() && displayOrientation == null) {
                // Each capability the schema reports as supported requires a non-null value.
                // Settings for unsupported capabilities may stay null.
                throw new IllegalArgumentException("Display orientation is invalid.");
            }

            // When the schema lists any screens, a display screen set is required, even an empty
            // one.
            if (!settingsSchema.supportedScreens().isEmpty() && displayScreens == null) {
                throw new IllegalArgumentException("Display screens are invalid");
            }

            if (settingsSchema.supportsWatchFaces() && watchFace == null) {
                throw new IllegalArgumentException("Watch face is invalid");
            }

            if (settingsSchema.supportsBacklightSettings() && backlightSetting == null) {
                throw new IllegalArgumentException("Backlight setting is invalid.");
            }

            if (settingsSchema.supportsScreenModes() && screenMode == null) {
                throw new IllegalArgumentException("Screen mode is invalid.");
            }

            if (settingsSchema.supportsInitialDisplayScreen() && initialDisplayScreen == null) {
                throw new IllegalArgumentException("Initial display screen is invalid.");
            }

            if (settingsSchema.supportsAutoSyncFrequency() && autoSyncFrequency == null) {
                throw new IllegalArgumentException("Auto sync frequency is invalid.");
            }
            // A null frequency never reaches this point while the schema supports auto sync,
            // because the check above throws first.
            if (settingsSchema.supportsAutoSyncFrequency() && autoSyncFrequency.equals("CUSTOM")) {
                // A null step count skips the check. 49 is rejected and 50 is accepted.
                if (autoSyncSteps != null && autoSyncSteps < 50) {
                    throw new IllegalArgumentException("Auto sync steps frequency is invalid. Minimum steps number should be greater than 50");
                }
                // Minutes from 10 to 1440 inclusive pass, 1440 being 24 × 60. A null time skips
                // the check.
                if (autoSyncTime != null && (autoSyncTime < 10 || autoSyncTime > 1440)) {
                    throw new IllegalArgumentException("Auto sync time frequency is invalid. Time must be between 10 minutes and a day.");
                }
            }

            // An empty set skips both the membership check and the initial screen check.
            if (displayScreens != null && !displayScreens.isEmpty()) {
                for (String screen : displayScreens) {
                    if (!settingsSchema.supportedScreens().contains(screen)) {
                        throw new IllegalArgumentException("Adding invalid display screen " + screen);
                    }
                }
                // The initial screen must be one of the chosen screens, not merely a supported
                // one.
                if (settingsSchema.supportsInitialDisplayScreen() &&
                        !displayScreens.contains(this.initialDisplayScreen))
                    throw new IllegalArgumentException("Initial display screen is invalid, not in list of display screens");
            }

            if (alerts != null && !alerts.isEmpty()) {
                for (String alert : alerts) {
                    // Each alert name is gated by its own capability flag. Any name outside this
                    // list throws, even if the schema's supportedAlerts contains it.
                    switch (alert) {
                        case "ABNORMAL_HEART_RATE":
                            if (!settingsSchema.supportsAbnormalHeartRateAlert()) {
                                throw new IllegalArgumentException("Abnormal HR alert not supported for this device.");
                            }
                            break;
                        // ACTIVITY_DETECTION is gated by supportsAutoActivity, not by a dedicated
                        // alert flag.
                        case "ACTIVITY_DETECTION":
                            if (!settingsSchema.supportsAutoActivity()) {
                                throw new IllegalArgumentException("Auto Activity alert not supported for this device.");
                            }
                            break;
                        case "HOURLY_CHIME":
                            if (!settingsSchema.supportsHourlyChimeAlert()) {
                                throw new IllegalArgumentException("Hourly chime alert not supported for this device.");
                            }
                            break;
                        // Gated by supportsMoveAlert only. The builder's moveAlertEnabled value is
                        // not consulted.
                        case "MOVE":
                            if (!settingsSchema.supportsMoveAlert()) {
                                throw new IllegalArgumentException("Move alert not supported for this device.");
                            }
                            break;
                        case "GOAL_NOTIFICATIONS":
                            if (!settingsSchema.supportsGoalAlert()) {
                                throw new IllegalArgumentException("Goal alert not supported for this device.");
                            }
                            break;
                        case "PUSH_NOTIFICATIONS":
                            if (!settingsSchema.supportsPushNotificationAlert()) {
                                throw new IllegalArgumentException("Push Notification alert not supported for this device.");
                            }
                            break;
                        case "HYDRATION":
                            if (!settingsSchema.supportsHydrationAlert()) {
                                throw new IllegalArgumentException("Hydration alert not supported for this device.");
                            }
                            break;
                        case "STRESS_LEVEL":
                            if (!settingsSchema.supportsStressAlert()) {
                                throw new IllegalArgumentException("Stress alert not supported for this device.");
                            }
                            break;
                        case "SPO2_DETECTION":
                            if (!settingsSchema.supportsSpo2Alert()) {
                                throw new IllegalArgumentException("SPO2 alert not supported for this device.");
                            }
                            break;
                        default: {
                            throw new IllegalArgumentException(String.format("Alert was not recognized. Value=%s", alert));
                        }
                    }
                }
            }

            // The range is inclusive: 0 and 100 pass, while -1 and 101 throw. Null means unset and
            // is allowed.
            if(lowSpo2Threshold != null && (lowSpo2Threshold < 0 || lowSpo2Threshold > 100)) {
                throw new IllegalArgumentException("Low SPO2 Threshold must be between 0 and 100");
            }

            // Same inclusive 0 to 100 range as the SpO2 threshold.
            if(abnormalHeartRateThreshold != null && (abnormalHeartRateThreshold < 0 || abnormalHeartRateThreshold > 100)) {
                throw new IllegalArgumentException("Abnormal HR Threshold must be between 0 and 100");
            }

            // Only ALL_DAY and SLEEP_TRACKING conflict with disabled heart rate, and other modes
            // pass. On a schema without heart rate support this check never fires.
            if(settingsSchema.supportsHeartRate() &&
                    !heartrateEnabled &&
                    pulseOxMode != null &&
                    (pulseOxMode == PulseOxMode.ALL_DAY.getValue() || pulseOxMode == PulseOxMode.SLEEP_TRACKING.getValue())) {
                throw new IllegalArgumentException("Cannot enable pulse ox when heart rate is disabled.");
            }

            // Every check has passed at this point. The new object takes the builder's sets
            // without copying them.
            return new DeviceSettings(this);
        }

        /**
         * Is the auto activity detection enabled.
         *
         * @return true/false
         */
        public boolean isAutoActivityEnabled() {
            return autoDetectActivity;
        }

        /**
         * Set the abnormal heart rate threshold value.
         * <p>
         * Use this method to set the abnormal heart rate alert threshold.
         *
         * @param abnormalHeartRateThreshold The desired abnormal heart rate threshold value between 0-100
         * @throws IllegalArgumentException can be thrown if value is not between 0-100 when {@link Builder#build()} is called
         */
        public void setAbnormalHeartRateThreshold(final Integer abnormalHeartRateThreshold) {
            this.abnormalHeartRateThreshold = abnormalHeartRateThreshold;
        }

        /**
         * Set alerts that will be enabled.
         *
         * @param alertTypes The desired alerts to be enabled
         */
        public void setAlerts(final Collection<String> alertTypes) {
            // Copies the collection, so later changes by the caller do not reach the builder.
            // alertTypes must not be null.
            alerts = new HashSet<>(alertTypes);
        }

        /**
         * Set whether auto activity detection will be enabled.
         *
         * @param enabled true/false
         */
        public void setAutoDetectActivity(final boolean enabled) {
            this.autoDetectActivity = enabled;
        }

        /**
         * Set whether auto sync custom step number frequency setting.
         *
         * @param steps Auto sync custom step number to apply.
         */
        public void setAutoSyncCustomStep(final Integer steps) {
            this.autoSyncSteps = steps;
        }

        /**
         * Set whether auto sync frequency setting.
         *
         * @param time Auto sync custom time frequency to apply.
         */
        public void setAutoSyncCustomTime(final Integer time) {
            this.autoSyncTime = time;
        }

        /**
         * Set whether auto sync frequency setting.
         *
         * @param frequency Auto sync frequency to apply.
         */
        public void setAutoSyncFrequency(final String frequency) {
            this.autoSyncFrequency = frequency;
        }

        /**
         * Set whether auto upload to Garmin Connect be enabled.
         *
         * @param enabled true/false.
         */
        public void setAutoUploadEnabled(final boolean enabled) {
            this.autoUploadEnabled = enabled;
        }

        /**
         * Set the desired backlight setting that will be applied to the device.
         *
         * @param setting A backlight setting.
         */
        public void setBacklightSetting(final String setting) {
            this.backlightSetting = setting;
        }

        /**
         * Set the custom text that will be applied to the device.
         *
         * @param customText The desired custom text
         */
        public void setCustomText(final String customText) {
            this.customText = customText;
        }

        /**
         * Set whether the device should delete unknown ConnectIq items.
         *
         * @param deleteUnknownConnectIq Boolean value to decide if unknown connect Iq apps should be deleted or not.
         */
        public void setDeleteUnknownConnectIq(final boolean deleteUnknownConnectIq) {
            this.deleteUnknownConnectIq = deleteUnknownConnectIq;
        }

        /**
         * Set the display orientation setting that will be applied to the device.
         *
         * @param orientation A display orientation setting.
         */
        public void setDisplayOrientation(final String orientation) {
            this.displayOrientation = orientation;
        }

        /**
         * Set the display screens that will be applied to the device.
         *
         * @param displayScreens Set of display screens.
         */
        public void setDisplayScreens(final Collection<String> displayScreens) {
            // Same copy rule as setAlerts. displayScreens must not be null.
            this.displayScreens = new HashSet<>(displayScreens);
        }

        /**
         * Set whether heart rate will be enabled.
         *
         * @param enabled true/false
         */
        public void setHeartrateEnabled(boolean enabled) {
            this.heartrateEnabled = enabled;
        }

        /**
         * Set the desired initial screen that will be applied to the device.
         *
         * <p>This method only accepts an initial screen that already exist in the device display screens.</p>
         *
         * @param initialDisplayScreen An initial screen setting.
         */
        public void setInitialDisplayScreen(final String initialDisplayScreen) {
            // Not checked here. build() rejects a screen that is missing from a non-empty display
            // screen set.
            this.initialDisplayScreen = initialDisplayScreen;
        }

        /**
         * Set the low SPo2 threshold value.
         *
         * @param lowSpo2Threshold Low SPo2 threshold value.
         */
        public void setLowSpo2Threshold(final Integer lowSpo2Threshold) {
            this.lowSpo2Threshold = lowSpo2Threshold;
        }

        /**
         * Set whether move alert will be enabled.
         *
         * @param enabled true/false
         */
        public void setMoveAlertEnabled(boolean enabled) {
            this.moveAlertEnabled = enabled;
        }

        /**
         * Set the PulseOx mode that will be applied to the device.
         *
         * @param mode PulseOx mode
         */
        public void setPulseOxMode(final Integer mode) {
            // build() does not range-check the raw value. It is converted with
            // PulseOxMode.Companion.fromValue when the settings are built.
            this.pulseOxMode = mode;
        }

        /**
         * Set the PulseOx mode that will be applied to the device.
         *
         * @param mode PulseOx mode
         */
        public void setPulseOxMode(final PulseOxMode mode) {
            // Passing null clears the mode.
            this.pulseOxMode = mode == null ? null : Integer.valueOf(mode.getValue());
        }

        /**
         * Set whether pulse ox sleep tracking will be enabled.
         *
         * @param enabled PulseOx Sleep Enabled
         */
        @Deprecated
        public void setPulseOxSleepEnabled(boolean enabled) {
            // Passing false stores OFF rather than null, which replaces any mode set before,
            // including ALL_DAY.
            this.pulseOxMode = (enabled ? PulseOxMode.SLEEP_TRACKING : PulseOxMode.OFF).getValue();
        }

        /**
         * Set the screen mode setting that will be applied to the device.
         *
         * @param mode Screen mode.
         */
        public void setScreenMode(final String mode) {
            this.screenMode = mode;
        }

        /**
         * Set the watch face that will be applied to the device.
         *
         * @param watchFace A watch face.
         */
        public void setWatchFace(final String watchFace) {
            this.watchFace = watchFace;
        }
    }

    private DeviceSettings(final Builder builder) {
        this.displayOrientation = builder.displayOrientation;
        // The sets are shared with the builder. Every builder setter installs a new HashSet, so
        // later setter calls do not change this object.
        this.displayScreens = builder.displayScreens;
        this.watchFace = builder.watchFace;
        this.moveAlertEnabled = builder.moveAlertEnabled;
        this.screenMode = builder.screenMode;
        this.backlightSetting = builder.backlightSetting;
        this.initialDisplayScreen = builder.initialDisplayScreen;
        this.heartrateEnabled = builder.heartrateEnabled;
        this.autoUploadEnabled = builder.autoUploadEnabled;
        this.autoSyncFrequency = builder.autoSyncFrequency;
        this.autoSyncSteps = builder.autoSyncSteps;
        this.autoSyncTime = builder.autoSyncTime;
        this.settingsSchema = builder.settingsSchema;
        this.autoDetectActivity = builder.autoDetectActivity;
        this.deleteUnknownConnectIq = builder.deleteUnknownConnectIq;
        // The raw integer is turned back into the enum here, using the same mapping as the Parcel
        // constructor.
        this.pulseOxMode = PulseOxMode.Companion.fromValue(builder.pulseOxMode);
        this.lowSpo2Threshold = builder.lowSpo2Threshold;
        this.alerts = builder.alerts;
        this.abnormalHeartRateThreshold = builder.abnormalHeartRateThreshold;
        this.customText = builder.customText;
    }

    private DeviceSettings(Parcel parcel) {
        // Reads must follow the writeToParcel order exactly, or every later field shifts.
        this.displayOrientation = parcel.readString();
        this.displayScreens = ParcelHelper.readStringSet(parcel);
        this.watchFace = parcel.readString();
        this.moveAlertEnabled = ParcelHelper.readBoolean(parcel);
        this.screenMode = parcel.readString();
        this.backlightSetting = parcel.readString();
        this.initialDisplayScreen = parcel.readString();
        this.heartrateEnabled = ParcelHelper.readBoolean(parcel);
        this.autoUploadEnabled = ParcelHelper.readBoolean(parcel);
        this.autoSyncFrequency = parcel.readString();
        this.autoSyncSteps = ParcelHelper.readInteger(parcel);
        this.autoSyncTime = ParcelHelper.readInteger(parcel);
        this.autoDetectActivity = ParcelHelper.readBoolean(parcel);
        this.deleteUnknownConnectIq = ParcelHelper.readBoolean(parcel);
        this.pulseOxMode = PulseOxMode.Companion.fromValue(ParcelHelper.readInteger(parcel));
        this.lowSpo2Threshold = ParcelHelper.readInteger(parcel);
        this.alerts = ParcelHelper.readStringSet(parcel);
        this.abnormalHeartRateThreshold = ParcelHelper.readInteger(parcel);
        this.customText = parcel.readString();
        // Read last, matching the write. The cast requires the parcelled object to be a
        // RemoteDeviceSettingsSchema.
        this.settingsSchema = (RemoteDeviceSettingsSchema) parcel.readParcelable(RemoteDeviceSettingsSchema.class.getClassLoader());
    }

    public static final Creator<DeviceSettings> CREATOR = new


            Creator<DeviceSettings>() {
        @Override
        public DeviceSettings createFromParcel(Parcel source) {
            return new DeviceSettings(source);
        }

        @Override
        public DeviceSettings[] newArray(int size) {
            return new DeviceSettings[size];
        }
    };
}
