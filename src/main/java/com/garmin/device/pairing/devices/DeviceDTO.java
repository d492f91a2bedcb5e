/*
 * Holds one catalog entry for a device model: its identifiers, names, media links, country lists
 * and many capability flags. fromJson builds an entry from a server JSON object, and fromJsonArray
 * does the same for an array of them. An entry also travels between Android components as a
 * Parcelable: writeToParcel and the private Parcel constructor must keep the same field order.
 * create makes a generic entry for models absent from the catalog. Several answers are worked out
 * from fields rather than stored: getApplicationKey (from the part number), isSupported,
 * isAvailableInCountry and isWorkoutSchedulable.
 */
package com.garmin.device.pairing.devices;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.garmin.device.sharing.management.dtos.IRegisteredDeviceDto;
import com.garmin.health.ActivityCategory;
import com.garmin.health.DeviceInfo;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances keep their state in private fields. Outside code can change a few of them through
 * public setters: deviceId, the two settings file names, the two display orders and three
 * capability flags. Everything else is fixed when fromJson, create or the Parcel constructor fills
 * the instance.
 */
public class DeviceDTO implements Parcelable, Comparable<DeviceDTO>, DeviceInfo, IRegisteredDeviceDto {

    /**
     * JSON key for the part number; fromJson returns null when either this key or the
     * applicationKey key is absent.
     */
    public static final String PART_NUMBER = "partNumber";

    /**
     * Value deviceId keeps when the JSON has no usable deviceId, or when the instance comes from
     * create or the no-arg constructor.
     */
    public static final long UNSET_DEVICE_ID = -1L;

    /**
     * Written into partNumber and productSku by create. isPartNumberValid rejects a part number
     * equal to it, and getApplicationKey yields null for it because fewer than four characters
     * follow its dash.
     */
    private static final String UNSET_VALUE = "-1";

    /**
     * Keys that fromJson looks up in the incoming object; changing a value changes which JSON key
     * feeds the matching field.
     */
    private static final String APPLICATION_KEY = "applicationKey";
    private static final String PRODUCT_DISPLAY_NAME_KEY = "productDisplayName";
    private static final String DEVICE_SETTINGS_FILE_KEY = "deviceSettingsFile";
    private static final String GCM_SETTINGS_FILE_KEY = "gcmSettingsFile";
    private static final String PRODUCT_SKU_KEY = "productSku";
    private static final String SERIAL_NUMBER_KEY = "serialNumber";
    private static final String IMAGE_URL_KEY = "imageUrl";
    private static final String DEVICE_EMBED_VIDEO_LINK_KEY = "deviceEmbedVideoLink";
    private static final String DEVICE_VIDEO_PAGE_LINK_KEY = "deviceVideoPageLink";
    private static final String WIFI_KEY = "wifi";
    private static final String BLUETOOTH_CLASSIC_DEVICE_KEY = "bluetoothClassicDevice";
    private static final String BLUETOOTH_LOW_ENERGY_DEVICE_KEY = "bluetoothLowEnergyDevice";
    private static final String WELLNESS_KEY = "wellness";
    private static final String PRIMARY_KEY = "primary";
    private static final String MIN_GCM_ANDROID_VERSION_KEY = "minGCMAndroidVersion";
    private static final String DEVICE_CATEGORIES_KEY = "deviceCategories";
    private static final String INCLUDE_COUNTRIES_KEY = "includeCountries";
    private static final String EXCLUDE_COUNTRIES_KEY = "excludeCountries";
    private static final String SEGMENT_CAPABLE_KEY = "segmentCapable";
    private static final String DEVICE_ID_KEY = "deviceId";
    private static final String HYBRID_KEY = "hybrid";
    private static final String INTENSITY_MINUTES_GOAL_CAPABLE_KEY = "intensityMinutesGoalCapable";
    private static final String FLOORS_CLIMBED_GOAL_CAPABLE_KEY = "floorsClimbedGoalCapable";
    private static final String MODERATE_INTENSITY_MINUTES_GOAL_CAPABLE_KEY = "moderateIntensityMinutesGoalCapable";
    private static final String DISPLAY_ORDER_KEY = "displayOrder";
    private static final String GOLF_DISPLAY_ORDER_KEY = "golfDisplayOrder";
    private static final String GCJ02_COURSE_CAPABLE_KEY = "gcj02CourseCapable";
    private static final String SUPPORTED_HR_ZONES_KEY = "supportedHrZones";
    private static final String COURSE_CAPABLE_KEY = "courseCapable";
    private static final String WORKOUT_CAPABLE_KEY = "workoutCapable";
    private static final String TRAINING_PLAN_CAPABLE_KEY = "trainingPlanCapable";
    private static final String DISPLAY_NAME_KEY = "displayName";
    private static final String CUSTOM_INTENSITY_MINUTES_CAPABLE_KEY = "customIntensityMinutesCapable";
    private static final String MIN_CUSTOM_INTENSITY_MINUTES_VERSION_KEY = "minCustomIntensityMinutesVersion";
    private static final String SCHEDULE_CAPABLE_KEY = "scheduleCapable";
    private static final String CUSTOM_WORKOUT_CAPABLE_KEY = "customWorkoutCapable";
    private static final String SWIM_WORKOUT_CAPABLE_KEY = "swimWorkoutCapable";
    private static final String RUNNING_WORKOUT_CAPABLE_KEY = "runningWorkoutCapable";
    private static final String CYCLING_WORKOUT_CAPABLE_KEY = "cyclingWorkoutCapable";
    private static final String ATP_WORKOUT_CAPABLE_KEY = "atpWorkoutCapable";
    private static final String STRENGTH_WORKOUT_CAPABLE_KEY = "strengthWorkoutCapable";
    private static final String CARDIO_WORKOUT_CAPABLE_KEY = "cardioWorkoutCapable";
    private static final String PRIMARY_ACTIVITY_TRACKER_INDICATOR_KEY = "primaryActivityTrackerIndicator";
    private static final String NFC_CAPABLE_KEY = "nfcCapable";
    private static final String SOLAR_PANEL_UTILIZATION_CAPABLE_KEY = "solarPanelUtilizationCapable";
    private static final String IS_PRIMARY_USER_KEY = "isPrimaryUser";
    private static final String HAS_SECONDARY_USERS_KEY = "hasSecondaryUsers";
    private static final String LOW_HR_ALERT_CAPABLE_KEY = "lowHrAlertCapable";
    private static final String ABNORMAL_HEART_RATE_ALERT_CAPABLE_KEY = "abnormalHeartRateAlertCapable";
    private static final String SPECTATOR_MESSAGING_CAPABLE_KEY = "spectatorMessagingCapable";
    private static final String TRAINING_STATUS_CAPABLE_KEY = "trainingStatusCapable";
    private static final String TRAINING_STATUS_PAUSE_CAPABLE_KEY = "trainingStatusPauseCapable";
    private static final String MEASUREMENT_UNIT_SETTING_CAPABLE_KEY = "measurementUnitSettingCapable";
    private static final String POWER_CURVE_CAPABLE_KEY = "powerCurveCapable";
    private static final String SECONDARY_WORKOUT_STEP_TARGET_CAPABLE_KEY = "secondaryWorkoutStepTargetCapable";

    /**
     * Starts at UNSET_DEVICE_ID, so an instance with no server id can be told apart from one whose
     * id is 0.
     */
    private long deviceId = UNSET_DEVICE_ID;
    /**
     * The applicationKey field holds the raw JSON value and is returned by getProductKey.
     * getApplicationKey does not read it; it derives its result from partNumber instead.
     */
    private String applicationKey, partNumber, productDisplayName, productSku, serialNumber, imageUrl, deviceEmbedVideoLink, deviceVideoPageLink;
    private String deviceSettingsFile, gcmSettingsFile;
    private String includeCountries, excludeCountries, displayName;

    /**
     * customIntensityMinutesCapableSet records whether the JSON carried a non-null
     * customIntensityMinutesCapable value, so callers can tell an explicit false from a missing
     * key.
     */
    private boolean customIntensityMinutesCapableSet, nfcCapable, primaryUser, secondaryUsers;

    private boolean wifi, bluetoothClassicDevice, bluetoothLowEnergyDevice, wellness, primary, segmentCapable, hybrid,
            intensityMinutesGoalCapable, floorsClimbedGoalCapable, moderateIntensityMinutesGoalCapable;

    /**
     * Category names copied verbatim from the JSON array. The array stays null only on an instance
     * made with the no-arg constructor and not filled afterwards; create stores one
     * NOTFOUND_CATEGORY name here.
     */
    private String[] deviceCategories;

    /**
     * Read with optInt, so an absent key leaves 0.
     */
    private int minGCMAndroidVersion;

    private int displayOrder, golfDisplayOrder;

    /**
     * supportedHrZones is a summary of a JSON array, not the array itself: it is true only when
     * that array had at least one element.
     */
    private boolean gcj02CourseCapable, supportedHrZones;

    /**
     * Becomes an empty string rather than null when fromJson finds no key, because optString
     * defaults to "".
     */
    private String minCustomIntensityMinutesVersion;

    private boolean courseCapable, workoutCapable, trainingPlanCapable, primaryActivityTrackerIndicator,
            customIntensityMinutesCapable, scheduleCapable, customWorkoutCapable, swimWorkoutCapable,
            runningWorkoutCapable, cyclingWorkoutCapable, atpWorkoutCapable, strengthWorkoutCapable,
            cardioWorkoutCapable, solarPanelUtilizationCapable;

    private boolean lowHrAlertCapable, abnormalHeartRateAlertCapable, spectatorMessagingCapable, trainingStatusCapable,
            trainingStatusPauseCapable, measurementUnitSettingCapable, powerCurveCapable, secondaryWorkoutStepTargetCapable;

    /**
     * Sorts entries by product display name without regard to case.
     */
    @Override
    public int compareTo(DeviceDTO another) {
        // Both sides are lower-cased first, so "alpha 2" sorts before "Beta 1" ("alpha" < "beta");
        // a plain comparison would put "Beta 1" first because upper-case letters sort before
        // lower-case. The name is dereferenced on both instances.
        return productDisplayName.toLowerCase().compareTo(another.productDisplayName.toLowerCase());
    }

    /**
     *
     * @param dtoJSON - the JSONObject to parse
     * @return - null if dtoJSON was not valid
     * @throws JSONException
     */
    public static DeviceDTO fromJson(JSONObject dtoJSON) throws JSONException {
        // The instance is created before validation and simply dropped when the required keys are
        // missing.
        DeviceDTO dto = new DeviceDTO();

        // A missing required key yields null rather than an exception, which lets fromJsonArray
        // reject the whole batch.
        if (!dtoJSON.has(APPLICATION_KEY) || !dtoJSON.has(PART_NUMBER)) {
            return null;
        }

        // optString gives the string form of whatever value is present.
        dto.applicationKey = dtoJSON.optString(APPLICATION_KEY);
        dto.partNumber = dtoJSON.optString(PART_NUMBER);

        // Empty string when the key is absent, because of optString.
        dto.deviceSettingsFile = dtoJSON.optString(DEVICE_SETTINGS_FILE_KEY);

        // isNull is true both for a missing key and for a JSON null, so in either case
        // gcmSettingsFile copies deviceSettingsFile; if that key is missing too, both fields
        // become "".
        if (dtoJSON.isNull(GCM_SETTINGS_FILE_KEY)) {
            dto.gcmSettingsFile = dtoJSON.optString(DEVICE_SETTINGS_FILE_KEY);
        } else {
            dto.gcmSettingsFile = dtoJSON.optString(GCM_SETTINGS_FILE_KEY);
        }

        // The fallback "???" applies when the key is absent, so productDisplayName is non-null
        // after fromJson, which compareTo depends on.
        String displayName = dtoJSON.optString(PRODUCT_DISPLAY_NAME_KEY, "???");
        // we don't want the word "Garmin" so trim it off
        if (displayName.startsWith("Garmin ")) {
            // startsWith has already matched, so the first occurrence replaced is the leading
            // prefix; only that exact spelling followed by a space is removed, e.g. "<prefix> X
            // 10" becomes "X 10".
            dto.productDisplayName = displayName.replaceFirst("Garmin ", "");
        } else {
            dto.productDisplayName = displayName;
        }

        // These optional strings are assigned only when present and not JSON null, so otherwise
        // they stay null, unlike the optString fields above, which become "".
        if (!dtoJSON.isNull(PRODUCT_SKU_KEY)) {
            dto.productSku = dtoJSON.getString(PRODUCT_SKU_KEY);
        }

        if (!dtoJSON.isNull(SERIAL_NUMBER_KEY)) {
            dto.serialNumber = dtoJSON.getString(SERIAL_NUMBER_KEY);
        }

        if (!dtoJSON.isNull(IMAGE_URL_KEY)) {
            dto.imageUrl = dtoJSON.getString(IMAGE_URL_KEY);
        }

        if (!dtoJSON.isNull(DEVICE_EMBED_VIDEO_LINK_KEY)) {
            dto.deviceEmbedVideoLink = dtoJSON.getString(DEVICE_EMBED_VIDEO_LINK_KEY);
        }

        if (!dtoJSON.isNull(DEVICE_VIDEO_PAGE_LINK_KEY)) {
            dto.deviceVideoPageLink = dtoJSON.getString(DEVICE_VIDEO_PAGE_LINK_KEY);
        }

        // optBoolean returns false for an absent key, so any capability the server omits reads as
        // unsupported.
        dto.wifi = dtoJSON.optBoolean(WIFI_KEY);
        dto.bluetoothClassicDevice = dtoJSON.optBoolean(BLUETOOTH_CLASSIC_DEVICE_KEY);
        dto.bluetoothLowEnergyDevice = dtoJSON.optBoolean(BLUETOOTH_LOW_ENERGY_DEVICE_KEY);
        dto.wellness = dtoJSON.optBoolean(WELLNESS_KEY);
        dto.primary = dtoJSON.optBoolean(PRIMARY_KEY);
        // An absent minimum version reads as 0.
        dto.minGCMAndroidVersion = dtoJSON.optInt(MIN_GCM_ANDROID_VERSION_KEY);
        dto.segmentCapable = dtoJSON.optBoolean(SEGMENT_CAPABLE_KEY);
        dto.hybrid = dtoJSON.optBoolean(HYBRID_KEY);
        dto.intensityMinutesGoalCapable = dtoJSON.optBoolean(INTENSITY_MINUTES_GOAL_CAPABLE_KEY);
        dto.floorsClimbedGoalCapable = dtoJSON.optBoolean(FLOORS_CLIMBED_GOAL_CAPABLE_KEY);
        dto.moderateIntensityMinutesGoalCapable = dtoJSON.optBoolean(MODERATE_INTENSITY_MINUTES_GOAL_CAPABLE_KEY);

        // Absent display orders become 0.
        dto.displayOrder = dtoJSON.optInt(DISPLAY_ORDER_KEY);

        dto.golfDisplayOrder = dtoJSON.optInt(GOLF_DISPLAY_ORDER_KEY);

        // Unlike most keys, deviceCategories is required: getJSONArray throws JSONException when
        // it is missing or not an array, so the parse fails with an exception instead of returning
        // null.
        JSONArray deviceCategories = dtoJSON.getJSONArray(DEVICE_CATEGORIES_KEY);
        // The array is sized to the JSON array, so an empty JSON array gives a zero-length array,
        // not null.
        dto.deviceCategories = new String[deviceCategories.length()];
        for (int i = 0; i < deviceCategories.length(); i++) {
            dto.deviceCategories[i] = deviceCategories.getString(i);
        }

        // The country lists are kept as raw strings; isAvailableInCountry searches them by
        // substring.
        if (!dtoJSON.isNull(INCLUDE_COUNTRIES_KEY)) {
            dto.includeCountries = dtoJSON.getString(INCLUDE_COUNTRIES_KEY);
        }
        if (!dtoJSON.isNull(EXCLUDE_COUNTRIES_KEY)) {
            dto.excludeCountries = dtoJSON.getString(EXCLUDE_COUNTRIES_KEY);
        }

        // A missing or null deviceId leaves UNSET_DEVICE_ID; getLong throws when the value cannot
        // be read as a number.
        if (!dtoJSON.isNull(DEVICE_ID_KEY)) {
            dto.deviceId = dtoJSON.getLong(DEVICE_ID_KEY);
        }

        dto.gcj02CourseCapable = dtoJSON.optBoolean(GCJ02_COURSE_CAPABLE_KEY);
        // optJSONArray returns null both for a missing key and for a value that is not an array,
        // and both count as no HR zones. For example [] gives false and [1,2] gives true.
        JSONArray supportedHrZones = dtoJSON.optJSONArray(SUPPORTED_HR_ZONES_KEY);
        if (supportedHrZones != null) {
            dto.supportedHrZones = supportedHrZones.length() > 0;
        } else {
            dto.supportedHrZones = false;
        }

        dto.courseCapable = dtoJSON.optBoolean(COURSE_CAPABLE_KEY);

        dto.workoutCapable = dtoJSON.optBoolean(WORKOUT_CAPABLE_KEY);

        dto.trainingPlanCapable = dtoJSON.optBoolean(TRAINING_PLAN_CAPABLE_KEY);

        // displayName is kept apart from productDisplayName and is not prefix-stripped.
        dto.displayName = dtoJSON.optString(DISPLAY_NAME_KEY);

        dto.scheduleCapable = dtoJSON.optBoolean(SCHEDULE_CAPABLE_KEY);
        dto.customWorkoutCapable = dtoJSON.optBoolean(CUSTOM_WORKOUT_CAPABLE_KEY);
        dto.swimWorkoutCapable = dtoJSON.optBoolean(SWIM_WORKOUT_CAPABLE_KEY);
        dto.runningWorkoutCapable = dtoJSON.optBoolean(RUNNING_WORKOUT_CAPABLE_KEY);
        dto.cyclingWorkoutCapable = dtoJSON.optBoolean(CYCLING_WORKOUT_CAPABLE_KEY);
        dto.atpWorkoutCapable = dtoJSON.optBoolean(ATP_WORKOUT_CAPABLE_KEY);
        dto.strengthWorkoutCapable = dtoJSON.optBoolean(STRENGTH_WORKOUT_CAPABLE_KEY);
        dto.cardioWorkoutCapable = dtoJSON.optBoolean(CARDIO_WORKOUT_CAPABLE_KEY);

        // The flag and its presence are read separately: a missing key gives false with
        // customIntensityMinutesCapableSet false, while an explicit false gives false with it
        // true.
        dto.customIntensityMinutesCapable = dtoJSON.optBoolean(CUSTOM_INTENSITY_MINUTES_CAPABLE_KEY);
        dto.minCustomIntensityMinutesVersion = dtoJSON.optString(MIN_CUSTOM_INTENSITY_MINUTES_VERSION_KEY);
        // Set after the value it describes; both come from the same key.
        dto.customIntensityMinutesCapableSet = !dtoJSON.isNull(CUSTOM_INTENSITY_MINUTES_CAPABLE_KEY);
        dto.primaryActivityTrackerIndicator = dtoJSON.optBoolean(PRIMARY_ACTIVITY_TRACKER_INDICATOR_KEY);
        dto.nfcCapable = dtoJSON.optBoolean(NFC_CAPABLE_KEY);
        dto.solarPanelUtilizationCapable = dtoJSON.optBoolean(SOLAR_PANEL_UTILIZATION_CAPABLE_KEY);

        // a missing isPrimaryUser key counts as the primary user
        dto.primaryUser = dtoJSON.optBoolean(IS_PRIMARY_USER_KEY, true);
        // Unlike isPrimaryUser, a missing hasSecondaryUsers key defaults to false.
        dto.secondaryUsers = dtoJSON.optBoolean(HAS_SECONDARY_USERS_KEY);

        dto.lowHrAlertCapable = dtoJSON.optBoolean(LOW_HR_ALERT_CAPABLE_KEY);
        dto.abnormalHeartRateAlertCapable = dtoJSON.optBoolean(ABNORMAL_HEART_RATE_ALERT_CAPABLE_KEY);
        dto.spectatorMessagingCapable = dtoJSON.optBoolean(SPECTATOR_MESSAGING_CAPABLE_KEY);
        dto.trainingStatusCapable = dtoJSON.optBoolean(TRAINING_STATUS_CAPABLE_KEY);
        dto.trainingStatusPauseCapable = dtoJSON.optBoolean(TRAINING_STATUS_PAUSE_CAPABLE_KEY);
        dto.measurementUnitSettingCapable = dtoJSON.optBoolean(MEASUREMENT_UNIT_SETTING_CAPABLE_KEY);
        dto.powerCurveCapable = dtoJSON.optBoolean(POWER_CURVE_CAPABLE_KEY);
        dto.secondaryWorkoutStepTargetCapable = dtoJSON.optBoolean(SECONDARY_WORKOUT_STEP_TARGET_CAPABLE_KEY);
        return dto;
    }

    private void setBluetoothLowEnergyDevice(boolean ble) {
        bluetoothLowEnergyDevice = ble;
    }

    private void setProductDisplayName(String productDisplayName) {
        this.productDisplayName = productDisplayName;
    }

    private void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    private void setDeviceCategories(String[] deviceCategories) {
        this.deviceCategories = deviceCategories;
    }

    /**
     * Leaves every string and the category array null, deviceId at UNSET_DEVICE_ID, and numbers
     * and flags at 0 or false; fromJson and create start from this state.
     */
    public DeviceDTO() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so adding, removing or moving a field on one side only shifts every later value.
     */
    private DeviceDTO(Parcel in) {
        applicationKey = in.readString();
        partNumber = in.readString();
        productDisplayName = in.readString();
        productSku = in.readString();
        serialNumber = in.readString();
        imageUrl = in.readString();
        deviceEmbedVideoLink = in.readString();
        deviceVideoPageLink = in.readString();
        minGCMAndroidVersion = in.readInt();
        includeCountries = in.readString();
        excludeCountries = in.readString();
        displayName = in.readString();
        deviceId = in.readLong();
        // Pairs with writeStringArray in writeToParcel.
        deviceCategories = in.createStringArray();
        minCustomIntensityMinutesVersion = in.readString();
        deviceSettingsFile = in.readString();
        gcmSettingsFile = in.readString();
        // Booleans travel as ints; any nonzero value reads back as true.
        wifi = in.readInt() != 0;
        bluetoothClassicDevice = in.readInt() != 0;
        bluetoothLowEnergyDevice = in.readInt() != 0;
        wellness = in.readInt() != 0;
        primary = in.readInt() != 0;
        segmentCapable = in.readInt() != 0;
        hybrid = in.readInt() != 0;
        intensityMinutesGoalCapable = in.readInt() != 0;
        floorsClimbedGoalCapable = in.readInt() != 0;
        moderateIntensityMinutesGoalCapable = in.readInt() != 0;
        customIntensityMinutesCapable = in.readInt() != 0;
        customIntensityMinutesCapableSet = in.readInt() != 0;
        spectatorMessagingCapable = in.readInt() != 0;
        trainingStatusCapable = in.readInt() != 0;
        trainingStatusPauseCapable = in.readInt() != 0;
        displayOrder = in.readInt();
        golfDisplayOrder = in.readInt();
        gcj02CourseCapable = in.readInt() != 0;
        supportedHrZones = in.readInt() != 0;
        courseCapable = in.readInt() != 0;
        workoutCapable = in.readInt() != 0;
        trainingPlanCapable = in.readInt() != 0;
        scheduleCapable = in.readInt() != 0;
        customWorkoutCapable = in.readInt() != 0;
        swimWorkoutCapable = in.readInt() != 0;
        runningWorkoutCapable = in.readInt() != 0;
        cyclingWorkoutCapable = in.readInt() != 0;
        atpWorkoutCapable = in.readInt() != 0;
        strengthWorkoutCapable = in.readInt() != 0;
        cardioWorkoutCapable = in.readInt() != 0;
        primaryActivityTrackerIndicator = in.readInt() != 0;
        solarPanelUtilizationCapable = in.readInt() != 0;
        primaryUser = in.readInt() != 0;
        secondaryUsers = in.readInt() != 0;
        lowHrAlertCapable = in.readInt() != 0;
        abnormalHeartRateAlertCapable = in.readInt() != 0;
        measurementUnitSettingCapable = in.readInt() != 0;
        powerCurveCapable = in.readInt() != 0;
        secondaryWorkoutStepTargetCapable = in.readInt() != 0;
        nfcCapable = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(applicationKey);
        dest.writeString(partNumber);
        dest.writeString(productDisplayName);
        dest.writeString(productSku);
        dest.writeString(serialNumber);
        dest.writeString(imageUrl);
        dest.writeString(deviceEmbedVideoLink);
        dest.writeString(deviceVideoPageLink);
        dest.writeInt(minGCMAndroidVersion);
        dest.writeString(includeCountries);
        dest.writeString(excludeCountries);
        dest.writeString(displayName);
        dest.writeLong(deviceId);
        // Written between deviceId and minCustomIntensityMinutesVersion; the reader must call
        // createStringArray at the same point.
        dest.writeStringArray(deviceCategories);
        dest.writeString(minCustomIntensityMinutesVersion);
        dest.writeString(deviceSettingsFile);
        dest.writeString(gcmSettingsFile);
        // Each boolean is encoded as 1 or 0.
        dest.writeInt(wifi ? 1 : 0);
        dest.writeInt(bluetoothClassicDevice ? 1 : 0);
        dest.writeInt(bluetoothLowEnergyDevice ? 1 : 0);
        dest.writeInt(wellness ? 1 : 0);
        dest.writeInt(primary ? 1 : 0);
        dest.writeInt(segmentCapable ? 1 : 0);
        dest.writeInt(hybrid ? 1 : 0);
        dest.writeInt(intensityMinutesGoalCapable ? 1 : 0);
        dest.writeInt(floorsClimbedGoalCapable ? 1 : 0);
        dest.writeInt(moderateIntensityMinutesGoalCapable ? 1 : 0);
        dest.writeInt(customIntensityMinutesCapable ? 1 : 0);
        dest.writeInt(customIntensityMinutesCapableSet ? 1 : 0);
        dest.writeInt(spectatorMessagingCapable ? 1 : 0);
        dest.writeInt(trainingStatusCapable ? 1 : 0);
        dest.writeInt(trainingStatusPauseCapable ? 1 : 0);
        dest.writeInt(displayOrder);
        dest.writeInt(golfDisplayOrder);
        dest.writeInt(gcj02CourseCapable ? 1 : 0);
        dest.writeInt(supportedHrZones ? 1 : 0);
        dest.writeInt(courseCapable ? 1 : 0);
        dest.writeInt(workoutCapable ? 1 : 0);
        dest.writeInt(trainingPlanCapable ? 1 : 0);
        dest.writeInt(scheduleCapable ? 1 : 0);
        dest.writeInt(customWorkoutCapable ? 1 : 0);
        dest.writeInt(swimWorkoutCapable ? 1 : 0);
        dest.writeInt(runningWorkoutCapable ? 1 : 0);
        dest.writeInt(cyclingWorkoutCapable ? 1 : 0);
        dest.writeInt(atpWorkoutCapable ? 1 : 0);
        dest.writeInt(strengthWorkoutCapable ? 1 : 0);
        dest.writeInt(cardioWorkoutCapable ? 1 : 0);
        dest.writeInt(primaryActivityTrackerIndicator ? 1 : 0);
        dest.writeInt(solarPanelUtilizationCapable ? 1 : 0);
        dest.writeInt(primaryUser ? 1 : 0);
        dest.writeInt(secondaryUsers ? 1 : 0);
        dest.writeInt(lowHrAlertCapable ? 1 : 0);
        dest.writeInt(abnormalHeartRateAlertCapable ? 1 : 0);
        dest.writeInt(measurementUnitSettingCapable ? 1 : 0);
        dest.writeInt(powerCurveCapable ? 1 : 0);
        dest.writeInt(secondaryWorkoutStepTargetCapable ? 1 : 0);
        dest.writeInt(nfcCapable ? 1 : 0);
    }

    /**
     * Android uses this to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<DeviceDTO> CREATOR = new Parcelable.Creator<DeviceDTO>() {

        @Override
        public DeviceDTO createFromParcel(Parcel source) {
            return new DeviceDTO(source);
        }

        @Override
        public DeviceDTO[] newArray(int size) {
            return new DeviceDTO[size];
        }
    };

    /**
     * @return true if the device has the wellness category, or if no product number can be taken from its part number
     */
    @Override
    public boolean isSupported() {
        // Becomes true only when some category matches the WELLNESS name ignoring case; for
        // example {"fitness","Wellness"} sets it.
        boolean isGCMCapable = false;

        // look for the wellness category
        if (deviceCategories != null && deviceCategories.length > 0) {

            // Compared against the enum constant's name, so a change to that name changes which
            // category string matches.
            String enumString = ActivityCategory.WELLNESS.name();
            for (String category : deviceCategories) {
                if (enumString.equalsIgnoreCase(category)) {
                    isGCMCapable = true;
                    break;
                }
            }
        }

        // no product number could be taken from the part number; consider this as a supported device
        if (getApplicationKey() == null) {
            // getApplicationKey derives its key from partNumber, so a partNumber that is null,
            // equal to "-1" as create sets, or too short after its dash returns true here whatever
            // the categories are.
            return true;
        }

        // Reached only when a key could be derived, so here the category check alone decides.
        return isGCMCapable;
    }

    /**
     * Exclusion is checked before inclusion, so a code found in both strings counts as
     * unavailable. Both lists are searched with String.contains, e.g. include "US,CA": "CA" gives
     * true and "DE" gives false.
     */
    public boolean isAvailableInCountry(final String currentCountryCode) {
        if (!TextUtils.isEmpty(excludeCountries) && excludeCountries.contains(currentCountryCode)) {
            return false;
        }
        // With no include list, every code that was not excluded counts as available.
        if (TextUtils.isEmpty(includeCountries)) {
            return true;
        }
        if (includeCountries.contains(currentCountryCode)) {
            return true;
        }
        return false;
    }

    /**
     * @return true if the part number is set and is not the placeholder "-1"
     */
    public boolean isPartNumberValid() {
        if (TextUtils.isEmpty(partNumber) || partNumber.equals(UNSET_VALUE)) {
            return false;
        }
        return true;
    }

    /********************************************************************************************************
     * Handy Getters and Misc Methods
     ********************************************************************************************************/

    /**
     * @return the product display name without a leading "Garmin " or "GARMIN ", e.g. FR-60 instead of Garmin FR-60
     */
    @Override
    public String getImageUrl() {
        String tmp = productDisplayName;
        if (tmp == null) {
            return null;
        } else if (tmp.startsWith("Garmin ") || tmp.startsWith("GARMIN ")) {
            return tmp.substring(7, tmp.length()).trim();
        } else {
            return tmp;
        }
    }

    @Override
    public String getProductKey() {
        return applicationKey;
    }

    @Override
    public boolean isConnected() {
        return bluetoothClassicDevice;
    }

    @Override
    public long getDeviceId() {
        return deviceId;
    }

    @Override
    public void setDeviceId(long deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String getPartNumber() {
        return partNumber;
    }

    @Override
    public boolean isPaired() {
        return bluetoothLowEnergyDevice;
    }

    @Override
    public String getDisplayName2() {
        return productSku;
    }

    @Override
    public String getProductName() {
        return serialNumber;
    }

    @Override
    public String getProductDisplayName() {
        return productDisplayName;
    }

    public String getDeviceImageUrl() {
        return imageUrl;
    }

    /**
     * @return the part number itself if it is four characters long, otherwise the four characters
     * that start two places after its first "-", or null
     */
    @Override
    public String getApplicationKey() {
        // Worked cases: "1234" is returned as is; "006-B1234-00" gives indexOf 3, start 5,
        // substring(5,9) = "1234"; with no dash, indexOf is -1 and start is 1, so "ABCDEFG" gives
        // "BCDE".
        if (partNumber != null) {
            if (partNumber.length() == 4) {
                return partNumber;
            } else {
                try {
                    // The +2 skips the dash and the one character after it.
                    int start = partNumber.indexOf("-", 0) + 2;
                    // substring throws when fewer than four characters follow start; for "-1",
                    // start is 2, past the end, so the result is null.
                    return partNumber.substring(start, start + 4);
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    /**
     * @return the String array of device categories, returns null if no categories
     */
    public String[] getDeviceCategories() {
        // Hands back the stored array itself, so changes made through it change this instance.
        return deviceCategories;
    }

    /**
     * @return true if the supportedHrZones array was present and not empty
     */
    public boolean hasSupportedHrZones() {
        return supportedHrZones;
    }

    /**
     * Joins the categories with "|", e.g. {"A","B","C"} gives "A|B|C".
     */
    public String getDeviceCategoriesString() {
        StringBuilder deviceCategoriesBuilder = null;
        // A non-null but empty array also ends as "", since the builder is created but nothing is
        // appended.
        if (deviceCategories != null) {
            deviceCategoriesBuilder = new StringBuilder();
            for (int i = 0, l = deviceCategories.length; i < l; ++i) {
                deviceCategoriesBuilder.append(deviceCategories[i]);
                // The separator is added only between elements, so there is never a trailing "|".
                if (i + 1 < l) {
                    deviceCategoriesBuilder.append("|");
                }
            }
        }
        // no categories gives an empty string
        return deviceCategoriesBuilder != null ? deviceCategoriesBuilder.toString() : "";
    }

    private void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDeviceEmbedVideoLink() {
        return deviceEmbedVideoLink;
    }

    public String getDeviceSettingsFile() {
        return deviceSettingsFile;
    }

    public String getDeviceVideoPageLink() {
        return deviceVideoPageLink;
    }

    public int getDisplayOrder() {
        return displayOrder;
    }

    public String getExcludeCountries() {
        return excludeCountries;
    }

    /**
     * Equal to deviceSettingsFile when fromJson found no gcmSettingsFile value, unless
     * setGcmSettingsFile changed it later.
     */
    public String getGcmSettingsFile() {
        return gcmSettingsFile;
    }

    /**
     * Get the golf device display ordering.
     *
     * @return the position of this device when displaying golf devices
     */
    public int getGolfDisplayOrder() {
        return golfDisplayOrder;
    }

    public boolean isCourseCapable() {
        return courseCapable;
    }

    public boolean isWorkoutCapable() {
        return workoutCapable;
    }

    public boolean isNfcCapable() {
        return nfcCapable;
    }

    public boolean isTrainingPlanCapable() {
        return trainingPlanCapable;
    }

    /**
     * Use together with isCustomIntensityMinutesCapable: false here means the server did not state
     * the capability at all.
     */
    public boolean hasCustomIntensityMinutesCapableSet() {
        return customIntensityMinutesCapableSet;
    }

    public boolean isCustomIntensityMinutesCapable() {
        return customIntensityMinutesCapable;
    }

    public boolean isFloorsClimbedGoalCapable() {
        return floorsClimbedGoalCapable;
    }

    public boolean isHybrid() {
        return hybrid;
    }

    public boolean isIntensityMinutesGoalCapable() {
        return intensityMinutesGoalCapable;
    }

    public boolean isModerateIntensityMinutesGoalCapable() {
        return moderateIntensityMinutesGoalCapable;
    }

    public boolean isPrimary() {
        return primary;
    }

    public boolean isWifiCapable() {
        return wifi;
    }

    public boolean isSegmentCapable() {
        return segmentCapable;
    }

    public boolean isPrimaryActivityTrackerIndicator() {
        return primaryActivityTrackerIndicator;
    }

    @Override
    public String getDisplayName() {
        return displayName;
    }

    public String getIncludeCountries() {
        return includeCountries;
    }

    public String getMinCustomIntensityMinutesVersion() {
        return minCustomIntensityMinutesVersion;
    }

    public int getMinGCMAndroidVersion() {
        return minGCMAndroidVersion;
    }

    public boolean isGcj02CourseCapable() {
        return gcj02CourseCapable;
    }

    /**
     * fromJson defaults this to true when the key is missing, but instances built by create keep
     * false.
     */
    public boolean isPrimaryUser() {
        return primaryUser;
    }

    public boolean hasSecondaryUsers() {
        return secondaryUsers;
    }

    public boolean isLowHrAlertCapable() {
        return lowHrAlertCapable;
    }

    public boolean isAbnormalHeartRateAlertCapable() {
        return abnormalHeartRateAlertCapable;
    }

    public boolean isSpectatorMessagingCapable() {
        return spectatorMessagingCapable;
    }

    public boolean isTrainingStatusCapable() {
        return trainingStatusCapable;
    }

    public boolean isTrainingStatusPauseCapable() {
        return trainingStatusPauseCapable;
    }

    /**
     * Requires scheduleCapable and at least one workout flag. For example, scheduleCapable plus
     * swimWorkoutCapable alone gives true, while scheduleCapable false gives false whatever the
     * workout flags are.
     */
    public boolean isWorkoutSchedulable() {
        return scheduleCapable && (workoutCapable || customWorkoutCapable || swimWorkoutCapable || runningWorkoutCapable
                || cyclingWorkoutCapable || atpWorkoutCapable || strengthWorkoutCapable || cardioWorkoutCapable);
    }

    public boolean isMeasurementUnitSettingCapable() {
        return measurementUnitSettingCapable;
    }

    public boolean isPowerCurveCapable() {
        return powerCurveCapable;
    }

    public boolean isSecondaryWorkoutStepTargetCapable() {
        return secondaryWorkoutStepTargetCapable;
    }

    public boolean isSolarPanelUtilizationCapable() {
        return solarPanelUtilizationCapable;
    }

    /**
     * Public setters for the settings files can override what fromJson read, including its gcm
     * fallback.
     */
    public void setDeviceSettingsFile(String deviceSettingsFile) {
        this.deviceSettingsFile = deviceSettingsFile;
    }

    public void setGcmSettingsFile(String gcmSettingsFile) {
        this.gcmSettingsFile = gcmSettingsFile;
    }

    private void setMinGCMAndroidVersion(int minGCMAndroidVersion) {
        this.minGCMAndroidVersion = minGCMAndroidVersion;
    }

    private void setBluetoothClassicDevice(boolean bluetoothClassicDevice) {
        this.bluetoothClassicDevice = bluetoothClassicDevice;
    }

    private void setIntensityMinutesGoalCapable(boolean intensityMinutesGoalCapable) {
        this.intensityMinutesGoalCapable = intensityMinutesGoalCapable;
    }

    private void setFloorsClimbedGoalCapable(boolean floorsClimbedGoalCapable) {
        this.floorsClimbedGoalCapable = floorsClimbedGoalCapable;
    }

    private void setModerateIntensityMinutesGoalCapable(boolean moderateIntensityMinutesGoalCapable) {
        this.moderateIntensityMinutesGoalCapable = moderateIntensityMinutesGoalCapable;
    }

    public void setCourseCapable(boolean courseCapable) {
        this.courseCapable = courseCapable;
    }

    public void setGcj02CourseCapable(boolean gcj02CourseCapable) {
        this.gcj02CourseCapable = gcj02CourseCapable;
    }

    public void setLowHrAlertCapable(boolean lowHrAlertCapable) {
        this.lowHrAlertCapable = lowHrAlertCapable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void setDisplayOrder(int displayOrder) {
        this.displayOrder = displayOrder;
    }

    public void setGolfDisplayOrder(int golfDisplayOrder) {
        this.golfDisplayOrder = golfDisplayOrder;
    }

    /**
     * ************************************************************************************************
     * To String for debugging
     * *************************************************************************************************
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // Produces one "label:value" line per field, printing null strings as "null". It calls
        // isSupported, so the application key is derived from partNumber again on each call.
        builder.append("DeviceDTO:\n").append("deviceId:").append(deviceId).append("\n")
                .append("applicationKey:").append(applicationKey == null ? "null" : applicationKey).append("\n")
                .append("partNumber:").append(partNumber == null ? "null" : partNumber).append("\n")
                .append("productDisplayName:").append(productDisplayName == null ? "null" : productDisplayName).append("\n")
                .append("productSku:").append(productSku == null ? "null" : productSku).append("\n")
                .append("serialNumber:").append(serialNumber == null ? "null" : serialNumber).append("\n")
                .append("imageUrl:").append(imageUrl == null ? "null" : imageUrl).append("\n")
                .append("deviceEmbedVideoLink:").append(deviceEmbedVideoLink == null ? "null" : deviceEmbedVideoLink).append("\n")
                .append("deviceVideoPageLink:").append(deviceVideoPageLink == null ? "null" : deviceVideoPageLink).append("\n")
                .append("wifi:").append(wifi).append("\n")
                .append("bluetoothClassic:").append(bluetoothClassicDevice).append("\n")
                .append("ble:").append(bluetoothLowEnergyDevice).append("\n")
                .append("segmentCapable:").append(segmentCapable).append("\n")
                .append("wellness (do not use!):").append(wellness).append("\n")
                .append("isWellnessDevice():").append(isSupported()).append("\n")
                .append("primary:").append(primary).append("\n")
                .append("minGCMVersion:").append(minGCMAndroidVersion).append("\n")
                .append("deviceCategories:").append(deviceCategories != null ? Arrays.toString(deviceCategories) : "null").append("\n")
                .append("includeCountries:").append(includeCountries == null ? "null" : includeCountries).append("\n")
                .append("excludeCountries:").append(excludeCountries == null ? "null" : excludeCountries).append("\n")
                .append("displayOrder:").append(displayOrder).append("\n")
                .append("golfDisplayOrder:").append(golfDisplayOrder).append("\n")
                .append("gcj02CourseCapable:").append(gcj02CourseCapable).append("\n")
                .append("supportedHRZones:").append(supportedHrZones).append("\n")
                .append("activityCourseCapable:").append(courseCapable).append("\n")
                .append("customIntensityMinutesCapable:").append(customIntensityMinutesCapable).append("\n")
                .append("minCustomIntensityMinutesVersion:").append(minCustomIntensityMinutesVersion).append("\n")
                .append("workoutCapable:").append(workoutCapable).append("\n")
                .append("scheduleCapable:").append(scheduleCapable).append("\n")
                .append("customWorkoutCapable:").append(customWorkoutCapable).append("\n")
                .append("swimWorkoutCapable:").append(swimWorkoutCapable).append("\n")
                .append("runningWorkoutCapable:").append(runningWorkoutCapable).append("\n")
                .append("cyclingWorkoutCapable:").append(cyclingWorkoutCapable).append("\n")
                .append("atpWorkoutCapable:").append(atpWorkoutCapable).append("\n")
                .append("strengthWorkoutCapable:").append(strengthWorkoutCapable).append("\n")
                .append("cardioWorkoutCapable:").append(cardioWorkoutCapable).append("\n")
                .append("primaryActivityTrackerIndicator:").append(primaryActivityTrackerIndicator).append("\n")
                .append("nfcCapable:").append(nfcCapable).append("\n")
                .append("solarPanelUtilizationCapable:").append(solarPanelUtilizationCapable).append("\n")
                .append("isPrimaryUser:").append(primaryUser).append("\n")
                .append("hasSecondaryUsers:").append(secondaryUsers).append("\n")
                .append("isLowHRAlarmCapable:").append(lowHrAlertCapable).append("\n")
                .append("isHighHrAlertCapable:").append(abnormalHeartRateAlertCapable).append("\n")
                .append("deviceSettingsFile:").append(deviceSettingsFile).append("\n")
                .append("gcmSettingsFile:").append(gcmSettingsFile).append("\n")
                .append("spectatorMessagingCapable").append(spectatorMessagingCapable).append("\n")
                .append("trainingStatusCapable:").append(trainingStatusCapable).append("\n")
                .append("trainingStatusPauseCapable:").append(trainingStatusPauseCapable).append("\n")
                .append("measurementUnitSettingCapable:").append(measurementUnitSettingCapable).append("\n")
                .append("powerCurveCapable:").append(powerCurveCapable).append("\n")
                .append("secondaryWorkoutStepTargetCapable:").append(secondaryWorkoutStepTargetCapable).append("\n");
        return builder.toString();
    }

    /**
     * Parses the elements in order. The first one for which fromJson returns null makes the whole
     * result null, and an element that is not an object, or lacks deviceCategories, throws
     * JSONException.
     */
    public static DeviceDTO [] fromJsonArray(JSONArray array) throws JSONException {
        // Sized up front; an empty JSON array yields a zero-length array rather than null.
        DeviceDTO [] newArray = new DeviceDTO[array.length()];
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when the element is not a JSON object.
            JSONObject o = array.getJSONObject(i);
            DeviceDTO newObject = fromJson(o);

            // we need to bail out now if a DTO entry is not valid
            if (newObject == null) {
                return null;
            }
            newArray[i] = newObject;
        }
        return newArray;
    }

    /**
     * Creates a generic DeviceDTO for device types that are not found in the catalog
     * {@code DeviceDTO dto = DeviceDTO.create(null, "FR 610");}
     *  @param productDisplayName garmin FRXX
     *
     */
    public static DeviceDTO create(String applicationKey, String productDisplayName) {
        // Builds an entry without JSON: applicationKey and productDisplayName are stored as given,
        // with no prefix stripping, and applicationKey may be null.
        DeviceDTO dto = new DeviceDTO();
        dto.applicationKey = applicationKey;
        // The "-1" part number makes isPartNumberValid false and getApplicationKey null, so
        // isSupported returns true for these entries.
        dto.partNumber = UNSET_VALUE;
        dto.productDisplayName = productDisplayName;
        dto.productSku = UNSET_VALUE;
        dto.serialNumber = null;
        dto.imageUrl = null;
        dto.deviceEmbedVideoLink = null;
        dto.deviceVideoPageLink = null;

        // The connection and role flags are forced true. The capability flags not set here stay
        // false from the no-arg constructor, and primaryUser stays false even though fromJson
        // defaults it to true.
        dto.wifi = true;
        dto.bluetoothClassicDevice = true;
        dto.bluetoothLowEnergyDevice = true;
        dto.wellness = true;
        dto.primary = true;

        dto.minGCMAndroidVersion = 99999; // placeholder value

        dto.deviceSettingsFile = null;
        dto.gcmSettingsFile = null;

        // A single NOTFOUND_CATEGORY name; isSupported never reaches its category result for these
        // entries, because the derived application key is null.
        String[] deviceCategories = {ActivityCategory.NOTFOUND_CATEGORY.name()};
        dto.deviceCategories = deviceCategories;
        dto.includeCountries = null;
        dto.excludeCountries = null;

        // deviceId remains UNSET_DEVICE_ID until setDeviceId is called.
        return dto;
    }
}
