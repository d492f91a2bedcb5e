/*
 * Typed view over message number 357, which records two stamina potential percentages and a latest
 * recovery time in minutes. The static PROFILE declares the fields. Each setter or getter writes
 * or reads a single value at index 0 of the underlying Mesg by field number.
 */
package com.garmin.health;

public class StaminaPotentialTrueUpMesg extends Mesg {

  public static final int TIMESTAMP_FIELD = 253;
  public static final int LOAD_BASED_STAMINA_POTENTIAL_FIELD = 0;
  public static final int DISTANCE_BASED_STAMINA_POTENTIAL_FIELD = 1;
  public static final int LATEST_RECOVERY_TIME_FIELD = 2;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;

  protected static final Mesg PROFILE;

  static {
    // Message number 357 here must match the one passed to ConfigIds in the no-argument
    // constructor.
    PROFILE = new Mesg("stamina_potential_true_up", 357);
    PROFILE.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
    // Unsigned 8-bit percentages are exposed as Short, since 0 to 255 exceeds a Java byte.
    PROFILE.addField(new FieldDefinition("load_based_stamina_potential", LOAD_BASED_STAMINA_POTENTIAL_FIELD, 2, 1.0, 0.0, "%", false, FieldTypes.FieldType.UINT8));
    PROFILE.addField(new FieldDefinition("distance_based_stamina_potential", DISTANCE_BASED_STAMINA_POTENTIAL_FIELD, 2, 1.0, 0.0, "%", false, FieldTypes.FieldType.UINT8));
    // Unsigned 16-bit minutes are exposed as Integer, since values up to 65535 exceed a Java
    // short.
    PROFILE.addField(new FieldDefinition("latest_recovery_time", LATEST_RECOVERY_TIME_FIELD, 132, 1.0, 0.0, "minutes", false, FieldTypes.FieldType.UINT16));
    PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
    PROFILE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
  }

  public StaminaPotentialTrueUpMesg() {
    super(ConfigIds.createMesg(357));
  }

  /**
   * Wraps an existing Mesg so its values can be read through the typed getters.
   */
  public StaminaPotentialTrueUpMesg(final Mesg mesg) {
    super(mesg);
  }


  /**
   * A null timestamp throws NullPointerException, because getTimestamp is called on it before the
   * value is stored.
   */
  public void setTimestamp(final DateTime2 timestamp) {setValue(TIMESTAMP_FIELD, 0, timestamp.getTimestamp(), 65535);}

  public void setChecksum(final Short checksum) {setValue(CHECKSUM_FIELD, 0, checksum, 65535);}

  public void setDistanceBasedStaminaPotential(final Short distanceBasedStaminaPotential) {setValue(DISTANCE_BASED_STAMINA_POTENTIAL_FIELD, 0, distanceBasedStaminaPotential, 65535);}

  public void setLoadBasedStaminaPotential(final Short loadBasedStaminaPotential) {setValue(LOAD_BASED_STAMINA_POTENTIAL_FIELD, 0, loadBasedStaminaPotential, 65535);}

  public void setPad(final Byte pad) {setValue(PAD_FIELD, 0, pad, 65535);}

  public void setLatestRecoveryTime(final Integer latestRecoveryTime) {setValue(LATEST_RECOVERY_TIME_FIELD, 0, latestRecoveryTime, 65535);}


  /**
   * Converts the stored raw long back into a DateTime2 via toDate.
   */
  public DateTime2 getTimestamp() {return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));}

  public Short getChecksum() {return getShortValue(CHECKSUM_FIELD, 0, 65535);}

  public Short getDistanceBasedStaminaPotential() {return getShortValue(DISTANCE_BASED_STAMINA_POTENTIAL_FIELD, 0, 65535);}

  public Integer getLatestRecoveryTime() {return getIntegerValue(LATEST_RECOVERY_TIME_FIELD, 0, 65535);}

  public Short getLoadBasedStaminaPotential() {return getShortValue(LOAD_BASED_STAMINA_POTENTIAL_FIELD, 0, 65535);}

  public Byte getPad() {return getByteValueAt(PAD_FIELD, 0, 65535);}

}
