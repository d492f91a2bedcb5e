package com.garmin.health;

/**
 * Builds the ebike_range_model_info message schema, message number 350, with timestamp,
 * manufacturer, ANT channel id, assist mode, model version, four float coefficients, model error,
 * checksum and pad. It exposes typed getters and setters for each field. Every accessor passes the
 * field's number, index 0 and 65535 to FitMessage's setValue or get helper. The Java wrapper type
 * chosen for each field (Long, Integer, Short, Float, Byte) matches the helper used to read it,
 * and getter and setter for a field always share the field number.
 */
public class EbikeRangeModelInfoMesg extends FitMessage {
   protected static final FitMessage ebikeRangeModelInfoType;
   public static final int FIELD_TIMESTAMP = 253;
   public static final int FIELD_MANUFACTURER = 0;
   public static final int FIELD_ANT_CHANNEL_ID = 1;
   public static final int FIELD_EBIKE_ASSIST_MODE = 2;
   public static final int FIELD_RANGE_MODEL_VERSION = 3;
   public static final int FIELD_DISTANCE_COEFFICIENT = 4;
   public static final int FIELD_ASCENT_COEFFICIENT = 5;
   public static final int FIELD_DISTANCE_MOMENTUM = 6;
   public static final int FIELD_ASCENT_MOMENTUM = 7;
   public static final int FIELD_MODEL_ERROR = 8;
   public static final int FIELD_CHECKSUM = 252;
   public static final int FIELD_PAD = 251;

   public EbikeRangeModelInfoMesg() {
      // Takes the schema registered in MessageTypes under 350, the same number used when building
      // ebikeRangeModelInfoType below.
      super(MessageTypes.getMesg(350));
   }

   public EbikeRangeModelInfoMesg(FitMessage mesg) {
      super(mesg);
   }

   /**
    * timestamp must be non-null because its raw value is read before storing; getTimestamp
    * converts it back through toDate.
    */
   public void setTimestamp(DateTime timestamp) {
      this.setValue(253, 0, timestamp.getTimestamp(), 65535);
   }

   public void setAntChannelId(Long antChannelId) {
      this.setValue(1, 0, antChannelId, 65535);
   }

   public void setEbikeAssistMode(Short ebikeAssistMode) {
      this.setValue(2, 0, ebikeAssistMode, 65535);
   }

   public void setDistanceMomentum(Float distanceMomentum) {
      this.setValue(6, 0, distanceMomentum, 65535);
   }

   public void setRangeModelVersion(Short rangeModelVersion) {
      this.setValue(3, 0, rangeModelVersion, 65535);
   }

   public DateTime getTimestamp() {
      return this.toDate(this.getLongValueAt(253, 0, 65535));
   }

   public Long getAntChannelId() {
      // Read as a Long through getLongValueAt, matching the Long accepted by setAntChannelId.
      return this.getLongValueAt(1, 0, 65535);
   }

   public Float getAscentCoefficient() {
      return this.getFloatValue(5, 0, 65535);
   }

   public Float getAscentMomentum() {
      return this.getFloatValue(7, 0, 65535);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public Float getDistanceCoefficient() {
      return this.getFloatValue(4, 0, 65535);
   }

   public Float getDistanceMomentum() {
      return this.getFloatValue(6, 0, 65535);
   }

   public Short getEbikeAssistMode() {
      return this.getShortValue(2, 0, 65535);
   }

   public Integer getManufacturer() {
      // Manufacturer is read as an Integer, unlike the Short used for the UINT8 fields such as
      // assist mode and model error.
      return this.getIntegerValue(0, 0, 65535);
   }

   public Short getModelError() {
      // Holds the UINT8 model_error field, whose unit in the schema is "%".
      return this.getShortValue(8, 0, 65535);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   public Short getRangeModelVersion() {
      return this.getShortValue(3, 0, 65535);
   }

   public void setManufacturer(Integer manufacturer) {
      this.setValue(0, 0, manufacturer, 65535);
   }

   public void setAscentMomentum(Float ascentMomentum) {
      this.setValue(7, 0, ascentMomentum, 65535);
   }

   public void setDistanceCoefficient(Float distanceCoefficient) {
      this.setValue(4, 0, distanceCoefficient, 65535);
   }

   public void setModelError(Short modelError) {
      this.setValue(8, 0, modelError, 65535);
   }

   public void setAscentCoefficient(Float ascentCoefficient) {
      this.setValue(5, 0, ascentCoefficient, 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   static {
      ebikeRangeModelInfoType = new FitMessage("ebike_range_model_info", 350);
      // The local fieldType is reassigned before each group of definitions. A definition with no
      // assignment just above it reuses the type set earlier, so changing the order of lines can
      // change a field's type.
      FieldTypes.FieldType fieldType = FieldTypes.FieldType.DATE_TIME;
      ebikeRangeModelInfoType.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, fieldType));
      fieldType = FieldTypes.FieldType.MANUFACTURER;
      ebikeRangeModelInfoType.addField(new FieldDefinition("manufacturer", 0, 132, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.ANT_CHANNEL_ID;
      ebikeRangeModelInfoType.addField(new FieldDefinition("ant_channel_id", 1, 140, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.UINT8;
      // The unit string here is free text, noting that the value's meaning depends on the sensor.
      ebikeRangeModelInfoType.addField(new FieldDefinition("ebike_assist_mode", 2, 2, 1.0D, 0.0D, "depends on sensor", false, fieldType));
      // Still UINT8 from the assignment two lines above.
      ebikeRangeModelInfoType.addField(new FieldDefinition("range_model_version", 3, 2, 1.0D, 0.0D, "", false, fieldType));
      // The separate floatType local is used only for distance_coefficient; it holds the same
      // FLOAT32 type that fieldType receives on the next assignment.
      FieldTypes.FieldType floatType = FieldTypes.FieldType.FLOAT32;
      ebikeRangeModelInfoType.addField(new FieldDefinition("distance_coefficient", 4, 136, 1.0D, 0.0D, "", false, floatType));
      fieldType = FieldTypes.FieldType.FLOAT32;
      ebikeRangeModelInfoType.addField(new FieldDefinition("ascent_coefficient", 5, 136, 1.0D, 0.0D, "", false, fieldType));
      // distance_momentum and ascent_momentum reuse the FLOAT32 assigned to fieldType just above.
      ebikeRangeModelInfoType.addField(new FieldDefinition("distance_momentum", 6, 136, 1.0D, 0.0D, "", false, fieldType));
      ebikeRangeModelInfoType.addField(new FieldDefinition("ascent_momentum", 7, 136, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.UINT8;
      ebikeRangeModelInfoType.addField(new FieldDefinition("model_error", 8, 2, 1.0D, 0.0D, "%", false, fieldType));
      fieldType = FieldTypes.FieldType.CHECKSUM;
      // Checksum and pad use field numbers 252 and 251, the same as in the other message classes
      // here.
      ebikeRangeModelInfoType.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, fieldType));
      fieldType = FieldTypes.FieldType.BYTE;
      ebikeRangeModelInfoType.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, fieldType));
   }
}
