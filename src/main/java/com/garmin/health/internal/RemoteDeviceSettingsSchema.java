/*
 * Describes which device settings a device supports and what their default values are, filled by
 * Gson from JSON keys and passed between Android components as a Parcelable. The set getters turn
 * a missing set into an empty read-only one. The supports methods answer either from a flag or
 * from whether a set or a default value is present. The screen-name set is built lazily from the
 * list of screen values and cached in a field that equals, hashCode and writeToParcel all use.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order that must stay
 * matched.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.ParcelHelper;
import com.garmin.health.settings.Alert;
import com.garmin.health.settings.DeviceSettingsSchema;
import com.garmin.health.settings.DisplayScreenValue;
import com.garmin.health.utilities.ParcelVolatile;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;

/**
 * Implementation of the {@link DeviceSettingsSchema} interface whose values are deserialized
 * with Gson. Uses a default constructor for reflection-based unmarshalling.
 */
@ParcelVolatile
public final class RemoteDeviceSettingsSchema implements DeviceSettingsSchema {

    /**
     * Source list for supportedScreens(). The private no-arg constructor starts it as an empty
     * list, so a JSON payload without this key still leaves a list rather than null.
     */
    @SerializedName("supportedScreenValues")
    private List<DisplayScreenValue> supportedScreenValues;

    // We construct this lazily from supportedScreenValues.
    private Set<String> supportedScreens;

    /**
     * Returns a read-only view, so callers cannot add or remove screen values through it, though
     * changes made through the field stay visible in the view.
     */
    public List<DisplayScreenValue> getSupportedScreenValues() {
        return Collections.unmodifiableList(supportedScreenValues);
    }

    /**
     * Each field below is filled from the JSON key in its annotation. Booleans left out of the
     * payload stay false and objects stay null. Field names do not always match their keys; for
     * example, supportsPageMap feeds screenMapSupported.
     */
    @SerializedName("supportsAutoUpload") private boolean autoUploadSupported;
    @SerializedName("supportsMoveAlert") private boolean moveAlertSupported;
    @SerializedName("supportsHeartRate") private boolean heartRateSupported;
    /**
     * A non-null value here is the only thing supportsAutoSyncFrequency() checks; there is no
     * separate flag for it.
     */
    @SerializedName("autoSyncFrequency") private String autoSyncFrequency;
    @SerializedName("stepsAutoSyncFrequency") private Integer stepsAutoSyncFrequency;
    @SerializedName("timeAutoSyncFrequency") private Integer timeAutoSyncFrequency;
    @SerializedName("defaultDisplayOrientation") private String defaultDisplayOrientation;
    @SerializedName("defaultBacklightSetting") private String defaultBacklightSetting;
    @SerializedName("defaultScreenMode") private String defaultScreenMode;
    @SerializedName("defaultWatchFace") private String defaultWatchFace;
    /**
     * Returned by initialDisplayScreen(), and its presence alone decides
     * supportsInitialDisplayScreen().
     */
    @SerializedName("defaultDisplayScreen") private String defaultDisplayScreen;
    /**
     * These sets are null when their keys are absent from the payload; the matching getters below
     * hide that by returning an empty set.
     */
    @SerializedName("supportedScreenModes") private Set<String> supportedScreenModes;
    @SerializedName("supportedDisplayOrientations") private Set<String> supportedDisplayOrientations;
    @SerializedName("supportedBacklightSettings") private Set<String> supportedBacklightSettings;
    @SerializedName("supportedWatchFaces") private Set<String> supportedWatchFaces;
    @SerializedName("supportedGoals") private Set<String> supportedGoals;
    @SerializedName("supportsAutoActivity") private boolean autoActivitySupported;
    @SerializedName("deleteUnknownConnectIq") private boolean deleteUnknownConnectIq;
    @SerializedName("requiresMountingSide") private boolean requiresMountingSide;
    @SerializedName("supportsPageMap") private boolean screenMapSupported;
    @SerializedName("supportsAbnormalHeartRateAlert") private boolean abnormalHeartRateAlertSupported;
    @SerializedName("supportsPushNotificationAlert") private boolean pushNotificationAlertSupported;
    @SerializedName("supportsGoalAlert") private boolean goalAlertSupported;
    @SerializedName("supportsStressAlert") private boolean stressAlertSupported;
    @SerializedName("supportsHourlyChimeAlert") private boolean hourlyChimeAlertSupported;
    @SerializedName("supportsHydrationAlert") private boolean hydrationAlertSupported;
    @SerializedName("supportsSpo2Alert") private boolean spo2AlertSupported;
    @SerializedName("supportsPulseOx") private boolean pulseOxSupported;

    /**
     * A null set maps to the shared immutable empty set. Otherwise callers get a read-only view
     * over the field's own set, not a snapshot. Example: a null supportedGoals gives a set of size
     * 0, and a two-element field gives a view of size 2 that rejects add.
     */
    private <T> Set<T> nullToEmptyUnmodifiable(Set<T> set) {
        return set == null ? Collections.<T>emptySet() : Collections.unmodifiableSet(set);
    }

    @Override
    public String defaultAutoSyncFrequency() {
        return autoSyncFrequency;
    }

    @Override
    public String defaultBacklightSettings() {
        return defaultBacklightSetting;
    }

    @Override
    public String defaultDisplayOrientation() {
        return defaultDisplayOrientation;
    }

    @Override
    public String defaultScreenMode() {
        return defaultScreenMode;
    }

    @Override
    public Integer defaultStepsAutoSyncFrequency() {
        return stepsAutoSyncFrequency;
    }

    @Override
    public Integer defaultTimeAutoSyncFrequency() {
        return timeAutoSyncFrequency;
    }

    @Override
    public String defaultWatchFace() {
        return defaultWatchFace;
    }

    /**
     * The getClass() check makes equality exact-type. Every flag and set field is compared,
     * including supportedScreens, built first where not yet cached.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (RemoteDeviceSettingsSchema.class != o.getClass()) return false;
        final RemoteDeviceSettingsSchema that = (RemoteDeviceSettingsSchema) o;
        // Comparing supportedScreens() rather than the raw field means that a schema whose cache
        // is still null and a schema whose cache came from a parcel are compared by their screen
        // names. The pulse-ox flag goes through Objects.equals, which boxes both booleans and
        // gives the same result as ==.
        return moveAlertSupported == that.moveAlertSupported
                && heartRateSupported == that.heartRateSupported
                && autoUploadSupported == that.autoUploadSupported
                && autoActivitySupported == that.autoActivitySupported
                && deleteUnknownConnectIq == that.deleteUnknownConnectIq
                && requiresMountingSide == that.requiresMountingSide
                && screenMapSupported == that.screenMapSupported
                && abnormalHeartRateAlertSupported == that.abnormalHeartRateAlertSupported
                && pushNotificationAlertSupported == that.pushNotificationAlertSupported
                && goalAlertSupported == that.goalAlertSupported
                && stressAlertSupported == that.stressAlertSupported
                && hourlyChimeAlertSupported == that.hourlyChimeAlertSupported
                && hydrationAlertSupported == that.hydrationAlertSupported
                && spo2AlertSupported == that.spo2AlertSupported
                && Objects.equals(supportedScreens(), that.supportedScreens())
                && Objects.equals(supportedDisplayOrientations, that.supportedDisplayOrientations)
                && Objects.equals(supportedBacklightSettings, that.supportedBacklightSettings)
                && Objects.equals(autoSyncFrequency, that.autoSyncFrequency)
                && Objects.equals(stepsAutoSyncFrequency, that.stepsAutoSyncFrequency)
                && Objects.equals(timeAutoSyncFrequency, that.timeAutoSyncFrequency)
                && Objects.equals(supportedScreenModes, that.supportedScreenModes)
                && Objects.equals(supportedWatchFaces, that.supportedWatchFaces)
                && Objects.equals(defaultDisplayOrientation, that.defaultDisplayOrientation)
                && Objects.equals(defaultBacklightSetting, that.defaultBacklightSetting)
                && Objects.equals(defaultScreenMode, that.defaultScreenMode)
                && Objects.equals(defaultWatchFace, that.defaultWatchFace)
                && Objects.equals(defaultDisplayScreen, that.defaultDisplayScreen)
                && Objects.equals(supportedGoals, that.supportedGoals)
                && Objects.equals(supportedScreenValues, that.supportedScreenValues)
                && Objects.equals(this.pulseOxSupported, that.pulseOxSupported) ;
    }

    @Override
    public int hashCode() {
        // Every value hashed here is also compared in equals, so schemas that are equal get equal
        // hashes. Hashing supportedScreens() keeps the derived screen set consistent with equals,
        // and the call may fill the cache.
        return Objects.hash(
                supportedScreens(),
                moveAlertSupported,
                supportedDisplayOrientations,
                supportedBacklightSettings,
                heartRateSupported,
                autoUploadSupported,
                autoSyncFrequency,
                stepsAutoSyncFrequency,
                timeAutoSyncFrequency,
                supportedScreenModes,
                supportedWatchFaces,
                defaultDisplayOrientation,
                defaultBacklightSetting,
                defaultScreenMode,
                defaultWatchFace,
                defaultDisplayScreen,
                supportedGoals,
                autoActivitySupported,
                deleteUnknownConnectIq,
                requiresMountingSide,
                supportedScreenValues,
                screenMapSupported,
                abnormalHeartRateAlertSupported,
                pushNotificationAlertSupported,
                goalAlertSupported,
                stressAlertSupported,
                hourlyChimeAlertSupported,
                hydrationAlertSupported,
                spo2AlertSupported
        );
    }

    /**
     * Plain flag from the requiresMountingSide key. It is offered next to the interface overrides
     * but is not one of them.
     */
    public boolean getRequiresMountingSide() {
        return requiresMountingSide;
    }

    @Override
    public String initialDisplayScreen() {
        return defaultDisplayScreen;
    }

    @Override
    public Set<String> supportedAlerts() {
        // Builds a new mutable set on every call from the names in Alert.values, keeping each name
        // only when its flag is set. Example: with only moveAlertSupported and
        // stressAlertSupported true, the result is {MOVE, STRESS_LEVEL}; with no flags set it is
        // empty.
        HashSet<String> alerts = new HashSet<String>();
        // Switching on the string names means that each case label must match an entry of
        // Alert.values exactly, including case, or that alert is never reported.
        for (String alert : Alert.values) {
            switch (alert) {
                case "MOVE":
                    if (supportsMoveAlert()) alerts.add(alert);
                    break;
                // Activity detection is tied to the auto-activity flag, not to a flag specific to
                // alerts.
                case "ACTIVITY_DETECTION":
                    if (supportsAutoActivity()) alerts.add(alert);
                    break;
                case "ABNORMAL_HEART_RATE":
                    if (supportsAbnormalHeartRateAlert()) alerts.add(alert);
                    break;
                case "PUSH_NOTIFICATIONS":
                    if (supportsPushNotificationAlert()) alerts.add(alert);
                    break;
                case "GOAL_NOTIFICATIONS":
                    if (supportsGoalAlert()) alerts.add(alert);
                    break;
                case "STRESS_LEVEL":
                    if (supportsStressAlert()) alerts.add(alert);
                    break;
                case "HOURLY_CHIME":
                    if (supportsHourlyChimeAlert()) alerts.add(alert);
                    break;
                case "HYDRATION":
                    if (supportsHydrationAlert()) alerts.add(alert);
                    break;
                case "SPO2_DETECTION":
                    if (supportsSpo2Alert()) alerts.add(alert);
                    break;
                // A name in Alert.values that has no case here is never reported, whatever the
                // flags say.
                default:
                    break;
            }
        }
        return alerts;
    }

    @Override
    public Set<String> supportedBacklightSettings() {
        return nullToEmptyUnmodifiable(supportedBacklightSettings);
    }

    @Override
    public Set<String> supportedDisplayOrientations() {
        return nullToEmptyUnmodifiable(supportedDisplayOrientations);
    }

    @Override
    public Set<String> supportedGoals() {
        return nullToEmptyUnmodifiable(supportedGoals);
    }

    @Override
    public Set<String> supportedScreenModes() {
        return nullToEmptyUnmodifiable(supportedScreenModes);
    }

    @Override
    public Set<String> supportedScreens() {
        // The set is built on the first call and reused afterwards, so later edits to
        // supportedScreenValues are not reflected. Repeated screen names collapse: values with
        // screens A, B, A give {A, B}. A null list caches an empty set.
        if (supportedScreens == null) {
            supportedScreens = new HashSet<String>();
            if (supportedScreenValues != null) {
                for (DisplayScreenValue displayScreenValue : supportedScreenValues) {
                    supportedScreens.add(displayScreenValue.screen());
                }
            }
        }
        // Callers get a read-only view over the cached set, so they cannot change what equals,
        // hashCode and writeToParcel see.
        return Collections.unmodifiableSet(supportedScreens);
    }

    @Override
    public Set<String> supportedWatchFaces() {
        return nullToEmptyUnmodifiable(supportedWatchFaces);
    }

    @Override
    public boolean supportsAbnormalHeartRateAlert() {
        return abnormalHeartRateAlertSupported;
    }

    @Override
    public boolean supportsAutoActivity() {
        return autoActivitySupported;
    }

    @Override
    public boolean supportsAutoSyncFrequency() {
        // Support is inferred from a default frequency being present, so a payload without
        // autoSyncFrequency reports false.
        return autoSyncFrequency != null;
    }

    @Override
    public boolean supportsAutoUpload() {
        return autoUploadSupported;
    }

    @Override
    public boolean supportsBacklightSettings() {
        // Uses the null-safe getter, so a missing set and an empty set both report false. The
        // display orientation, screen mode and watch face checks below work the same way.
        return !supportedBacklightSettings().isEmpty();
    }

    @Override
    public boolean supportsDeleteUnknownConnectIq() {
        return deleteUnknownConnectIq;
    }

    @Override
    public boolean supportsDisplayOrientation() {
        return !supportedDisplayOrientations().isEmpty();
    }

    @Override
    public boolean supportsGoalAlert() {
        return goalAlertSupported;
    }

    @Override
    public boolean supportsGoals() {
        // Checks the field directly instead of going through the getter. Null and empty both give
        // false, which matches the other set-based supports methods.
        return (supportedGoals != null && !supportedGoals.isEmpty());
    }

    @Override
    public boolean supportsHeartRate() {
        return heartRateSupported;
    }

    @Override
    public boolean supportsHourlyChimeAlert() {
        return hourlyChimeAlertSupported;
    }

    @Override
    public boolean supportsHydrationAlert() {
        return hydrationAlertSupported;
    }

    @Override
    public boolean supportsInitialDisplayScreen() {
        // True only when a default display screen was supplied; an empty string still counts as
        // supplied.
        return defaultDisplayScreen != null;
    }

    @Override
    public boolean supportsMoveAlert() {
        return moveAlertSupported;
    }

    @Override
    public boolean supportsPulseOx() {
        return pulseOxSupported;
    }

    @Override
    public boolean supportsPushNotificationAlert() {
        return pushNotificationAlertSupported;
    }

    @Override
    public boolean supportsScreenMap() {
        return screenMapSupported;
    }

    @Override
    public boolean supportsScreenModes() {
        return !supportedScreenModes().isEmpty();
    }

    @Override
    public boolean supportsSpo2Alert() {
        return spo2AlertSupported;
    }

    @Override
    public boolean supportsStressAlert() {
        return stressAlertSupported;
    }

    @Override
    public boolean supportsWatchFaces() {
        return !supportedWatchFaces().isEmpty();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes here must match the reads in the Parcel constructor one for one, so a field
        // added, removed or moved on one side must change on the other. The cached
        // supportedScreens field is written as it stands, not through the getter, so the parcel
        // carries whatever the cache currently holds.
        ParcelHelper.writeStringSet(dest, supportedScreens);
        ParcelHelper.writeBoolean(dest, moveAlertSupported);
        ParcelHelper.writeStringSet(dest, supportedDisplayOrientations);
        ParcelHelper.writeStringSet(dest, supportedBacklightSettings);
        ParcelHelper.writeBoolean(dest, heartRateSupported);
        ParcelHelper.writeBoolean(dest, autoUploadSupported);
        // Plain strings go through Parcel.writeString, which carries null as well as text.
        dest.writeString(autoSyncFrequency);
        ParcelHelper.writeNullableInteger(dest, stepsAutoSyncFrequency);
        ParcelHelper.writeNullableInteger(dest, timeAutoSyncFrequency);
        ParcelHelper.writeStringSet(dest, supportedScreenModes);
        ParcelHelper.writeStringSet(dest, supportedWatchFaces);
        dest.writeString(defaultDisplayOrientation);
        dest.writeString(defaultBacklightSetting);
        dest.writeString(defaultScreenMode);
        dest.writeString(defaultWatchFace);
        dest.writeString(defaultDisplayScreen);
        ParcelHelper.writeStringSet(dest, supportedGoals);
        ParcelHelper.writeBoolean(dest, autoActivitySupported);
        ParcelHelper.writeBoolean(dest, deleteUnknownConnectIq);
        ParcelHelper.writeBoolean(dest, requiresMountingSide);
        // Each screen value is written by its own writeToParcel and read back through
        // DisplayScreenValue.CREATOR. A null list is written as length -1 and comes back as null.
        dest.writeTypedList(supportedScreenValues);
        ParcelHelper.writeBoolean(dest, screenMapSupported);
        ParcelHelper.writeBoolean(dest, abnormalHeartRateAlertSupported);
        ParcelHelper.writeBoolean(dest, pushNotificationAlertSupported);
        ParcelHelper.writeBoolean(dest, goalAlertSupported);
        ParcelHelper.writeBoolean(dest, stressAlertSupported);
        ParcelHelper.writeBoolean(dest, hourlyChimeAlertSupported);
        ParcelHelper.writeBoolean(dest, hydrationAlertSupported);
        ParcelHelper.writeBoolean(dest, spo2AlertSupported);
        ParcelHelper.writeBoolean(dest, pulseOxSupported);
    }

    private RemoteDeviceSettingsSchema(Parcel in) {
        // The cache is restored straight from the parcel. If it reads back as null,
        // supportedScreens() rebuilds it from the screen value list that is read further down.
        this.supportedScreens = ParcelHelper.readStringSet(in);
        this.moveAlertSupported = ParcelHelper.readBoolean(in);
        this.supportedDisplayOrientations = ParcelHelper.readStringSet(in);
        this.supportedBacklightSettings = ParcelHelper.readStringSet(in);
        this.heartRateSupported = ParcelHelper.readBoolean(in);
        this.autoUploadSupported = ParcelHelper.readBoolean(in);
        this.autoSyncFrequency = in.readString();
        this.stepsAutoSyncFrequency = ParcelHelper.readNullableInteger(in);
        this.timeAutoSyncFrequency = ParcelHelper.readNullableInteger(in);
        this.supportedScreenModes = ParcelHelper.readStringSet(in);
        this.supportedWatchFaces = ParcelHelper.readStringSet(in);
        this.defaultDisplayOrientation = in.readString();
        this.defaultBacklightSetting = in.readString();
        this.defaultScreenMode = in.readString();
        this.defaultWatchFace = in.readString();
        this.defaultDisplayScreen = in.readString();
        this.supportedGoals = ParcelHelper.readStringSet(in);
        this.autoActivitySupported = ParcelHelper.readBoolean(in);
        this.deleteUnknownConnectIq = ParcelHelper.readBoolean(in);
        this.requiresMountingSide = ParcelHelper.readBoolean(in);
        this.supportedScreenValues = in.createTypedArrayList(DisplayScreenValue.CREATOR);
        this.screenMapSupported = ParcelHelper.readBoolean(in);
        this.abnormalHeartRateAlertSupported = ParcelHelper.readBoolean(in);
        this.pushNotificationAlertSupported = ParcelHelper.readBoolean(in);
        this.goalAlertSupported = ParcelHelper.readBoolean(in);
        this.stressAlertSupported = ParcelHelper.readBoolean(in);
        this.hourlyChimeAlertSupported = ParcelHelper.readBoolean(in);
        this.hydrationAlertSupported = ParcelHelper.readBoolean(in);
        this.spo2AlertSupported = ParcelHelper.readBoolean(in);
        this.pulseOxSupported = ParcelHelper.readBoolean(in);
    }

    /**
     * Creator that Android uses to rebuild instances through the private Parcel constructor.
     */
    public static final Creator<RemoteDeviceSettingsSchema> CREATOR = new Creator<RemoteDeviceSettingsSchema>() {
        @Override
        public RemoteDeviceSettingsSchema createFromParcel(Parcel source) {
            return new RemoteDeviceSettingsSchema(source);
        }

        @Override
        public RemoteDeviceSettingsSchema[] newArray(int size) {
            return new RemoteDeviceSettingsSchema[size];
        }
    };

    /**
     * Fields for which Gson finds no key keep the values they have after this constructor: an
     * empty screen value list, false for every boolean, and null for strings, Integers and the
     * other sets.
     */
    private RemoteDeviceSettingsSchema() {
        this.supportedScreenValues = new ArrayList<DisplayScreenValue>();
    }
}
