/*
 * Gives typed access to the fields of a sensor_profile message, global number 147, on top of the
 * generic Mesg field store it extends. The static block fills the shared PROFILE template once per
 * class load. It declares each field's number, base type code, scale, offset, units and profile
 * type, and hangs alternative sub-field views off the product, hrm_capabilities_supported,
 * rated_pressure, reserve_pressure and volume fields. Instances are built empty through
 * ConfigIds.createMesg(147) or wrap an existing Mesg. Every getter and setter then goes through
 * the inherited setValue and get*Value calls, keyed by field number and element index, plus a last
 * selector argument. That selector is 65535 for the main field, or 0 or 1 matching the positions
 * of the registered sub-fields.
 */
package com.garmin.health;

public class SensorProfile extends Mesg {

   /**
    * Each constant equals the number given to the matching FieldDefinition in the static block.
    * The accessors below pass literal numbers rather than these constants, so editing a constant
    * here changes neither the profile nor any accessor.
    */
   public static final int MessageIndexFieldNum = 254;
   public static final int AntChannelIdFieldNum = 0;
   public static final int AntChannelTypeFieldNum = 1;
   public static final int NameFieldNum = 2;
   public static final int EnabledFieldNum = 3;
   public static final int LogFieldNum = 4;
   public static final int AutoCrankLengthFieldNum = 5;
   public static final int AutoWheelCalFieldNum = 6;
   public static final int AutoPowerZeroFieldNum = 7;
   public static final int SpeedSourceFieldNum = 8;
   public static final int CrankLengthFieldNum = 9;
   public static final int CustomWheelsizeFieldNum = 10;
   public static final int CalFactorFieldNum = 11;
   public static final int OdometerRolloverFieldNum = 12;
   public static final int OdometerFieldNum = 13;
   public static final int VirbRecordingModeFieldNum = 14;
   public static final int RemoteActionPressFieldNum = 15;
   public static final int RemoteActionPressHoldFieldNum = 16;
   public static final int FrontGearNumFieldNum = 17;
   public static final int FrontGearFieldNum = 18;
   public static final int RearGearNumFieldNum = 19;
   public static final int RearGearFieldNum = 20;
   public static final int AutoWheelsizeFieldNum = 21;
   /**
    * Field numbers 22 and 23 are never defined. From auto_sdm_cal onward, a field's position in
    * PROFILE.fields is therefore its number minus one: message_index comes first at position 0,
    * and these two gaps lie before this field. The positional lookups in the static block, such as
    * fields.get(34) for product number 35, rely on this spacing.
    */
   public static final int AutoSdmCalFieldNum = 24;
   public static final int GearRatioFieldNum = 25;
   public static final int BikeWeightFieldNum = 26;
   public static final int RemoteActionDoublePressFieldNum = 27;
   public static final int RemoteActionButtonsPressFieldNum = 28;
   public static final int RemoteActionButtonsPressHoldFieldNum = 29;
   public static final int RemoteActionButtonsDoublePressFieldNum = 30;
   public static final int PeakPowerPhasePercentageFieldNum = 31;
   public static final int PartNumberFieldNum = 32;
   public static final int ManufacturerFieldNum = 33;
   public static final int SoftwareVersionFieldNum = 34;
   public static final int ProductFieldNum = 35;
   public static final int BikeLightNetworkConfigFieldNum = 36;
   public static final int BikeLightTypeFieldNum = 37;
   public static final int BikeLightBeamFieldNum = 38;
   public static final int BikeLightModeFieldNum = 39;
   public static final int BikeLightSettingsFieldNum = 40;
   public static final int BikeLightBeamFocusFieldNum = 41;
   public static final int TePsEnabledFieldNum = 42;
   public static final int CyclingDynamicsEnabledFieldNum = 43;
   public static final int HrmCapabilitiesSupportedFieldNum = 44;
   public static final int AdvancedSpeedSourceFieldNum = 45;
   public static final int AdvancedDistanceSourceFieldNum = 46;
   public static final int BikeLightRadarCapableFieldNum = 47;
   public static final int PowerCalibrationPromptFieldNum = 48;
   public static final int BikeLightBeamIntensityFieldNum = 49;
   public static final int BleAddressFieldNum = 50;
   public static final int SensorTechFieldNum = 51;
   public static final int SensorTypeFieldNum = 52;
   public static final int BleAddrTypeFieldNum = 53;
   public static final int ShimanoDi2ToneFrequencyFieldNum = 54;
   public static final int ChainWeightFieldNum = 55;
   public static final int ChainLengthFieldNum = 56;
   public static final int SpanLengthFieldNum = 57;
   public static final int LocationFieldNum = 58;
   public static final int ExdProductTypeFieldNum = 59;
   public static final int AutoSetFrontGearsFieldNum = 60;
   public static final int AutoSetRearGearsFieldNum = 61;
   public static final int HrBeatEventTypeFieldNum = 62;
   public static final int ClubTypeFieldNum = 63;
   public static final int ClubIdUpperFieldNum = 64;
   public static final int ClubIdLowerFieldNum = 65;
   public static final int RiderWeightFieldNum = 66;
   public static final int RiderHeightFieldNum = 67;
   public static final int AutoSensorConfigFieldNum = 68;
   public static final int CdaFieldNum = 69;
   public static final int MaintenanceDateFieldNum = 70;
   public static final int MaintenanceAlertFieldNum = 71;
   public static final int TransitionTimeOffsetFieldNum = 72;
   public static final int SupportedSensorTechFieldNum = 73;
   public static final int PressureUnitsFieldNum = 74;
   public static final int RatedPressureFieldNum = 75;
   public static final int ReservePressureFieldNum = 76;
   public static final int VolumeFieldNum = 77;
   public static final int UsedForGasRateFieldNum = 78;
   public static final int ExdAutoScrollFieldNum = 79;
   public static final int ExdBrightnessFieldNum = 80;
   public static final int ExdOperationalModeFieldNum = 81;
   public static final int BikeLightCameraCapableFieldNum = 82;
   public static final int VideoResolutionFieldNum = 83;
   public static final int AudioRecordingModeFieldNum = 84;
   public static final int SdmHrmTreadmillCalFactorFieldNum = 85;
   public static final int AutoSdmHrmCalFieldNum = 86;
   public static final int BikeRadarMfgIdPendingFieldNum = 87;
   /**
    * Checksum and pad carry numbers above every regular field, but they are added last in the
    * static block. They sit at the end of the field list and shift none of the positions used by
    * the sub-field lookups.
    */
   public static final int ChecksumFieldNum = 252;
   public static final int PadFieldNum = 251;
   /**
    * Shared template holding this message's field definitions, keyed by name and global number
    * 147, the same number the no-argument constructor hands to ConfigIds.createMesg. It is static,
    * so all instances see the same definitions, and it is only complete once the static block
    * below has run.
    */
   protected static final Mesg PROFILE = new Mesg("sensor_profile", 147);


   static {
      // Added first, so it occupies position 0 in PROFILE.fields. Every later field therefore sits
      // one place past its addition order relative to field number: ant_channel_id, number 0,
      // lands at position 1.
      PROFILE.addField(new FieldDefinition("message_index", 254, 132, 1.0D, 0.0D, "", false, FitProfile.Type.MESSAGE_INDEX));
      PROFILE.addField(new FieldDefinition("ant_channel_id", 0, 140, 1.0D, 0.0D, "", false, FitProfile.Type.ANT_CHANNEL_ID));
      PROFILE.addField(new FieldDefinition("ant_channel_type", 1, 2, 1.0D, 0.0D, "", false, FitProfile.Type.ANT_CHANNEL_TYPE));
      // The name field is text and is read back through getStringValue by the overridden getName
      // below.
      PROFILE.addField(new FieldDefinition("name", 2, 7, 1.0D, 0.0D, "", false, FitProfile.Type.STRING));
      PROFILE.addField(new FieldDefinition("enabled", 3, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("log", 4, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("auto_crank_length", 5, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("auto_wheel_cal", 6, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("auto_power_zero", 7, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("speed_source", 8, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      // Under the FIT scale and offset rule, value equals raw divided by scale minus offset. A
      // stored raw 120 therefore reads as 120 / 2 - (-110) = 170 mm, and a setter value of 172.5
      // mm stores raw 125.
      PROFILE.addField(new FieldDefinition("crank_length", 9, 2, 2.0D, -110.0D, "mm", false, FitProfile.Type.UINT8));
      // Scale 1000 with units m: a raw 2096 reads as 2.096 m, which is why the accessors for this
      // field and auto_wheelsize use Float rather than Integer.
      PROFILE.addField(new FieldDefinition("custom_wheelsize", 10, 132, 1000.0D, 0.0D, "m", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("cal_factor", 11, 132, 10.0D, 0.0D, "%", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("odometer_rollover", 12, 2, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8));
      // Scale 100 on a 32-bit field: a raw 1234567 reads as 12345.67 m. getOdometer and
      // setOdometer exchange the scaled Float, never the raw count.
      PROFILE.addField(new FieldDefinition("odometer", 13, 134, 100.0D, 0.0D, "m", false, FitProfile.Type.UINT32));
      PROFILE.addField(new FieldDefinition("virb_recording_mode", 14, 2, 1.0D, 0.0D, "", false, FitProfile.Type.VIDEO_RECORDING_MODE));
      PROFILE.addField(new FieldDefinition("remote_action_press", 15, 2, 1.0D, 0.0D, "", false, FitProfile.Type.REMOTE_ACTION));
      PROFILE.addField(new FieldDefinition("remote_action_press_hold", 16, 2, 1.0D, 0.0D, "", false, FitProfile.Type.REMOTE_ACTION));
      // The four gear fields share the same base type code and UINT8Z profile type. front_gear and
      // rear_gear are accessed as indexed arrays below, while the two *_gear_num fields are single
      // values.
      PROFILE.addField(new FieldDefinition("front_gear_num", 17, 10, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8Z));
      PROFILE.addField(new FieldDefinition("front_gear", 18, 10, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8Z));
      PROFILE.addField(new FieldDefinition("rear_gear_num", 19, 10, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8Z));
      PROFILE.addField(new FieldDefinition("rear_gear", 20, 10, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8Z));
      PROFILE.addField(new FieldDefinition("auto_wheelsize", 21, 132, 1000.0D, 0.0D, "m", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("auto_sdm_cal", 24, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("gear_ratio", 25, 132, 100.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("bike_weight", 26, 132, 10.0D, 0.0D, "kg", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("remote_action_double_press", 27, 2, 1.0D, 0.0D, "", false, FitProfile.Type.REMOTE_ACTION));
      PROFILE.addField(new FieldDefinition("remote_action_buttons_press", 28, 2, 1.0D, 0.0D, "", false, FitProfile.Type.REMOTE_ACTION));
      PROFILE.addField(new FieldDefinition("remote_action_buttons_press_hold", 29, 2, 1.0D, 0.0D, "", false, FitProfile.Type.REMOTE_ACTION));
      PROFILE.addField(new FieldDefinition("remote_action_buttons_double_press", 30, 2, 1.0D, 0.0D, "", false, FitProfile.Type.REMOTE_ACTION));
      PROFILE.addField(new FieldDefinition("peak_power_phase_percentage", 31, 2, 1.0D, 0.0D, "%", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("part_number", 32, 132, 1.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("manufacturer", 33, 132, 1.0D, 0.0D, "", false, FitProfile.Type.MANUFACTURER));
      // Scale 100 with no units: a raw 350 reads as 3.5, which is why software_version is
      // exchanged as a Float.
      PROFILE.addField(new FieldDefinition("software_version", 34, 132, 100.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("product", 35, 132, 1.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      // Sub-fields are addressed by position in the field list and chosen by the value of another field
      PROFILE.fields.get(34).subFields.add(new FieldFilter("favero_product", 132, 1.0D, 0.0D, ""));
      PROFILE.fields.get(34).subFields.get(0).addMap(33, 263L);
      // The second filter on product becomes sub-field position 1. It receives four maps, each
      // pairing reference field 33 (manufacturer) with one of the values 1, 15, 13 and 89.
      PROFILE.fields.get(34).subFields.add(new FieldFilter("garmin_product", 132, 1.0D, 0.0D, ""));
      PROFILE.fields.get(34).subFields.get(1).addMap(33, 1L);
      PROFILE.fields.get(34).subFields.get(1).addMap(33, 15L);
      PROFILE.fields.get(34).subFields.get(1).addMap(33, 13L);
      PROFILE.fields.get(34).subFields.get(1).addMap(33, 89L);
      PROFILE.addField(new FieldDefinition("bike_light_network_config", 36, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BIKE_LIGHT_NETWORK_CONFIG_TYPE));
      PROFILE.addField(new FieldDefinition("bike_light_type", 37, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BIKE_LIGHT_LIGHT_TYPE));
      PROFILE.addField(new FieldDefinition("bike_light_beam", 38, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BIKE_LIGHT_BEAM_TYPE));
      PROFILE.addField(new FieldDefinition("bike_light_mode", 39, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BIKE_LIGHT_MODE_TYPE));
      // bike_light_settings and supported_sensor_tech share base type code 139 and a *_BITS
      // profile type. Their accessors expose them as plain Integer bit sets with no per-bit
      // helpers.
      PROFILE.addField(new FieldDefinition("bike_light_settings", 40, 139, 1.0D, 0.0D, "", false, FitProfile.Type.BIKE_LIGHT_SETTINGS_BITS));
      PROFILE.addField(new FieldDefinition("bike_light_beam_focus", 41, 2, 1.0D, 0.0D, "%", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("te_ps_enabled", 42, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("cycling_dynamics_enabled", 43, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("hrm_capabilities_supported", 44, 10, 1.0D, 0.0D, "", false, FitProfile.Type.HRM_CAPABILITY_BITS));
      // Position 43 is hrm_capabilities_supported, field 44. It gets a single filter at sub-field
      // position 0, mapped to manufacturer values 1, 15 and 13. This is a subset of the values
      // attached to garmin_product, without 89.
      PROFILE.fields.get(43).subFields.add(new FieldFilter("garmin_hrm_capabilities_supported", 10, 1.0D, 0.0D, ""));
      PROFILE.fields.get(43).subFields.get(0).addMap(33, 1L);
      PROFILE.fields.get(43).subFields.get(0).addMap(33, 15L);
      PROFILE.fields.get(43).subFields.get(0).addMap(33, 13L);
      PROFILE.addField(new FieldDefinition("advanced_speed_source", 45, 0, 1.0D, 0.0D, "", false, FitProfile.Type.SENSOR_SOURCE_USAGE));
      PROFILE.addField(new FieldDefinition("advanced_distance_source", 46, 0, 1.0D, 0.0D, "", false, FitProfile.Type.SENSOR_SOURCE_USAGE));
      PROFILE.addField(new FieldDefinition("bike_light_radar_capable", 47, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("power_calibration_prompt", 48, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("bike_light_beam_intensity", 49, 2, 1.0D, 0.0D, "%", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("ble_address", 50, 2, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("sensor_tech", 51, 0, 1.0D, 0.0D, "", false, FitProfile.Type.SENSOR_TECH_TYPE));
      PROFILE.addField(new FieldDefinition("sensor_type", 52, 0, 1.0D, 0.0D, "", false, FitProfile.Type.WIRELESS_SENSOR_TYPE));
      PROFILE.addField(new FieldDefinition("ble_addr_type", 53, 2, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("shimano_di2_tone_frequency", 54, 0, 1.0D, 0.0D, "", false, FitProfile.Type.TONE_FREQUENCY));
      PROFILE.addField(new FieldDefinition("chain_weight", 55, 132, 1.0D, 0.0D, "g", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("chain_length", 56, 132, 1.0D, 0.0D, "mm", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("span_length", 57, 132, 1.0D, 0.0D, "mm", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("location", 58, 0, 1.0D, 0.0D, "", false, FitProfile.Type.SENSOR_LOCATION));
      PROFILE.addField(new FieldDefinition("exd_product_type", 59, 2, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("auto_set_front_gears", 60, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("auto_set_rear_gears", 61, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("hr_beat_event_type", 62, 2, 1.0D, 0.0D, "", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("club_type", 63, 0, 1.0D, 0.0D, "", false, FitProfile.Type.GOLF_CLUB));
      // club_id_upper and club_id_lower are two separate 32-bit fields with their own Long
      // accessors; nothing in this class joins them into one value.
      PROFILE.addField(new FieldDefinition("club_id_upper", 64, 134, 1.0D, 0.0D, "", false, FitProfile.Type.UINT32));
      PROFILE.addField(new FieldDefinition("club_id_lower", 65, 134, 1.0D, 0.0D, "", false, FitProfile.Type.UINT32));
      PROFILE.addField(new FieldDefinition("rider_weight", 66, 132, 100.0D, 0.0D, "kg", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("rider_height", 67, 132, 10.0D, 0.0D, "mm", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("auto_sensor_config", 68, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("cda", 69, 132, 1000.0D, 0.0D, "m^2", false, FitProfile.Type.UINT16));
      // Stored with units s as a DATE_TIME count. The accessors convert through
      // DateTime2.getTimestamp when writing and toDate when reading.
      PROFILE.addField(new FieldDefinition("maintenance_date", 70, 134, 1.0D, 0.0D, "s", false, FitProfile.Type.DATE_TIME));
      PROFILE.addField(new FieldDefinition("maintenance_alert", 71, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("transition_time_offset", 72, 2, 1.0D, 0.0D, "s", false, FitProfile.Type.UINT8));
      PROFILE.addField(new FieldDefinition("supported_sensor_tech", 73, 139, 1.0D, 0.0D, "", false, FitProfile.Type.SENSOR_TECH_BITS));
      PROFILE.addField(new FieldDefinition("pressure_units", 74, 0, 1.0D, 0.0D, "", false, FitProfile.Type.PRESSURE_MEASURE));
      PROFILE.addField(new FieldDefinition("rated_pressure", 75, 132, 1.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      // Position 74 is rated_pressure, field 75. Its two filters are keyed on reference field 74,
      // pressure_units: value 0 maps to the PSI view at position 0 and value 2 to the Bar view at
      // position 1. A pressure_units value other than 0 or 2 matches neither map.
      PROFILE.fields.get(74).subFields.add(new FieldFilter("rated_pressure_psi", 132, 1.0D, 0.0D, "PSI"));
      PROFILE.fields.get(74).subFields.get(0).addMap(74, 0L);
      PROFILE.fields.get(74).subFields.add(new FieldFilter("rated_pressure_bar", 132, 1.0D, 0.0D, "Bar"));
      PROFILE.fields.get(74).subFields.get(1).addMap(74, 2L);
      PROFILE.addField(new FieldDefinition("reserve_pressure", 76, 132, 1.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      // reserve_pressure repeats the rated_pressure arrangement one position later. It uses the
      // same reference field 74 and the same values 0 and 2, so both pressures follow one
      // pressure_units setting.
      PROFILE.fields.get(75).subFields.add(new FieldFilter("reserve_pressure_psi", 132, 1.0D, 0.0D, "PSI"));
      PROFILE.fields.get(75).subFields.get(0).addMap(74, 0L);
      PROFILE.fields.get(75).subFields.add(new FieldFilter("reserve_pressure_bar", 132, 1.0D, 0.0D, "Bar"));
      PROFILE.fields.get(75).subFields.get(1).addMap(74, 2L);
      PROFILE.addField(new FieldDefinition("volume", 77, 132, 1.0D, 0.0D, "", false, FitProfile.Type.UINT16));
      // Unlike the main volume definition, whose scale is 1, both volume filters use scale 10. A
      // raw 125 read through either view gives 12.5 CuFt or 12.5 L, while getVolume returns the
      // Integer 125.
      PROFILE.fields.get(76).subFields.add(new FieldFilter("volume_cuft", 132, 10.0D, 0.0D, "CuFt"));
      PROFILE.fields.get(76).subFields.get(0).addMap(74, 0L);
      PROFILE.fields.get(76).subFields.add(new FieldFilter("volume_l", 132, 10.0D, 0.0D, "L"));
      PROFILE.fields.get(76).subFields.get(1).addMap(74, 2L);
      PROFILE.addField(new FieldDefinition("used_for_gas_rate", 78, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("exd_auto_scroll", 79, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("exd_brightness", 80, 0, 1.0D, 0.0D, "", false, FitProfile.Type.EXD_BRIGHTNESS_TYPE));
      PROFILE.addField(new FieldDefinition("exd_operational_mode", 81, 0, 1.0D, 0.0D, "", false, FitProfile.Type.EXD_OPERATIONAL_MODE_TYPE));
      PROFILE.addField(new FieldDefinition("bike_light_camera_capable", 82, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("video_resolution", 83, 2, 1.0D, 0.0D, "", false, FitProfile.Type.VIDEO_RESOLUTION));
      PROFILE.addField(new FieldDefinition("audio_recording_mode", 84, 2, 1.0D, 0.0D, "", false, FitProfile.Type.AUDIO_RECORDING_MODE));
      PROFILE.addField(new FieldDefinition("sdm_hrm_treadmill_cal_factor", 85, 132, 100.0D, 0.0D, "%", false, FitProfile.Type.UINT16));
      PROFILE.addField(new FieldDefinition("auto_sdm_hrm_cal", 86, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      PROFILE.addField(new FieldDefinition("bike_radar_mfg_id_pending", 87, 0, 1.0D, 0.0D, "", false, FitProfile.Type.BOOL));
      // checksum and pad close the list; pad is exchanged as a Byte through getByteValueAt.
      PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FitProfile.Type.CHECKSUM));
      PROFILE.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FitProfile.Type.BYTE));
   }

   /**
    * Builds an empty message through ConfigIds.createMesg using 147, the same global number
    * PROFILE carries, so the new instance is tied to this message type before any setter runs.
    */
   public SensorProfile() {
      super(ConfigIds.createMesg(147));
   }

   /**
    * Wraps an already built Mesg, such as one produced by a decoder, so the typed accessors below
    * can read and write its fields.
    */
   public SensorProfile(Mesg mesg) {
      super(mesg);
   }
   public void setMessageIndex(Integer messageIndex) {
      // Every accessor passes the field number, an element index, the value where writing, and a
      // selector. Main-field accessors pass 65535, a value no registered FieldFilter position
      // reaches, while the sub-field variants further down pass 0 or 1.
      this.setValue(254, 0, messageIndex, 65535);
   }

   public Integer getMessageIndex() {
      return this.getIntegerValue(254, 0, 65535);
   }

   public void setAntChannelId(Long antChannelId) {
      // ant_channel_id is exchanged as a Long; like every other single-valued field, it always
      // uses element index 0.
      this.setValue(0, 0, antChannelId, 65535);
   }

   public Long getAntChannelId() {
      return this.getLongValueAt(0, 0, 65535);
   }

   public void setAntChannelType(Short antChannelType) {
      this.setValue(1, 0, antChannelType, 65535);
   }

   public Short getAntChannelType() {
      return this.getShortValue(1, 0, 65535);
   }

   public void setName(String name) {
      this.setValue(2, 0, name, 65535);
   }

   /**
    * Overrides the superclass getName, so any caller holding this object as a Mesg receives the
    * name field's text rather than whatever the superclass method returns.
    */
   @Override
   public String getName() {
      return this.getStringValue(2, 0, 65535);
   }

   public void setEnabled(BoolValue enabled) {
      // The argument is dereferenced for its value, so passing null throws NullPointerException. A
      // field can only be left unset by not calling the setter.
      this.setValue(3, 0, enabled.value, 65535);
   }

   public BoolValue getEnabled() {
      // A null from getShortValue, meaning the field is absent, becomes a null result. Any present
      // value is mapped through BoolValue.fromValue, and all BoolValue getters below follow this
      // shape.
      Short val = this.getShortValue(3, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setLog(BoolValue log) {
      this.setValue(4, 0, log.value, 65535);
   }

   public BoolValue getLog() {
      Short val = this.getShortValue(4, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   /**
    * For this field and a few others the getter precedes the setter; the order has no effect,
    * since each method stands alone.
    */
   public BoolValue getAutoCrankLength() {
      Short val = this.getShortValue(5, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setAutoCrankLength(BoolValue autoCrankLength) {
      this.setValue(5, 0, autoCrankLength.value, 65535);
   }

   public BoolValue getAutoWheelCal() {
      Short val = this.getShortValue(6, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setAutoWheelCal(BoolValue autoWheelCal) {
      this.setValue(6, 0, autoWheelCal.value, 65535);
   }

   public BoolValue getAutoPowerZero() {
      Short val = this.getShortValue(7, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setAutoPowerZero(BoolValue autoPowerZero) {
      this.setValue(7, 0, autoPowerZero.value, 65535);
   }

   public BoolValue getSpeedSource() {
      Short val = this.getShortValue(8, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setSpeedSource(BoolValue speedSource) {
      this.setValue(8, 0, speedSource.value, 65535);
   }

   public void setCrankLength(Float crankLength) {
      // crank_length is scaled with an offset, so the Float given here is the value in mm. With
      // the definition's scale 2 and offset -110, 170.0 corresponds to a stored raw 120.
      this.setValue(9, 0, crankLength, 65535);
   }

   public Float getCrankLength() {
      return this.getFloatValue(9, 0, 65535);
   }

   public void setCustomWheelsize(Float customWheelsize) {
      this.setValue(10, 0, customWheelsize, 65535);
   }

   public Float getCustomWheelsize() {
      return this.getFloatValue(10, 0, 65535);
   }

   public void setCalFactor(Float calFactor) {
      // cal_factor has scale 10: a value of 100.5 % corresponds to raw 1005. Values with finer
      // resolution than 0.1 cannot be represented in the field.
      this.setValue(11, 0, calFactor, 65535);
   }

   public Float getCalFactor() {
      return this.getFloatValue(11, 0, 65535);
   }

   public void setOdometerRollover(Short odometerRollover) {
      // odometer_rollover is an unscaled UINT8 kept apart from the scaled odometer value; no
      // combining of the two happens here.
      this.setValue(12, 0, odometerRollover, 65535);
   }

   public Short getOdometerRollover() {
      return this.getShortValue(12, 0, 65535);
   }

   public void setOdometer(Float odometer) {
      this.setValue(13, 0, odometer, 65535);
   }

   public Float getOdometer() {
      return this.getFloatValue(13, 0, 65535);
   }

   public void setVirbRecordingMode(Short virbRecordingMode) {
      this.setValue(14, 0, virbRecordingMode, 65535);
   }

   public Short getVirbRecordingMode() {
      return this.getShortValue(14, 0, 65535);
   }

   public void setRemoteActionPress(Short remoteActionPress) {
      // The remote action fields are declared with a REMOTE_ACTION profile type but are exchanged
      // here as raw Short codes, not as an enum.
      this.setValue(15, 0, remoteActionPress, 65535);
   }

   public Short getRemoteActionPress() {
      return this.getShortValue(15, 0, 65535);
   }

   public void setRemoteActionPressHold(Short remoteActionPressHold) {
      this.setValue(16, 0, remoteActionPressHold, 65535);
   }

   public Short getRemoteActionPressHold() {
      return this.getShortValue(16, 0, 65535);
   }

   public void setFrontGearNum(Short frontGearNum) {
      this.setValue(17, 0, frontGearNum, 65535);
   }

   public Short getFrontGearNum() {
      return this.getShortValue(17, 0, 65535);
   }

   public void setFrontGear(int i, Short frontGear) {
      // front_gear is an array field: i selects the element, unlike the single-valued setters that
      // always pass 0.
      this.setValue(18, i, frontGear, 65535);
   }

   public int getFrontGearValue() {
      // Returns the count reported by getCount for field 18, not a gear value. That count bounds
      // the indices worth passing to getFrontGear(i).
      return this.getCount(18, 65535);
   }

   public Short getFrontGear(int i) {
      return this.getShortValue(18, i, 65535);
   }

   public Short[] getFrontGears() {
      // Returns the whole front_gear array in one call, as the Short elements getShortArray
      // reports for field 18.
      return this.getShortArray(18, 65535);
   }

   public void setRearGearNum(Short rearGearNum) {
      this.setValue(19, 0, rearGearNum, 65535);
   }

   public Short getRearGearNum() {
      return this.getShortValue(19, 0, 65535);
   }

   public void setRearGear(int i, Short rearGear) {
      // Same indexed pattern as front_gear, but on field 20.
      this.setValue(20, i, rearGear, 65535);
   }

   public int getRearGearValue() {
      return this.getCount(20, 65535);
   }

   public Short getRearGear(int i) {
      return this.getShortValue(20, i, 65535);
   }

   public Short[] getRearGears() {
      return this.getShortArray(20, 65535);
   }

   public void setAutoWheelsize(Float autoWheelsize) {
      this.setValue(21, 0, autoWheelsize, 65535);
   }

   public Float getAutoWheelsize() {
      return this.getFloatValue(21, 0, 65535);
   }

   public void setAutoSdmCal(BoolValue autoSdmCal) {
      this.setValue(24, 0, autoSdmCal.value, 65535);
   }

   public BoolValue getAutoSdmCal() {
      Short val = this.getShortValue(24, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setGearRatio(Float gearRatio) {
      this.setValue(25, 0, gearRatio, 65535);
   }

   public Float getGearRatio() {
      return this.getFloatValue(25, 0, 65535);
   }

   public void setBikeWeight(Float bikeWeight) {
      this.setValue(26, 0, bikeWeight, 65535);
   }

   public Float getBikeWeight() {
      return this.getFloatValue(26, 0, 65535);
   }

   public void setRemoteActionDoublePress(Short remoteActionDoublePress) {
      this.setValue(27, 0, remoteActionDoublePress, 65535);
   }

   public Short getRemoteActionDoublePress() {
      return this.getShortValue(27, 0, 65535);
   }

   public void setRemoteActionButtonsPress(int i, Short remoteActionButtonsPress) {
      // The three remote_action_buttons_* fields are indexed arrays at numbers 28 to 30, each with
      // a setter by index, a count, a single-element getter and a whole-array getter.
      this.setValue(28, i, remoteActionButtonsPress, 65535);
   }

   public int getRemoteActionButtonsPressValue() {
      return this.getCount(28, 65535);
   }

   public Short getRemoteActionButtonsPress(int i) {
      return this.getShortValue(28, i, 65535);
   }

   public Short[] getRemoteActionButtonsPresses() {
      return this.getShortArray(28, 65535);
   }

   public void setRemoteActionButtonsPressHold(int i, Short remoteActionButtonsPressHold) {
      this.setValue(29, i, remoteActionButtonsPressHold, 65535);
   }

   public int getRemoteActionButtonsPressHoldValue() {
      return this.getCount(29, 65535);
   }

   public Short getRemoteActionButtonsPressHold(int i) {
      return this.getShortValue(29, i, 65535);
   }

   public Short[] getRemoteActionButtonsPressHolds() {
      return this.getShortArray(29, 65535);
   }

   public void setRemoteActionButtonsDoublePress(int i, Short remoteActionButtonsDoublePress) {
      this.setValue(30, i, remoteActionButtonsDoublePress, 65535);
   }

   public int getRemoteActionButtonsDoublePressValue() {
      return this.getCount(30, 65535);
   }

   public Short getRemoteActionButtonsDoublePress(int i) {
      return this.getShortValue(30, i, 65535);
   }

   public Short[] getRemoteActionButtonsDoublePresses() {
      return this.getShortArray(30, 65535);
   }

   public void setPeakPowerPhasePercentage(Short peakPowerPhasePercentage) {
      this.setValue(31, 0, peakPowerPhasePercentage, 65535);
   }

   public Short getPeakPowerPhasePercentage() {
      return this.getShortValue(31, 0, 65535);
   }

   public void setPartNumber(Integer partNumber) {
      this.setValue(32, 0, partNumber, 65535);
   }

   public Integer getPartNumber() {
      return this.getIntegerValue(32, 0, 65535);
   }

   public void setManufacturer(Integer manufacturer) {
      // manufacturer, field 33, is the reference field named in the addMap calls for product's and
      // hrm_capabilities_supported's sub-fields. Its value is what those filters are matched
      // against.
      this.setValue(33, 0, manufacturer, 65535);
   }

   public Integer getManufacturer() {
      return this.getIntegerValue(33, 0, 65535);
   }

   public void setSoftwareVersion(Float softwareVersion) {
      // A Float because the definition scales by 100: 3.5 here corresponds to raw 350.
      this.setValue(34, 0, softwareVersion, 65535);
   }

   public Float getSoftwareVersion() {
      return this.getFloatValue(34, 0, 65535);
   }

   public void setProduct(Integer product) {
      // Writes product through the main-field selector 65535.
      this.setValue(35, 0, product, 65535);
   }

   public void setProductNoMask(Integer product) {
      // Passes selector 0, the position of the first FieldFilter on product (favero_product,
      // mapped to manufacturer 263), although the method name does not reflect that.
      this.setValue(35, 0, product, 0);
   }

   public Integer getProductNoMask() {
      // Reads product through selector 0, the same position the setter above uses.
      return this.getIntegerValue(35, 0, 0);
   }

   public void setProductVariant(Integer product) {
      // Passes selector 1, the position of the second FieldFilter on product, whose maps pair
      // manufacturer with 1, 15, 13 or 89.
      this.setValue(35, 0, product, 1);
   }

   public Integer getProductRaw() {
      // Reads through selector 1, the same sub-field position setProductVariant writes.
      return this.getIntegerValue(35, 0, 1);
   }

   public Integer getProduct() {
      // Reads product through the main-field selector 65535, matching setProduct.
      return this.getIntegerValue(35, 0, 65535);
   }

   public void setBikeLightNetworkConfig(DisplayMode4 bikeLightNetowrkConfig) {
      // Stores the enum's code as a Short; a null argument throws before any value is written.
      this.setValue(36, 0, Short.valueOf(bikeLightNetowrkConfig.code), 65535);
   }

   public DisplayMode4 getBikeLightNetworkConfig() {
      Short val = this.getShortValue(36, 0, 65535);
      return val == null?null:DisplayMode4.fromCode(val.shortValue());
   }

   public void setBikeLightType(int i, BikeLightType bikeLightType) {
      // bike_light_type is indexed: each call writes one element at position i from the enum's
      // value.
      this.setValue(37, i, Short.valueOf(bikeLightType.value), 65535);
   }

   public int getBikeLightTypeCount() {
      return this.getCount(37, 65535);
   }

   public BikeLightType getBikeLightTypeAt(int i) {
      Short val = this.getShortValue(37, i, 65535);
      return val == null?null:BikeLightType.fromValue(val.shortValue());
   }

   public BikeLightType[] getBikeLightTypes() {
      // Converts every raw element in order through BikeLightType.fromValue, so the result has the
      // same length and order as the stored array.
      Short[] vals = this.getShortArray(37, 65535);
      BikeLightType[] vararg = new BikeLightType[vals.length];

      for(int i = 0; i < vals.length; ++i) {
         vararg[i] = BikeLightType.fromValue(vals[i].shortValue());
      }

      return vararg;
   }

   public void setBikeLightBeam(int i, LevelSetting bikeLightBeam) {
      this.setValue(38, i, Short.valueOf(bikeLightBeam.code), 65535);
   }

   public int getBikeLightBeamCount() {
      return this.getCount(38, 65535);
   }

   public LevelSetting getBikeLightBeamAt(int i) {
      Short val = this.getShortValue(38, i, 65535);
      return val == null?null:LevelSetting.fromCode(val.shortValue());
   }

   public LevelSetting[] getBikeLightBeams() {
      // Builds the array element by element through LevelSetting.fromCode; index i of the result
      // comes from raw element i.
      Short[] vals = this.getShortArray(38, 65535);
      LevelSetting[] vararg = new LevelSetting[vals.length];

      for(int i = 0; i < vals.length; ++i) {
         vararg[i] = LevelSetting.fromCode(vals[i].shortValue());
      }

      return vararg;
   }

   public void setBikeLightMode(int i, LightMode bikeLightMode) {
      this.setValue(39, i, Short.valueOf(bikeLightMode.value), 65535);
   }

   public int getBikeLightModeCount() {
      return this.getCount(39, 65535);
   }

   public LightMode getBikeLightModeAt(int i) {
      Short val = this.getShortValue(39, i, 65535);
      return val == null?null:LightMode.fromValue(val.shortValue());
   }

   public LightMode[] getBikeLightModes() {
      // Same conversion as the other enum array getters, using LightMode.fromValue.
      Short[] vals = this.getShortArray(39, 65535);
      LightMode[] vararg = new LightMode[vals.length];

      for(int i = 0; i < vals.length; ++i) {
         vararg[i] = LightMode.fromValue(vals[i].shortValue());
      }

      return vararg;
   }

   public void setBikeLightSettings(Integer bikeLightSettings) {
      // bike_light_settings is a bit set exchanged whole as an Integer; callers must mask bits
      // themselves.
      this.setValue(40, 0, bikeLightSettings, 65535);
   }

   public Integer getBikeLightSettings() {
      return this.getIntegerValue(40, 0, 65535);
   }

   public void setBikeLightBeamFocus(int i, Short bikeLightBeamFocus) {
      // bike_light_beam_focus is an indexed percentage array with a count getter and whole-array
      // getter below.
      this.setValue(41, i, bikeLightBeamFocus, 65535);
   }

   public int getBikeLightBeamFocusValue() {
      return this.getCount(41, 65535);
   }

   public Short getBikeLightBeamFocus(int i) {
      return this.getShortValue(41, i, 65535);
   }

   public Short[] getBikeLightBeamFocuses() {
      return this.getShortArray(41, 65535);
   }

   public void setTePsEnabled(BoolValue tePsEnabled) {
      this.setValue(42, 0, tePsEnabled.value, 65535);
   }

   public BoolValue getTePsEnabled() {
      Short val = this.getShortValue(42, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setCyclingDynamicsEnabled(BoolValue cyclingDynamicsEnabled) {
      this.setValue(43, 0, cyclingDynamicsEnabled.value, 65535);
   }

   public BoolValue getCyclingDynamicsEnabled() {
      Short val = this.getShortValue(43, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setHrmCapabilitiesSupported(Short hrmCapabilitiesSupported) {
      // Writes hrm_capabilities_supported through the main-field selector 65535.
      this.setValue(44, 0, hrmCapabilitiesSupported, 65535);
   }

   public void setHrmCapabilitiesSupportedRaw(Short hrmCapabilitiesSupported) {
      // Passes selector 0, the only sub-field position registered on this field
      // (garmin_hrm_capabilities_supported).
      this.setValue(44, 0, hrmCapabilitiesSupported, 0);
   }

   public Short getHrmCapabilitiesSupportedRaw() {
      // Reads through selector 0, the counterpart of setHrmCapabilitiesSupportedRaw.
      return this.getShortValue(44, 0, 0);
   }

   public Short getHrmCapabilitiesSupported() {
      return this.getShortValue(44, 0, 65535);
   }

   public void setAdvancedSpeedSource(ActivationMode2 advancedSpeedSource) {
      // advanced_speed_source and advanced_distance_source both hold an ActivationMode2 value
      // stored through its value field.
      this.setValue(45, 0, Short.valueOf(advancedSpeedSource.value), 65535);
   }

   public ActivationMode2 getAdvancedSpeedSource() {
      Short val = this.getShortValue(45, 0, 65535);
      return val == null?null:ActivationMode2.fromValue(val.shortValue());
   }

   public void setAdvancedDistanceSource(ActivationMode2 advancedDistanceSource) {
      this.setValue(46, 0, Short.valueOf(advancedDistanceSource.value), 65535);
   }

   public ActivationMode2 getAdvancedDistanceSource() {
      Short val = this.getShortValue(46, 0, 65535);
      return val == null?null:ActivationMode2.fromValue(val.shortValue());
   }

   public void setBikeLightRadarCapable(BoolValue bikeLightRadarCapable) {
      this.setValue(47, 0, bikeLightRadarCapable.value, 65535);
   }

   public BoolValue getBikeLightRadarCapableValue() {
      // Returns the BoolValue for bike_light_radar_capable despite the Value suffix, not a count.
      Short val = this.getShortValue(47, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setPowerCalibrationPrompt(BoolValue powerCalibrationPrompt) {
      this.setValue(48, 0, powerCalibrationPrompt.value, 65535);
   }

   public BoolValue getPowerCalibrationPrompt() {
      Short val = this.getShortValue(48, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setBikeLightBeamIntensity(int i, Short bikeLightBeamIntensity) {
      // bike_light_beam_intensity is an indexed percentage array addressed by i.
      this.setValue(49, i, bikeLightBeamIntensity, 65535);
   }

   public int getBikeLightBeamIntensityRaw() {
      // Returns the element count from getCount for field 49, not an intensity reading, despite
      // its name.
      return this.getCount(49, 65535);
   }

   public Short getBikeLightBeamIntensity(int i) {
      return this.getShortValue(49, i, 65535);
   }

   public Short[] getBikeLightBeamIntensities() {
      return this.getShortArray(49, 65535);
   }

   public void setBleAddress(int i, Short bleAddress) {
      // ble_address is an indexed array of UINT8 elements; each call writes element i.
      this.setValue(50, i, bleAddress, 65535);
   }

   public int getBleAddress() {
      // Returns the element count for field 50, not the address itself; the elements come from
      // getBleAddressAt or getBleAddresses.
      return this.getCount(50, 65535);
   }

   public Short getBleAddressAt(int i) {
      return this.getShortValue(50, i, 65535);
   }

   public Short[] getBleAddresses() {
      return this.getShortArray(50, 65535);
   }

   public void setSensorTech(SensorTechType sensorTech) {
      this.setValue(51, 0, Short.valueOf(sensorTech.value), 65535);
   }

   public SensorTechType getSensorTech() {
      Short val = this.getShortValue(51, 0, 65535);
      return val == null?null:SensorTechType.fromValue(val.shortValue());
   }

   public void setSensorType(MultiLinkDeviceType sensorType) {
      // Stores MultiLinkDeviceType.code; getSensorType maps it back with fromCode, so both sides
      // use the same code field.
      this.setValue(52, 0, Short.valueOf(sensorType.code), 65535);
   }

   public MultiLinkDeviceType getSensorType() {
      Short val = this.getShortValue(52, 0, 65535);
      return val == null?null:MultiLinkDeviceType.fromCode(val.shortValue());
   }

   public void setBleAddrType(Short bleAddrType) {
      this.setValue(53, 0, bleAddrType, 65535);
   }

   public Short getBleAddrType() {
      return this.getShortValue(53, 0, 65535);
   }

   public void setShimanoDi2ToneFrequency(ToneFrequency shimanoDi2ToneFrequency) {
      this.setValue(54, 0, Short.valueOf(shimanoDi2ToneFrequency.value), 65535);
   }

   public ToneFrequency getShimanoDi2ToneFrequency() {
      Short val = this.getShortValue(54, 0, 65535);
      return val == null?null:ToneFrequency.fromValue(val.shortValue());
   }

   public void setChainWeight(Integer chainWeight) {
      // chain_weight, chain_length and span_length are unscaled, with scale 1, so the Integer
      // passed is the stored value in g or mm.
      this.setValue(55, 0, chainWeight, 65535);
   }

   public Integer getChainWeight() {
      return this.getIntegerValue(55, 0, 65535);
   }

   public void setChainLength(Integer chainLength) {
      this.setValue(56, 0, chainLength, 65535);
   }

   public Integer getChainLength() {
      return this.getIntegerValue(56, 0, 65535);
   }

   public void setSpanLength(Integer spanLength) {
      this.setValue(57, 0, spanLength, 65535);
   }

   public Integer getSpanLength() {
      return this.getIntegerValue(57, 0, 65535);
   }

   public void setLocation(SensorLocation location) {
      // Stores SensorLocation.code, the value fromCode reverses when reading.
      this.setValue(58, 0, Short.valueOf(location.code), 65535);
   }

   public SensorLocation getLocation() {
      Short val = this.getShortValue(58, 0, 65535);
      return val == null?null:SensorLocation.fromCode(val.shortValue());
   }

   public void setExdProductType(Short exdProductType) {
      this.setValue(59, 0, exdProductType, 65535);
   }

   public Short getExdProductType() {
      return this.getShortValue(59, 0, 65535);
   }

   public BoolValue getAutoSetFrontGears() {
      Short val = this.getShortValue(60, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setAutoSetFrontGears(BoolValue autoSetFrontGears) {
      this.setValue(60, 0, autoSetFrontGears.value, 65535);
   }

   public BoolValue getAutoSetRearGears() {
      Short val = this.getShortValue(61, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setAutoSetRearGears(BoolValue autoSetRearGears) {
      this.setValue(61, 0, autoSetRearGears.value, 65535);
   }

   public void setHrBeatEventType(Short hrBeatEventType) {
      this.setValue(62, 0, hrBeatEventType, 65535);
   }

   public Short getHrBeatEventType() {
      return this.getShortValue(62, 0, 65535);
   }

   public void setClubType(ClubType clubType) {
      // Stores the club type as the ClubType value field and reads it back through fromValue.
      this.setValue(63, 0, Short.valueOf(clubType.value), 65535);
   }

   public ClubType getClubType() {
      Short val = this.getShortValue(63, 0, 65535);
      return val == null?null:ClubType.fromValue(val.shortValue());
   }

   public void setClubIdUpper(Long clubIdUpper) {
      // The upper and lower club id halves are written independently; setting one leaves the other
      // unchanged.
      this.setValue(64, 0, clubIdUpper, 65535);
   }

   public Long getClubIdUpper() {
      return this.getLongValueAt(64, 0, 65535);
   }

   public void setClubIdLower(Long clubIdLower) {
      this.setValue(65, 0, clubIdLower, 65535);
   }

   public Long getClubIdLower() {
      return this.getLongValueAt(65, 0, 65535);
   }

   public void setRiderWeight(Float riderWeight) {
      // rider_weight has scale 100 and rider_height scale 10: 72.35 kg stores raw 7235, and 1780.5
      // mm stores raw 17805.
      this.setValue(66, 0, riderWeight, 65535);
   }

   public Float getRiderWeight() {
      return this.getFloatValue(66, 0, 65535);
   }

   public void setRiderHeight(Float riderHeight) {
      this.setValue(67, 0, riderHeight, 65535);
   }

   public Float getRiderHeight() {
      return this.getFloatValue(67, 0, 65535);
   }

   public void setAutoSensorConfig(BoolValue autoSensorConfig) {
      this.setValue(68, 0, autoSensorConfig.value, 65535);
   }

   public BoolValue getAutoSensorConfig() {
      Short val = this.getShortValue(68, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setCda(Float cda) {
      // cda has scale 1000 with units m^2: 0.275 stores raw 275.
      this.setValue(69, 0, cda, 65535);
   }

   public Float getCda() {
      return this.getFloatValue(69, 0, 65535);
   }

   public void setMaintenanceDate(DateTime2 maintenanceDate) {
      // Writes the timestamp taken from the DateTime2 argument; a null argument throws before
      // anything is written.
      this.setValue(70, 0, maintenanceDate.getTimestamp(), 65535);
   }

   public DateTime2 getMaintenanceDate() {
      // Reads field 70 as a Long and converts it through toDate; what toDate returns when the
      // field is absent is decided there.
      return this.toDate(this.getLongValueAt(70, 0, 65535));
   }

   public void setMaintenanceAlert(BoolValue maintenanceAlert) {
      this.setValue(71, 0, maintenanceAlert.value, 65535);
   }

   public BoolValue getMaintenanceAlert() {
      Short val = this.getShortValue(71, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setTransitionTimeOffset(Short transitionTimeOffset) {
      this.setValue(72, 0, transitionTimeOffset, 65535);
   }

   public Short getTransitionTimeOffset() {
      return this.getShortValue(72, 0, 65535);
   }

   public void setSupportedSensorTech(Integer supportedSensorTech) {
      this.setValue(73, 0, supportedSensorTech, 65535);
   }

   public Integer getSupportedSensorTech() {
      return this.getIntegerValue(73, 0, 65535);
   }

   public void setPressureUnits(PressureMeasure pressureUnits) {
      // pressure_units, field 74, is the reference field for the pressure and volume sub-field
      // views. Setting it to 0 or 2 decides which map, PSI or Bar and CuFt or L, those views
      // match.
      this.setValue(74, 0, Short.valueOf(pressureUnits.value), 65535);
   }

   public PressureMeasure getPressureUnits() {
      Short val = this.getShortValue(74, 0, 65535);
      return val == null?null:PressureMeasure.fromValue(val.shortValue());
   }

   public void setRatedPressure(Integer ratedPressure) {
      // Writes rated_pressure through the main-field selector 65535.
      this.setValue(75, 0, ratedPressure, 65535);
   }

   public Integer getRatedPressure() {
      return this.getIntegerValue(75, 0, 65535);
   }

   public void setRatedPressurePsi(Integer ratedPressurePsi) {
      // Passes selector 0, the position of rated_pressure_psi, whose map requires pressure_units
      // 0.
      this.setValue(75, 0, ratedPressurePsi, 0);
   }

   public Integer getRatedPressurePsi() {
      return this.getIntegerValue(75, 0, 0);
   }

   public void setRatedPressureBar(Integer ratedPressureBar) {
      // Passes selector 1, the position of rated_pressure_bar, whose map requires pressure_units
      // 2.
      this.setValue(75, 0, ratedPressureBar, 1);
   }

   public Integer getRatedPressureBar() {
      return this.getIntegerValue(75, 0, 1);
   }

   public void setReservePressure(Integer reservePressure) {
      // reserve_pressure follows the rated_pressure pattern: 65535 here, 0 for the PSI view and 1
      // for the Bar view below.
      this.setValue(76, 0, reservePressure, 65535);
   }

   public Integer getReservePressure() {
      return this.getIntegerValue(76, 0, 65535);
   }

   public void setReservePressurePsi(Integer reservePressurePsi) {
      this.setValue(76, 0, reservePressurePsi, 0);
   }

   public Integer getReservePressurePsi() {
      return this.getIntegerValue(76, 0, 0);
   }

   public void setReservePressureBar(Integer reservePressureBar) {
      this.setValue(76, 0, reservePressureBar, 1);
   }

   public Integer getReservePressureBar() {
      return this.getIntegerValue(76, 0, 1);
   }

   public void setVolume(Integer volume) {
      // The main volume accessors exchange an unscaled Integer, while the CuFt and L variants
      // below exchange Float values scaled by 10.
      this.setValue(77, 0, volume, 65535);
   }

   public Integer getVolume() {
      return this.getIntegerValue(77, 0, 65535);
   }

   public void setVolumeCuft(Float volumeCuft) {
      // Selector 0 is volume_cuft, whose map requires pressure_units 0; 12.5 here corresponds to
      // raw 125.
      this.setValue(77, 0, volumeCuft, 0);
   }

   public Float getVolumeCuft() {
      return this.getFloatValue(77, 0, 0);
   }

   public void setVolumeL(Float volumeL) {
      // Selector 1 is volume_l, whose map requires pressure_units 2, with the same scale of 10 as
      // the CuFt view.
      this.setValue(77, 0, volumeL, 1);
   }

   public Float getVolumeL() {
      return this.getFloatValue(77, 0, 1);
   }

   public void setUsedForGasRate(BoolValue usedForGasRate) {
      this.setValue(78, 0, usedForGasRate.value, 65535);
   }

   public BoolValue getUsedForGasRate() {
      Short val = this.getShortValue(78, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setExdAutoScroll(BoolValue exdAutoScroll) {
      this.setValue(79, 0, exdAutoScroll.value, 65535);
   }

   public BoolValue getExdAutoScroll() {
      Short val = this.getShortValue(79, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setExdBrightness(LevelSetting2 exdBrightness) {
      // Stores LevelSetting2.code; the getter reverses it with fromCode.
      this.setValue(80, 0, Short.valueOf(exdBrightness.code), 65535);
   }

   public LevelSetting2 getExdBrightness() {
      Short val = this.getShortValue(80, 0, 65535);
      return val == null?null:LevelSetting2.fromCode(val.shortValue());
   }

   public void setExdOperationalMode(OperationalMode exdOperationalMode) {
      this.setValue(81, 0, Short.valueOf(exdOperationalMode.value), 65535);
   }

   public OperationalMode getExdOperationalMode() {
      Short val = this.getShortValue(81, 0, 65535);
      return val == null?null:OperationalMode.fromValue(val.shortValue());
   }

   public void setBikeLightCameraCapable(BoolValue bikeLightCameraCapable) {
      this.setValue(82, 0, bikeLightCameraCapable.value, 65535);
   }

   public BoolValue getBikeLightCameraCapable() {
      Short val = this.getShortValue(82, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setVideoResolution(Short videoResolution) {
      // video_resolution and audio_recording_mode carry enum profile types but are exchanged here
      // as raw Short codes.
      this.setValue(83, 0, videoResolution, 65535);
   }

   public Short getVideoResolution() {
      return this.getShortValue(83, 0, 65535);
   }

   public void setAudioRecordingMode(Short audioRecordingMode) {
      this.setValue(84, 0, audioRecordingMode, 65535);
   }

   public Short getAudioRecordingMode() {
      return this.getShortValue(84, 0, 65535);
   }

   public void setSdmHrmTreadmillCalFactor(Float sdmHrmTreadmillCalFactor) {
      // Scale 100 with units %: 102.5 stores raw 10250.
      this.setValue(85, 0, sdmHrmTreadmillCalFactor, 65535);
   }

   public Float getSdmHrmTreadmillCalFactor() {
      return this.getFloatValue(85, 0, 65535);
   }

   public void setAutoSdmHrmCal(BoolValue autoSdmHrmCal) {
      this.setValue(86, 0, autoSdmHrmCal.value, 65535);
   }

   public BoolValue getAutoSdmHrmCal() {
      Short val = this.getShortValue(86, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setBikeRadarMfgIdPending(BoolValue bikeRadarMfgIdPending) {
      this.setValue(87, 0, bikeRadarMfgIdPending.value, 65535);
   }

   public BoolValue getBikeRadarMfgIdPending() {
      Short val = this.getShortValue(87, 0, 65535);
      return val == null?null:BoolValue.fromValue(val.shortValue());
   }

   public void setChecksum(Short checksum) {
      // checksum uses field number 252 and, like pad, is written only when a caller sets it
      // explicitly.
      this.setValue(252, 0, checksum, 65535);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   public Byte getPad() {
      // pad is read through getByteValueAt, the only Byte accessor in this class, matching its
      // BYTE profile type.
      return this.getByteValueAt(251, 0, 65535);
   }
}
