/*
 * Builds the dog_containment message schema, message number 253, in a static block and gives typed
 * accessors for its four fields. Each accessor passes the field number, index 0 and 65535 to
 * FitMessage's setValue or get helpers. The event is stored as a short code and converted to and
 * from GeofenceEventType.
 */
package com.garmin.health;

public class DogContainmentMesg extends FitMessage {
   protected static final FitMessage dogContainmentType;
   public static final int FIELD_TIMESTAMP = 253;
   public static final int FIELD_DOG_CONTAINMENT_EVENT = 0;
   public static final int FIELD_CHECKSUM = 252;
   public static final int FIELD_PAD = 251;

   public DogContainmentMesg() {
      // Starts from whatever MessageTypes registers under message number 253, the same number the
      // static block gives dogContainmentType.
      super(MessageTypes.getMesg(253));
   }

   public DogContainmentMesg(FitMessage mesg) {
      super(mesg);
   }

   public void setTimestamp(DateTime timestamp) {
      // timestamp must be non-null because its raw value is read before storing; getTimestamp
      // turns the stored number back into a DateTime with toDate.
      this.setValue(253, 0, timestamp.getTimestamp(), 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public DateTime getTimestamp() {
      return this.toDate(this.getLongValueAt(253, 0, 65535));
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public GeofenceEventType getDogContainmentEvent() {
      Short code = this.getShortValue(0, 0, 65535);
      // A missing event field yields null rather than passing null into fromCode.
      return code == null ? null : GeofenceEventType.fromCode(code);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   public void setDogContainmentEvent(GeofenceEventType event) {
      // event must be non-null because its code is read directly; only the short code is stored.
      this.setValue(0, 0, Short.valueOf(event.code), 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   static {
      dogContainmentType = new FitMessage("dog_containment", 253);
      dogContainmentType.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "", false, FieldTypes.FieldType.DATE_TIME));
      dogContainmentType.addField(new FieldDefinition("dog_containment_event", 0, 0, 1.0D, 0.0D, "", false, FieldTypes.FieldType.DOG_CONTAINMENT_EVENT));
      dogContainmentType.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldTypes.FieldType.CHECKSUM));
      dogContainmentType.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldTypes.FieldType.BYTE));
   }
}
