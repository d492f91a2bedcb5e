/*
 * Wraps a record, number 63, that stores a timestamp, a category type, and a subtype and amount
 * whose meaning depends on that type. The subtype and amount fields carry subfields. Accessors
 * pick one by passing its position in the field's subField list as the last argument: 0 for
 * calories, 1 for medication, 2 for health, and 65535 for plain field access. The static block
 * builds the shared MESG template once. The no-argument constructor starts from the configuration
 * for number 63, and the copy constructor wraps an existing Mesg.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class GlucoseInfluencerMesg extends Mesg {

  public static final int TIMESTAMP_FIELD = 253;
  public static final int TYPE_FIELD = 0;
  public static final int SUBTYPE_FIELD = 1;
  public static final int AMOUNT_FIELD = 2;
  public static final int CHECKSUM_FIELD = 252;
  public static final int PAD_FIELD = 251;
  protected static final Mesg MESG = new Mesg("glucose_influencer", 63);

  public GlucoseInfluencerMesg() {
    super(ConfigIds.forMesgNum(63));
  }

  public void setTimestamp(DateTime2 timestamp) {
    setValue(TIMESTAMP_FIELD, 0, timestamp.getSeconds(), 65535);
  }

  public void setCaloriesAmount(Integer caloriesAmount) {
    // Writes the amount through subfield 0, the calories_amount entry; setMedicationAmount uses
    // subfield 1, and setAmount writes the plain field.
    setValue(AMOUNT_FIELD, 0, caloriesAmount, 0);
  }

  public void setSubtype(Short subtype) {
    setValue(SUBTYPE_FIELD, 0, subtype, 65535);
  }

  public DateTime2 getTimestamp() {
    return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
  }

  public Integer getAmount() {
    // Reads the same field as getCaloriesAmount and getMedicationAmount but without a subfield, so
    // it returns the raw number whatever the type.
    return getIntegerValue(AMOUNT_FIELD, 0, 65535);
  }

  public Integer getCaloriesAmount() {
    return getIntegerValue(AMOUNT_FIELD, 0, 0);
  }

  public NutritionMetric getCaloriesSubtype() {
    // Reads the subtype through subfield 0 and decodes it as a NutritionMetric; a null raw value
    // is returned as null.
    Short val = getShortValue(SUBTYPE_FIELD, 0, 0);
    if(val == null) { return null; }
    return NutritionMetric.fromValue(val);
  }

  public Short getChecksum() {
    return getShortValue(CHECKSUM_FIELD, 0, 65535);
  }

  public HealthSubtype getHealthSubtype() {
    // Only the subtype field has a subfield at position 2; the amount field has no health
    // subfield.
    Short val = getShortValue(SUBTYPE_FIELD, 0, 2);
    if(val == null) { return null; }
    return HealthSubtype.fromValue(val);
  }

  public Integer getMedicationAmount() {
    return getIntegerValue(AMOUNT_FIELD, 0, 1);
  }

  public InsulinType getMedicationSubtype() {
    Short val = getShortValue(SUBTYPE_FIELD, 0, 1);
    if(val == null) { return null; }
    return InsulinType.fromCode(val);
  }

  public Byte getPad() {
    return getByteValueAt(PAD_FIELD, 0, 65535);
  }

  public Short getSubtypeValue() {
    return getShortValue(SUBTYPE_FIELD, 0, 65535);
  }

  public HealthCategory getType() {
    // The type decides which subtype and amount reading applies, and this getter decodes it with
    // HealthCategory.
    Short val = getShortValue(TYPE_FIELD, 0, 65535);
    if(val == null) { return null; }
    return HealthCategory.fromValue(val);
  }

  public GlucoseInfluencerMesg(Mesg mesg) {
    super(mesg);
  }

  public void setType(HealthCategory type) {
    // A null type throws NullPointerException when .value is read, and every setter here that
    // takes an enum does the same.
    setValue(TYPE_FIELD, 0, type.value, 65535);
  }

  public void setChecksum(Short checksum) {
    setValue(CHECKSUM_FIELD, 0, checksum, 65535);
  }

  public void setMedicationAmount(Integer medicationAmount) {
    setValue(AMOUNT_FIELD, 0, medicationAmount, 1);
  }

  public void setCaloriesSubtype(NutritionMetric caloriesSubtype) {
    setValue(SUBTYPE_FIELD, 0, caloriesSubtype.value, 0);
  }

  public void setMedicationSubtype(InsulinType medicationSubtype) {
    setValue(SUBTYPE_FIELD, 0, medicationSubtype.code, 1);
  }

  public void setHealthSubtype(HealthSubtype healthSubtype) {
    setValue(SUBTYPE_FIELD, 0, healthSubtype.value, 2);
  }

  public void setAmount(Integer amount) {
    setValue(AMOUNT_FIELD, 0, amount, 65535);
  }

  public void setPad(Byte pad) {
    setValue(PAD_FIELD, 0, pad, 65535);
  }

  static {
    FieldType timestampType2;
    FieldType amountType;
    FieldType subtypeType;
    FieldType typeType;
    timestampType2 = FieldType.DATE_TIME;
    // Fields are added in a fixed order: timestamp, type, subtype, amount, checksum, pad. The
    // lines below reach subtype and amount by list positions 2 and 3, so reordering these calls
    // would attach the subfields to the wrong fields.
    MESG.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, timestampType2));
    typeType = FieldType.GLUCOSE_INFLUENCER_TYPE;
    MESG.addField(new FieldDefinition("type", 0, 0, 1.0D, 0.0D, "", false, typeType));
    subtypeType = FieldType.UINT8;
    MESG.addField(new FieldDefinition("subtype", 1, 2, 1.0D, 0.0D, "", false, subtypeType));
    // Subfields are appended in the order calories, medication, health, giving them positions 0, 1
    // and 2, which the accessors pass in. Each setMapping call receives 0 and that same position
    // as a long.
    MESG.fields.get(2).subFields.add(new SubFieldDef("calories_subtype", 0, 1.0D, 0.0D, ""));
    MESG.fields.get(2).subFields.get(0).setMapping(0, 0L);
    MESG.fields.get(2).subFields.add(new SubFieldDef("medication_subtype", 0, 1.0D, 0.0D, ""));
    MESG.fields.get(2).subFields.get(1).setMapping(0, 1L);
    MESG.fields.get(2).subFields.add(new SubFieldDef("health_subtype", 0, 1.0D, 0.0D, ""));
    MESG.fields.get(2).subFields.get(2).setMapping(0, 2L);
    amountType = FieldType.UINT16;
    MESG.addField(new FieldDefinition("amount", 2, 132, 1.0D, 0.0D, "", false, amountType));
    // The amount field gets only two subfields: calories, in kcal, at position 0 and medication,
    // in units, at position 1.
    MESG.fields.get(3).subFields.add(new SubFieldDef("calories_amount", 132, 1.0D, 0.0D, "kcal"));
    MESG.fields.get(3).subFields.get(0).setMapping(0, 0L);
    MESG.fields.get(3).subFields.add(new SubFieldDef("medication_amount", 132, 1.0D, 0.0D, "units"));
    MESG.fields.get(3).subFields.get(1).setMapping(0, 1L);
    MESG.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldType.CHECKSUM));
    MESG.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldType.BYTE));
  }
}
