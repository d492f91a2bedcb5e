package com.garmin.health.settings;

import android.os.Parcelable;

import java.util.Set;

/**
 * Capabilities and defaults for one device. DeviceSettings.Builder.build() treats each supports
 * flag as a rule: a supported setting must be non-null, and an alert name is accepted only when
 * its own flag is true. supportedScreens() must not return null, since both the DeviceSettings
 * schema constructor and build() use its result directly. build() checks alert names against the
 * flags, not against supportedAlerts(). DeviceSettings does not consult supportsPulseOx,
 * supportsGoals or supportsScreenMap.
 */
public interface DeviceSettingsSchema extends Parcelable {

	/**
	 * Default auto sync frequency that exist on the device.
	 *
	 * @return Auto Sync Frequency.
	 */
	public String defaultAutoSyncFrequency();

	/**
	 * Default auto sync steps frequency that exist on the device.
	 *
	 * @return Auto Sync Custom Steps Frequency.
	 */
	public Integer defaultStepsAutoSyncFrequency();

	/**
	 * Default auto sync time frequency that exist on the device.
	 *
	 * @return Auto Sync Custom Time Frequency.
	 */
	public Integer defaultTimeAutoSyncFrequency();

	/**
	 * Default backlight settings that exist on the device.
	 *
	 * @return Backlight Settings.
	 */
	public String defaultBacklightSettings();

	/**
	 * Default display orientation that exist on the device.
	 *
	 * @return Display Orientation.
	 */
	public String defaultDisplayOrientation();

	/**
	 * Default screen mode that exist on the device.
	 *
	 * @return Screen Mode Settings.
	 */
	public String defaultScreenMode();

	/**
	 * Default watch face that exist on the device.
	 *
	 * @return Watch Face.
	 */
	public String defaultWatchFace();

	/**
	 * Initial display screen that exist on the device.
	 *
	 * @return Initial screen
	 */
	public String initialDisplayScreen();


	/**
	 * Supported list of alerts available on the device.
	 *
	 * @return Set of supported alerts.
	 */
	public Set<String> supportedAlerts();

	/**
	 * Supported list of backlight settings available on the device.
	 *
	 * @return Set of supported Backlight Settings.
	 */
	public Set<String> supportedBacklightSettings();

	/**
	 * Supported list of display orientations available on the device.
	 *
	 * @return Set of supported Display Orientations.
	 */
	public Set<String> supportedDisplayOrientations();

	/**
	 * Supported list of goals available on the device.
	 *
	 * @return Set of supported Goal Settings.
	 */
	public Set<String> supportedGoals();

	/**
	 * Supported list of screen modes available on the device.
	 *
	 * @return Set of supported screen modes.
	 */
	public Set<String> supportedScreenModes();

	/**
	 * Supported list of display screens available on the device.
	 *
	 * @return Set of supported Display Screens.
	 */
	public Set<String> supportedScreens();

	/**
	 * Supported watch faces available on the device.
	 *
	 * @return Set of supported Watch Faces.
	 */
	public Set<String> supportedWatchFaces();

	/**
	 * Can the device adjust it's abnormal HR alert threshold.
	 *
	 * @return true/false
	 */
	public boolean supportsAbnormalHeartRateAlert();

	/**
	 * Can the device adjust it's auto activity.
	 *
	 * @return true/false
	 */
	public boolean supportsAutoActivity();

	/**
	 * Can the device adjust it's auto sync frequency.
	 *
	 * @return true/false
	 */
	public boolean supportsAutoSyncFrequency();

	/**
	 * Can the device enable auto upload to Garmin Connect.
	 *
	 * @return true/false
	 */
	public boolean supportsAutoUpload();

	/**
	 * Can the device adjust backlight settings.
	 *
	 * @return true/false
	 */
	public boolean supportsBacklightSettings();

	/**
	 * Can the device adjust it's delete unknown ConnectIQ items.
	 *
	 * @return true/false
	 */
	public boolean supportsDeleteUnknownConnectIq();

    /**
     * Can the device adjust it's display orientation.
     *
     * @return true/false
     */
    public boolean supportsDisplayOrientation();

    /**
     * Can the device adjust it's goal alert settings.
     *
     * @return true/false
     */
    public boolean supportsGoalAlert();

	/**
	 * Can the device adjust it's goals settings.
	 *
	 * @return true/false
	 */
	public boolean supportsGoals();

	/**
	 * Can the device enable heart rate.
	 *
	 * @return true/false
	 */
	public boolean supportsHeartRate();

	/**
	 * Can the device adjust it's hourly chime alert settings.
	 *
	 * @return true/false
	 */
	public boolean supportsHourlyChimeAlert();

	/**
	 * Can the device adjust it's hydration alert settings.
	 *
	 * @return true/false
	 */
	public boolean supportsHydrationAlert();

	/**
	 * Can the device adjust it's initial display screen.
	 *
	 * @return true/false
	 */
	public boolean supportsInitialDisplayScreen();

	/**
	 * Can the device adjust it's move alert settings.
	 *
	 * @return true/false
	 */
	public boolean supportsMoveAlert();

	/**
	 * Can the device enable PulseOx
	 *
	 * @return true/false
	 */
	public boolean supportsPulseOx();

	/**
	 * Can the device adjust it's push notification alert settings.
	 *
	 * @return true/false
	 */
	public boolean supportsPushNotificationAlert();

    /**
     * Can the device adjust it's screen map.
     *
     * @return true/false
     */
    public boolean supportsScreenMap();

	/**
	 * Can the device adjust it's screen modes.
	 *
	 * @return true/false
	 */
	public boolean supportsScreenModes();

	/**
	 * Can the device adjust it's SPO2 alert settings.
	 *
	 * @return true/false
	 */
	public boolean supportsSpo2Alert();

	/**
	 * Can the device adjust it's stress alert settings.
	 *
	 * @return true/false
	 */
	public boolean supportsStressAlert();

	/**
	 * Can the device adjust it's watch faces.
	 *
	 * @return true/false
	 */
	public boolean supportsWatchFaces();

}
