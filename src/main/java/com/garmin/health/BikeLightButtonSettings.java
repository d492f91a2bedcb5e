/*
 * Typed wrapper over a FIT message for bike-light button settings: five BOOL fields for light
 * modes plus checksum and pad, each read and written by field number through the inherited
 * FitMessage helpers. The static SPEC describes the same layout. Both the no-arg constructor and
 * SPEC use message number 180, so the two must change together.
 */
package com.garmin.health;

public class BikeLightButtonSettings extends FitMessage {
   public static final int FIELD_OVERDRIVE = 0;
   public static final int FIELD_HIGH = 1;
   public static final int FIELD_MEDIUM = 2;
   public static final int FIELD_LOW = 3;
   public static final int FIELD_FLASHING = 4;
   public static final int FIELD_CHECKSUM = 252;
   public static final int FIELD_PAD = 251;
   /**
    * Layout descriptor shared by every instance; its fields are added in the static block at the
    * end of the class, which runs when the class initializes.
    */
   protected static final FitMessage SPEC = new FitMessage("bikelight_button_settings", 180);

   public BikeLightButtonSettings() {
      super(MessageTypes2.createMesg(180));
   }

   /**
    * Builds the wrapper around an existing FitMessage instead of a fresh one from MessageTypes2.
    */
   public BikeLightButtonSettings(FitMessage mesg) {
      super(mesg);
   }

   public BoolValue getOverdrive() {
      Short value = getShortValue(0, 0, 65535);
      // A missing field returns null rather than an enum. A present value is mapped through
      // BoolValue.fromCode.
      return value == null?null: BoolValue.fromCode(value);
   }

   public void setOverdrive(BoolValue overdrive) {
      // The enum's code is boxed and stored in field 0; passing null throws NullPointerException
      // when code is read.
      setFieldValue(0, 0, Short.valueOf(overdrive.code), 65535);
   }

   public BoolValue getHigh() {
      Short value = getShortValue(1, 0, 65535);
      return value == null?null: BoolValue.fromCode(value);
   }

   public void setHigh(BoolValue high) {
      setFieldValue(1, 0, Short.valueOf(high.code), 65535);
   }

   public BoolValue getMedium() {
      Short value = getShortValue(2, 0, 65535);
      return value == null?null: BoolValue.fromCode(value);
   }

   public void setMedium(BoolValue medium) {
      setFieldValue(2, 0, Short.valueOf(medium.code), 65535);
   }

   public BoolValue getLow() {
      Short value = getShortValue(3, 0, 65535);
      return value == null?null: BoolValue.fromCode(value);
   }

   public void setLow(BoolValue low) {
      setFieldValue(3, 0, Short.valueOf(low.code), 65535);
   }

   public BoolValue getFlashing() {
      Short value = getShortValue(4, 0, 65535);
      return value == null?null: BoolValue.fromCode(value);
   }

   public void setFlashing(BoolValue flashing) {
      setFieldValue(4, 0, Short.valueOf(flashing.code), 65535);
   }

   public Short getChecksum() {
      return getShortValue(252, 0, 65535);
   }

   public void setChecksum(Short checksum_) {
      setFieldValue(252, 0, checksum_, 65535);
   }

   public Byte getPad() {
      // Pad is read as a Byte, unlike the Short reads used for the other fields.
      return getByteValueAt(251, 0, 65535);
   }

   public void setPad(Byte pad_) {
      setFieldValue(251, 0, pad_, 65535);
   }

   static {
      // Each definition's field number matches the FIELD_ constant and the literal used by the
      // accessors above, so a change to one must be made in all of them.
      SPEC.addField(new FieldDefinition("overdrive", 0, 0, 1.0D, 0.0D, "", false, FitProfile.FieldType.BOOL));
      SPEC.addField(new FieldDefinition("high", 1, 0, 1.0D, 0.0D, "", false, FitProfile.FieldType.BOOL));
      SPEC.addField(new FieldDefinition("medium", 2, 0, 1.0D, 0.0D, "", false, FitProfile.FieldType.BOOL));
      SPEC.addField(new FieldDefinition("low", 3, 0, 1.0D, 0.0D, "", false, FitProfile.FieldType.BOOL));
      SPEC.addField(new FieldDefinition("flashing", 4, 0, 1.0D, 0.0D, "", false, FitProfile.FieldType.BOOL));
      SPEC.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FitProfile.FieldType.CHECKSUM));
      SPEC.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FitProfile.FieldType.BYTE));
   }
}
