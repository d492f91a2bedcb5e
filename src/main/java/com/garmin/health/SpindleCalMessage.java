/*
 * Gives a typed view of FIT message number 91. The static block defines its five fields once, and
 * the accessors read or write those fields by number through the FitMessage base class. The
 * numbers passed to each accessor must match the constants above and the definitions in the static
 * block.
 */
package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

public class SpindleCalMessage extends FitMessage {
   public static final int TIMESTAMP_FIELD = 253;
   public static final int FRACTIONAL_TIMESTAMP_FIELD = 0;
   public static final int SPINDLE_CAL_TYPE_FIELD = 1;
   public static final int CHECKSUM_FIELD = 252;
   public static final int PAD_FIELD = 251;
   protected static final FitMessage SPINDLE_CAL_MESG;

   public SpindleCalMessage() {
      // Starts from the message registered for number 91, the same number used by the definition
      // below.
      super(MessageTypes2.getMessage(91));
   }

   public SpindleCalMessage(FitMessage fitMessage) {
      super(fitMessage);
   }

   public DateTime2 getTimestamp() {
      return this.toDate(this.getLongValueAt(253, 0, 65535));
   }

   public void setTimestamp(DateTime2 timestamp) {
      // timestamp must not be null, because its getValue result is stored as field 253.
      this.setValue(253, 0, timestamp.getValue(), 65535);
   }

   public Float getFractionalTimestamp() {
      return this.getFloatValue(0, 0, 65535);
   }

   public void setFractionalTimestamp(Float fractionalTimestamp) {
      this.setValue(0, 0, fractionalTimestamp, 65535);
   }

   public CalibrationCommand getSpindleCalType() {
      Short val = this.getShortValue(1, 0, 65535);
      // An absent field gives null rather than a CalibrationCommand lookup.
      return val == null ? null : CalibrationCommand.fromValue(val);
   }

   public void setSpindleCalType(CalibrationCommand value) {
      // value must not be null, because its value field is read directly.
      this.setValue(1, 0, value.value, 65535);
   }

   public Short getChecksum() {
      return this.getShortValue(252, 0, 65535);
   }

   public void setChecksum(Short checksum) {
      this.setValue(252, 0, checksum, 65535);
   }

   public Byte getPad() {
      return this.getByteValueAt(251, 0, 65535);
   }

   public void setPad(Byte pad) {
      this.setValue(251, 0, pad, 65535);
   }

   static {
      // Builds the field table once per class load; each entry pairs a field name with the number
      // the accessors use.
      SPINDLE_CAL_MESG = new FitMessage("spindle_cal_cmd", 91);
      SPINDLE_CAL_MESG.addField(new FieldDefinition("timestamp", 253, 134, 1.0D, 0.0D, "s", false, FieldType.DATE_TIME));
      SPINDLE_CAL_MESG.addField(
         new FieldDefinition("fractional_timestamp", 0, 132, 32768.0D, 0.0D, "s", false, FieldType.UINT16)
      );
      SPINDLE_CAL_MESG.addField(
         new FieldDefinition("spindle_cal_cmd_type", 1, 0, 1.0D, 0.0D, "", false, FieldType.SPINDLE_CAL_CMD_TYPE)
      );
      SPINDLE_CAL_MESG.addField(new FieldDefinition("checksum", 252, 2, 1.0D, 0.0D, "", false, FieldType.CHECKSUM));
      SPINDLE_CAL_MESG.addField(new FieldDefinition("pad", 251, 13, 1.0D, 0.0D, "", false, FieldType.BYTE));
   }
}
