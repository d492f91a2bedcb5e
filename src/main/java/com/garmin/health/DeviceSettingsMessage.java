/*
 * Defines the layout of the device_settings message once, in a static block, and offers one typed
 * setter per field that writes a value into the message by field number. Each setter turns its
 * argument into the raw number the field stores: BoolValue and several enums through getValue(),
 * others through getCode() or their value field, and thresholds and modes as raw numbers. Setters
 * without an index always write element 0, while time mode, enabled pages, default page and custom
 * text take an explicit array index. Every setter passes the same 0xFFFF as its last argument.
 */
package com.garmin.health;

/**
 * device_settings message (number 2).
 */
public class DeviceSettingsMessage extends Mesg {
   // Numbered as the public FIT profile gives them.
   public static final int TIME_MODE_FIELD = 4;
   public static final int BACKLIGHT_MODE_FIELD = 12;
   public static final int PAGES_ENABLED_FIELD = 40;
   public static final int MOVE_ALERT_ENABLED_FIELD = 46;
   public static final int DATE_MODE_FIELD = 47;
   public static final int DISPLAY_ORIENTATION_FIELD = 55;
   public static final int MOUNTING_SIDE_FIELD = 56;
   public static final int DEFAULT_PAGE_FIELD = 57;
   public static final int AUTOSYNC_MIN_STEPS_FIELD = 58;
   public static final int AUTOSYNC_MIN_TIME_FIELD = 59;
   public static final int AUTO_SYNC_FREQUENCY_FIELD = 89;
   public static final int AUTO_ACTIVITY_DETECT_FIELD = 90;
   // The public FIT profile does not define the fields below; their numbers are chosen here from 200
   // up, the first eleven in the order FitHandler first sets them.
   public static final int FIRST_DEFAULT_OPTION_FIELD = 200;
   public static final int SECOND_DEFAULT_OPTION_FIELD = 201;
   public static final int UNSET_OPTION_FIELD = 202;
   public static final int THIRD_DEFAULT_OPTION_FIELD = 203;
   public static final int FOURTH_DEFAULT_OPTION_FIELD = 204;
   public static final int FIFTH_DEFAULT_OPTION_FIELD = 205;
   public static final int AUTO_UPLOAD_ENABLED_FIELD = 206;
   public static final int LIVE_TRACK_ENABLED_FIELD = 207;
   public static final int WEATHER_CONDITIONS_ENABLED_FIELD = 208;
   public static final int WEATHER_ALERTS_ENABLED_FIELD = 209;
   public static final int LIVE_TRACK_AUTO_START_ENABLED_FIELD = 210;
   /**
    * From here on the static block registers each number one by one, not through the loop, so
    * these can be renumbered individually.
    */
   public static final int AUTO_DETECT_ENABLED_FIELD = 211;
   public static final int PULSE_OX_MODE_FIELD = 212;
   public static final int LOW_SPO2_ENABLED_FIELD = 213;
   public static final int LOW_SPO2_THRESHOLD_FIELD = 214;
   public static final int ABNORMAL_HEART_RATE_ALERT_FIELD = 215;
   public static final int ABNORMAL_HEART_RATE_THRESHOLD_FIELD = 216;
   public static final int PUSH_NOTIFICATION_ALERT_FIELD = 217;
   public static final int GOAL_ALERT_FIELD = 218;
   public static final int STRESS_ALERT_FIELD = 219;
   public static final int HOURLY_CHIME_ALERT_FIELD = 220;
   public static final int HYDRATION_ALERT_FIELD = 221;
   public static final int CUSTOM_TEXT_FIELD = 222;

   /**
    * Built once when the class loads and holding every field definition below; nothing in this
    * class changes it afterwards.
    */
   protected static final Mesg MESSAGE_TYPE;

   static {
      MESSAGE_TYPE = new Mesg("device_settings", 2);
      // Order matters: the loop numbers these from 200, so inserting or reordering a name shifts
      // every later field number away from its constant.
      String[] names = {"first_default_option", "second_default_option", "unset_option", "third_default_option",
            "fourth_default_option", "fifth_default_option", "auto_upload_enabled", "live_track_enabled",
            "weather_conditions_enabled", "weather_alerts_enabled", "live_track_auto_start_enabled"};
      for (int i = 0; i < names.length; i++) {
         // All eleven are single BOOL fields with scale 1.0 and offset 0, settings every
         // definition here shares, differing only in name, number, type and the third argument.
         MESSAGE_TYPE.addField(new FieldDefinition(names[i], 200 + i, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      }
      // Profile fields follow, each registered through its named constant so the setter and the
      // definition use the same number.
      MESSAGE_TYPE.addField(new FieldDefinition("time_mode", TIME_MODE_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("backlight_mode", BACKLIGHT_MODE_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("pages_enabled", PAGES_ENABLED_FIELD, 132, 1.0, 0, "", false, FieldTypes.FieldType.UINT16));
      MESSAGE_TYPE.addField(new FieldDefinition("move_alert_enabled", MOVE_ALERT_ENABLED_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      MESSAGE_TYPE.addField(new FieldDefinition("date_mode", DATE_MODE_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("display_orientation", DISPLAY_ORIENTATION_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("mounting_side", MOUNTING_SIDE_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.SIDE));
      MESSAGE_TYPE.addField(new FieldDefinition("default_page", DEFAULT_PAGE_FIELD, 132, 1.0, 0, "", false, FieldTypes.FieldType.UINT16));
      MESSAGE_TYPE.addField(new FieldDefinition("autosync_min_steps", AUTOSYNC_MIN_STEPS_FIELD, 132, 1.0, 0, "", false, FieldTypes.FieldType.UINT16));
      MESSAGE_TYPE.addField(new FieldDefinition("autosync_min_time", AUTOSYNC_MIN_TIME_FIELD, 132, 1.0, 0, "", false, FieldTypes.FieldType.UINT16));
      MESSAGE_TYPE.addField(new FieldDefinition("auto_sync_frequency", AUTO_SYNC_FREQUENCY_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("auto_activity_detect", AUTO_ACTIVITY_DETECT_FIELD, 134, 1.0, 0, "", false, FieldTypes.FieldType.UINT32));
      MESSAGE_TYPE.addField(new FieldDefinition("auto_detect_enabled", AUTO_DETECT_ENABLED_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      MESSAGE_TYPE.addField(new FieldDefinition("pulse_ox_mode", PULSE_OX_MODE_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("low_spo2_enabled", LOW_SPO2_ENABLED_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      MESSAGE_TYPE.addField(new FieldDefinition("low_spo2_threshold", LOW_SPO2_THRESHOLD_FIELD, 2, 1.0, 0, "", false, FieldTypes.FieldType.UINT8));
      MESSAGE_TYPE.addField(new FieldDefinition("abnormal_heart_rate_alert", ABNORMAL_HEART_RATE_ALERT_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("abnormal_heart_rate_threshold", ABNORMAL_HEART_RATE_THRESHOLD_FIELD, 2, 1.0, 0, "", false, FieldTypes.FieldType.UINT8));
      MESSAGE_TYPE.addField(new FieldDefinition("push_notification_alert", PUSH_NOTIFICATION_ALERT_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("goal_alert", GOAL_ALERT_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.ENUM));
      MESSAGE_TYPE.addField(new FieldDefinition("stress_alert", STRESS_ALERT_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      MESSAGE_TYPE.addField(new FieldDefinition("hourly_chime_alert", HOURLY_CHIME_ALERT_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      MESSAGE_TYPE.addField(new FieldDefinition("hydration_alert", HYDRATION_ALERT_FIELD, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      // The only STRING field; setCustomText writes it by index.
      MESSAGE_TYPE.addField(new FieldDefinition("custom_text", CUSTOM_TEXT_FIELD, 7, 1.0, 0, "", false, FieldTypes.FieldType.STRING));
   }

   /**
    * Takes its type from MessageTypes2 by global number 2, the number MESSAGE_TYPE is also built
    * with.
    */
   public DeviceSettingsMessage() {
      super(MessageTypes2.fromGlobalNum(2));
   }

   /**
    * Writes element 0 of field 200 from the BoolValue's getValue(); value must be non-null or the
    * call throws.
    */
   public void setFirstDefaultOption(BoolValue value) {
      setValue(FIRST_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setSecondDefaultOption(BoolValue value) {
      setValue(SECOND_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * Field 202, which sits between the second and third default options both in number and in the
    * names array.
    */
   public void setUnsetOption(BoolValue value) {
      setValue(UNSET_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setThirdDefaultOption(BoolValue value) {
      setValue(THIRD_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setFourthDefaultOption(BoolValue value) {
      setValue(FOURTH_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setFifthDefaultOption(BoolValue value) {
      setValue(FIFTH_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * Field 206, the first loop-numbered field that is not a default option.
    */
   public void setAutoUploadEnabled(BoolValue value) {
      setValue(AUTO_UPLOAD_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setLiveTrackEnabled(BoolValue value) {
      setValue(LIVE_TRACK_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setWeatherConditionsEnabled(BoolValue value) {
      setValue(WEATHER_CONDITIONS_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setWeatherAlertsEnabled(BoolValue value) {
      setValue(WEATHER_ALERTS_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * Field 210, the last number the static loop assigns.
    */
   public void setLiveTrackAutoStartEnabled(BoolValue value) {
      setValue(LIVE_TRACK_AUTO_START_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * index selects which element of time_mode is set, while the stored number comes from the
    * enum's value field.
    */
   public void setTimeFormat(int index, TimeFormat value) {
      setValue(TIME_MODE_FIELD, index, value.value, 0xFFFF);
   }

   /**
    * BacklightMode is stored through getCode().
    */
   public void setBacklightSetting(BacklightMode value) {
      setValue(BACKLIGHT_MODE_FIELD, 0, value.getCode(), 0xFFFF);
   }

   /**
    * screenBits is written unchanged into element index of the UINT16 pages_enabled field.
    */
   public void setDisplayScreens(int index, int screenBits) {
      setValue(PAGES_ENABLED_FIELD, index, screenBits, 0xFFFF);
   }

   public void setMoveAlertEnabled(BoolValue value) {
      setValue(MOVE_ALERT_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * DateFormat, like DisplayOrientation and TimeFormat, is stored through its value field.
    */
   public void setDateFormat(DateFormat value) {
      setValue(DATE_MODE_FIELD, 0, value.value, 0xFFFF);
   }

   public void setDisplayOrientation(DisplayOrientation value) {
      setValue(DISPLAY_ORIENTATION_FIELD, 0, value.value, 0xFFFF);
   }

   /**
    * HandSide goes into the only SIDE-typed field through getValue().
    */
   public void setHandSide(HandSide value) {
      setValue(MOUNTING_SIDE_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * Indexed the same way as setDisplayScreens, but writes default_page.
    */
   public void setInitialDisplayScreen(int index, int screenBits) {
      setValue(DEFAULT_PAGE_FIELD, index, screenBits, 0xFFFF);
   }

   /**
    * Both autosync thresholds are UINT16 fields written at element 0.
    */
   public void setAutoSyncSteps(Integer steps) {
      setValue(AUTOSYNC_MIN_STEPS_FIELD, 0, steps, 0xFFFF);
   }

   public void setAutoSyncTime(Integer minutes) {
      setValue(AUTOSYNC_MIN_TIME_FIELD, 0, minutes, 0xFFFF);
   }

   /**
    * Enum field 89 stores UploadFrequency.getCode().
    */
   public void setAutoSyncFrequency(UploadFrequency value) {
      setValue(AUTO_SYNC_FREQUENCY_FIELD, 0, value.getCode(), 0xFFFF);
   }

   /**
    * threshold is a long because auto_activity_detect is the one UINT32 field.
    */
   public void setAutoDetectThreshold(long threshold) {
      setValue(AUTO_ACTIVITY_DETECT_FIELD, 0, threshold, 0xFFFF);
   }

   public void setAutoDetectEnabled(BoolValue value) {
      setValue(AUTO_DETECT_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * Takes a raw short, so the caller supplies the number for pulse_ox_mode directly.
    */
   public void setPulseOxMode(short mode) {
      setValue(PULSE_OX_MODE_FIELD, 0, mode, 0xFFFF);
   }

   public void setLowSpo2Enabled(BoolValue value) {
      setValue(LOW_SPO2_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * Thresholds take raw shorts and go into UINT8 fields.
    */
   public void setLowSpo2ThresholdValue(short threshold) {
      setValue(LOW_SPO2_THRESHOLD_FIELD, 0, threshold, 0xFFFF);
   }

   /**
    * OnOffState's getValue() is stored in an ENUM field, not a BOOL one.
    */
   public void setAbnormalHeartRateAlert(OnOffState value) {
      setValue(ABNORMAL_HEART_RATE_ALERT_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setAbnormalHeartRateThreshold(short threshold) {
      setValue(ABNORMAL_HEART_RATE_THRESHOLD_FIELD, 0, threshold, 0xFFFF);
   }

   /**
    * NotificationVisibility is stored through getCode().
    */
   public void setPushNotificationAlert(NotificationVisibility value) {
      setValue(PUSH_NOTIFICATION_ALERT_FIELD, 0, value.getCode(), 0xFFFF);
   }

   /**
    * goal_alert takes a DoNotDisturbMode through getValue().
    */
   public void setGoalAlert(DoNotDisturbMode value) {
      setValue(GOAL_ALERT_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * The stress, hourly chime and hydration alerts are BOOL fields set from BoolValue.
    */
   public void setStressAlert(BoolValue value) {
      setValue(STRESS_ALERT_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setHourlyChimeAlert(BoolValue value) {
      setValue(HOURLY_CHIME_ALERT_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setHydrationAlert(BoolValue value) {
      setValue(HYDRATION_ALERT_FIELD, 0, value.getValue(), 0xFFFF);
   }

   /**
    * index picks the element of custom_text to set; text is stored as given.
    */
   public void setCustomText(int index, String text) {
      setValue(CUSTOM_TEXT_FIELD, index, text, 0xFFFF);
   }
}
