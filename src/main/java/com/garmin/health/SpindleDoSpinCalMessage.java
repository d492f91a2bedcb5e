/*
 * Typed wrapper over a FIT message for spindle spin calibration: a timestamp, its fractional part,
 * pco, mass, index, g_range, checksum and pad, each read and written by field number through the
 * inherited FitMessage helpers. The static SPEC lists the same fields with their units and FIT
 * types. Message number 92 appears in both SPEC and the no-arg constructor, so the two must stay
 * equal.
 */
package com.garmin.health;

public class SpindleDoSpinCalMessage extends FitMessage {
   public static final int TIMESTAMP_FIELD = 253;
   public static final int FRACTIONAL_TIMESTAMP_FIELD = 0;
   public static final int PCO_FIELD = 1;
   public static final int MASS_FIELD = 2;
   public static final int INDEX_FIELD = 3;
   public static final int G_RANGE_FIELD = 4;
   public static final int CHECKSUM_FIELD = 252;
   public static final int PAD_FIELD = 251;
   protected static final FitMessage SPEC = new FitMessage("spindle_do_spin_cal", 92);

   public SpindleDoSpinCalMessage() {
      super(MessageTypes2.createMesg(92));
   }

   public SpindleDoSpinCalMessage(FitMessage mesg) {
      super(mesg);
   }

   public DateTime2 getTimestamp() {
      // The timestamp is kept as a raw long and converted to DateTime2 only on read; setTimestamp
      // stores the raw value again through getTimestamp().
      return toDate(getLongValueAt(253, 0, 65535));
   }

   public void setTimestamp(DateTime2 timestamp_) {
      // A null argument throws NullPointerException before anything is stored.
      setFieldValue(253, 0, timestamp_.getTimestamp(), 65535);
   }

   public Float getFractionalTimestamp() {
      return getFloatValue(0, 0, 65535);
   }

   public void setFractionalTimestamp(Float fractionalTimestamp_) {
      setFieldValue(0, 0, fractionalTimestamp_, 65535);
   }

   public Float getPco() {
      return getFloatValue(1, 0, 65535);
   }

   public void setPco(Float pco_) {
      setFieldValue(1, 0, pco_, 65535);
   }

   public Float getMass() {
      return getFloatValue(2, 0, 65535);
   }

   public void setMass(Float mass_) {
      setFieldValue(2, 0, mass_, 65535);
   }

   public Short getIndex() {
      return getShortValue(3, 0, 65535);
   }

   public void setIndex(Short index_) {
      setFieldValue(3, 0, index_, 65535);
   }

   public Short getGRange() {
      return getShortValue(4, 0, 65535);
   }

   public void setGRange(Short gRange_) {
      setFieldValue(4, 0, gRange_, 65535);
   }

   public Short getChecksum() {
      return getShortValue(252, 0, 65535);
   }

   public void setChecksum(Short checksum_) {
      setFieldValue(252, 0, checksum_, 65535);
   }

   public Byte getPad() {
      return getByteValueAt(251, 0, 65535);
   }

   public void setPad(Byte pad_) {
      setFieldValue(251, 0, pad_, 65535);
   }

   static {
      // Field numbers here must match the _FIELD constants and the literals in the accessors; for
      // example, timestamp is 253 in all three places.
      SPEC.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, FitProfile.FieldType.DATE_TIME));
      // The 32768, 16 and 256 entries sit in the argument position that holds 1.0 for every other
      // field, so fractional_timestamp, pco and mass are the only fields defined with a factor
      // other than one.
      SPEC.addField(new FieldDefinition("fractional_timestamp", 0, 132, 32768.0D, 0.0D, "s", false, FitProfile.FieldType.UINT16));
      SPEC.addField(new FieldDefinition("pco", 1, 131, 16.0D, 0.0D, "mm", false, FitProfile.FieldType.SINT16));
      SPEC.addField(new FieldDefinition("mass", 2, 132, 256.0D, 0.0D, "kg", false, FitProfile.FieldType.UINT16));
      SPEC.addField(new FieldDefinition("index", 3, 2, 1.0D, 0.0D, "", false, FitProfile.FieldType.UINT8));
      SPEC.addField(new FieldDefinition("g_range", 4, 2, 1.0D, 0.0D, "", false, FitProfile.FieldType.UINT8));
      SPEC.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FitProfile.FieldType.CHECKSUM));
      SPEC.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FitProfile.FieldType.BYTE));
   }
}
