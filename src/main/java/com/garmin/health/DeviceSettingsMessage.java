package com.garmin.health;

/**
 * device_settings message (number 2).
 */
public class DeviceSettingsMessage extends Mesg {
   // The field numbers are not in the code; they follow the order in which FitHandler first sets the fields.
   public static final int FIRST_DEFAULT_OPTION_FIELD = 0;
   public static final int SECOND_DEFAULT_OPTION_FIELD = 1;
   public static final int UNSET_OPTION_FIELD = 2;
   public static final int THIRD_DEFAULT_OPTION_FIELD = 3;
   public static final int FOURTH_DEFAULT_OPTION_FIELD = 4;
   public static final int FIFTH_DEFAULT_OPTION_FIELD = 5;
   public static final int AUTO_UPLOAD_ENABLED_FIELD = 6;
   public static final int LIVE_TRACK_ENABLED_FIELD = 7;
   public static final int WEATHER_CONDITIONS_ENABLED_FIELD = 8;
   public static final int WEATHER_ALERTS_ENABLED_FIELD = 9;
   public static final int LIVE_TRACK_AUTO_START_ENABLED_FIELD = 10;

   protected static final Mesg MESSAGE_TYPE;

   static {
      MESSAGE_TYPE = new Mesg("device_settings", 2);
      String[] names = {"first_default_option", "second_default_option", "unset_option", "third_default_option",
            "fourth_default_option", "fifth_default_option", "auto_upload_enabled", "live_track_enabled",
            "weather_conditions_enabled", "weather_alerts_enabled", "live_track_auto_start_enabled"};
      for (int i = 0; i < names.length; i++) {
         MESSAGE_TYPE.addField(new FieldDefinition(names[i], i, 0, 1.0, 0, "", false, FieldTypes.FieldType.BOOL));
      }
   }

   public DeviceSettingsMessage() {
      super(MessageTypes2.fromGlobalNum(2));
   }

   public void setFirstDefaultOption(BoolValue value) {
      setValue(FIRST_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

   public void setSecondDefaultOption(BoolValue value) {
      setValue(SECOND_DEFAULT_OPTION_FIELD, 0, value.getValue(), 0xFFFF);
   }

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

   public void setLiveTrackAutoStartEnabled(BoolValue value) {
      setValue(LIVE_TRACK_AUTO_START_ENABLED_FIELD, 0, value.getValue(), 0xFFFF);
   }
}
