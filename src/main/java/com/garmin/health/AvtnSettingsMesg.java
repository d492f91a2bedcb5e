/*
 * Wraps one message record, number 240, that holds four unit-setting fields plus a checksum and a
 * pad, each read and written by field number through the inherited Mesg value store. The static
 * block fills the shared MESG template with the field definitions once, when the class loads. The
 * no-argument constructor starts from the configuration for the same number 240, and the copy
 * constructor wraps an existing Mesg. Enum getters turn a stored short into a BoolValue or a
 * DistanceUnit2, and setters store the enum's code.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class AvtnSettingsMesg extends Mesg {

  public static final int UNITS_ENABLED_FIELD = 0;
  public static final int DIST_SETTING_FIELD = 1;
  public static final int SPEED_SETTING_FIELD = 2;
  public static final int ELEV_SETTING_FIELD = 3;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;
  /**
   * Template named avtn_settings whose fields are added by the static block below; its number
   * matches the one passed to ConfigIds.forMesgNum.
   */
  protected static final Mesg MESG = new Mesg("avtn_settings", 240);

  public AvtnSettingsMesg() {
    super(ConfigIds.forMesgNum(240));
  }

  public void setUnitsEnabled(BoolValue unitsEnabled) {
    // The last argument, 65535, is passed wherever a field is used directly rather than through a
    // subfield. A null unitsEnabled throws NullPointerException when .value is read, and the other
    // enum setters behave the same way.
    setValue(UNITS_ENABLED_FIELD, 0, unitsEnabled.value, 65535);
  }

  public void setElevSetting(DistanceUnit2 elevSetting) {
    setValue(ELEV_SETTING_FIELD, 0, elevSetting.getCode(), 65535);
  }

  public void setSpeedSetting(DistanceUnit2 speedSetting) {
    setValue(SPEED_SETTING_FIELD, 0, speedSetting.getCode(), 65535);
  }

  public DistanceUnit2 getDistSetting() {
    // A missing value comes back as null and is returned as null without being mapped, so callers
    // must handle a null setting.
    Short val = getShortValue(DIST_SETTING_FIELD, 0, 65535);
    if(val == null) { return null; }
    return DistanceUnit2.fromCode(val);
  }

  public DistanceUnit2 getElevSetting() {
    Short val = getShortValue(ELEV_SETTING_FIELD, 0, 65535);
    if(val == null) { return null; }
    return DistanceUnit2.fromCode(val);
  }

  public DistanceUnit2 getSpeedSetting() {
    Short val = getShortValue(SPEED_SETTING_FIELD, 0, 65535);
    if(val == null) { return null; }
    return DistanceUnit2.fromCode(val);
  }

  public BoolValue getUnitsEnabled() {
    Short val = getShortValue(UNITS_ENABLED_FIELD, 0, 65535);
    if(val == null) { return null; }
    return BoolValue.fromValue(val);
  }

  public Short getChecksum() {
    return getShortValue(CHECKSUM_FIELD, 0, 65535);
  }

  public Byte getPad() {
    return getByteValueAt(PAD_FIELD, 0, 65535);
  }

  public AvtnSettingsMesg(Mesg mesg) {
    super(mesg);
  }

  public void setDistSetting(DistanceUnit2 distSetting) {
    setValue(DIST_SETTING_FIELD, 0, distSetting.getCode(), 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(CHECKSUM_FIELD, 0, checksum, 65535);
  }

  public void setPad(Byte pad) {
    setValue(PAD_FIELD, 0, pad, 65535);
  }

  static {
    MESG.addField(new FieldDefinition("avtn_units_enabled", 0, 0, 1.0D, 0.0D, "", false, FieldType.BOOL));
    // The distance, speed and elevation settings share one display-measure type, which is why all
    // three getters decode with DistanceUnit2.
    FieldType measureType = FieldType.DISPLAY_MEASURE;
    MESG.addField(new FieldDefinition("avtn_dist_setting", 1, 0, 1.0D, 0.0D, "", false, measureType));
    MESG.addField(new FieldDefinition("avtn_speed_setting", 2, 0, 1.0D, 0.0D, "", false, measureType));
    MESG.addField(new FieldDefinition("avtn_elev_setting", 3, 0, 1.0D, 0.0D, "", false, measureType));
    MESG.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldType.CHECKSUM));
    MESG.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldType.BYTE));
  }
}
