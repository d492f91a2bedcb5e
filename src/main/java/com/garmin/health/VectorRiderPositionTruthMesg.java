/*
 * Typed view over a generic Mesg for message number 163. The static PROFILE declares eight fields
 * by name, field number and FieldType, and attaches one component to the time256 field. Each
 * accessor reads or writes the first value of one field by its number; position_truth is stored as
 * a short code and mapped back through BodyPosition.fromCode.
 */
package com.garmin.health;

public class VectorRiderPositionTruthMesg extends Mesg {
   public static final int TIMESTAMP_FIELD_NUM = 253;
   public static final int TIME256_FIELD_NUM = 0;
   public static final int FRACTIONAL_TIMESTAMP_FIELD_NUM = 1;
   public static final int INDEX_FIELD_NUM = 2;
   public static final int POSITION_TRUTH_FIELD_NUM = 3;
   public static final int COMMENTS_FIELD_NUM = 4;
   public static final int CHECKSUM_FIELD_NUM = 252;
   public static final int PAD_FIELD_NUM = 251;
   /**
    * Built once in the static block; fields are added in a fixed order that the component lookup
    * below depends on.
    */
   protected static final Mesg PROFILE;

   static {
      PROFILE = new Mesg("vector_rider_position_truth", 163);
      PROFILE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
      // time256 is the second field added, so fields.get(1) on the next line refers to it; adding
      // another field before this one would attach the component to the wrong field.
      PROFILE.addField(new FieldDefinition("time256", 0, 2, 256.0, 0.0, "s", false, FieldTypes.FieldType.UINT8));
      // time256 expands into the fractional_timestamp field
      PROFILE.fields.get(1).components.add(new Component(1, false, 8, 256.0, 0.0));
      PROFILE.addField(new FieldDefinition("fractional_timestamp", 1, 132, 32768.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
      PROFILE.addField(new FieldDefinition("index", 2, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
      PROFILE.addField(new FieldDefinition("position_truth", 3, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.RIDER_POSITION));
      PROFILE.addField(new FieldDefinition("comments", 4, 7, 1.0, 0.0, "", false, FieldTypes.FieldType.STRING));
      PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
      PROFILE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
   }

   public VectorRiderPositionTruthMesg() {
      super(ConfigIds.createMesg(163));
   }

   /**
    * Stores the value from timestamp.getTimestamp(), so a null argument throws.
    */
   public void setTimestamp(DateTime2 timestamp) {
      this.setValue(253, 0, timestamp.getTimestamp(), 65535);
   }

   public void setTime256(Float time256) {
      this.setValue(0, 0, time256, 65535);
   }

   public DateTime2 getTimestamp() {
      Long timestamp = this.getLongValueAt(253, 0, 65535);
      return this.toDate(timestamp);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public String getComments() {
      return this.getStringValue(4, 0, 65535);
   }

   public Float getFractionalTimestamp() {
      return this.getFloatValue(1, 0, 65535);
   }

   public Integer getIndex() {
      return this.getIntegerValue(2, 0, 65535);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   /**
    * Returns null when no value is stored; otherwise the short code is passed to
    * BodyPosition.fromCode.
    */
   public BodyPosition getPositionTruth() {
      Short value = this.getShortValue(3, 0, 65535);
      if(value == null) {
         return null;
      } else {
         return BodyPosition.fromCode(value);
      }
   }

   public Float getTime256() {
      return this.getFloatValue(0, 0, 65535);
   }

   /**
    * Wraps an existing Mesg through the parent constructor rather than creating a fresh number-163
    * message.
    */
   public VectorRiderPositionTruthMesg(Mesg mesg) {
      super(mesg);
   }

   public void setFractionalTimestamp(Float fractionalTimestamp) {
      this.setValue(1, 0, fractionalTimestamp, 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public void setComments(String comments) {
      this.setValue(4, 0, comments, 65535);
   }

   public void setIndex(Integer index) {
      this.setValue(2, 0, index, 65535);
   }

   /**
    * Writes the enum's code field, so a null argument throws.
    */
   public void setPositionTruth(BodyPosition positionTruth) {
      this.setValue(3, 0, Short.valueOf(positionTruth.code), 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }
}
