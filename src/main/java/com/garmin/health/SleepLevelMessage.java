/*
 * Describes the sleep-level message, global number 275, which holds a timestamp and one sleep
 * level plus checksum and pad fields. Its layout is built once in the static block. The accessors
 * read and write index 0 of each field by number and convert the sleep level to and from its
 * SleepLevel code.
 */
package com.garmin.health;

import com.garmin.health.sleep.SleepLevel;

public class SleepLevelMessage extends Mesg {
   public static final int TIMESTAMP_FIELD = 253;

   public static final int SLEEP_LEVEL_FIELD = 0;
   public static final int CHECKSUM_FIELD = 252;
   public static final int PAD_FIELD = 251;
    
   protected static final Mesg MESSAGE_TYPE;
   
   static {
      // Number 275 must match the number the no-argument constructor looks up.
      MESSAGE_TYPE = new Mesg("sleep_level", 275);
      Mesg mesg = MESSAGE_TYPE;

      FieldTypes.FieldType type = FieldTypes.FieldType.DATE_TIME;
      mesg.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0, "s", false, type));
      type = FieldTypes.FieldType.SLEEP_LEVEL;
      mesg.addField(new FieldDefinition("sleep_level", SLEEP_LEVEL_FIELD, 0, 1.0, 0, "", false, type));
      type = FieldTypes.FieldType.CHECKSUM;
      mesg.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0, "", false, type));
      type = FieldTypes.FieldType.BYTE;
      mesg.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0, "", false, type));
   }
   public SleepLevelMessage() {

      super(MessageTypes2.fromGlobalNum(275));
   }

   public void setTimestamp(DateTime2 timeStamp){
      // Stores only the seconds count; getTimestamp rebuilds a DateTime2 from it with toDate, and
      // a null timeStamp throws here.
      setValue(TIMESTAMP_FIELD, 0, timeStamp.getSeconds(), 0xFFFF);
   }
   public void setChecksum(Short checksum){
      setValue(CHECKSUM_FIELD,0,checksum, 0xFFFF);
   }

   public DateTime2 getTimestamp() {
      return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 0xFFFF));
   }

   public Short getChecksum() {
      return getShortValue(CHECKSUM_FIELD, 0, 0xFFFF);
   }

   public Byte getPad() {
      return getByteValueAt(PAD_FIELD, 0, 0xFFFF);
   }

   public SleepLevel getSleepLevel() {
      Short val = getShortValue(SLEEP_LEVEL_FIELD, 0, 0xFFFF);

      // An absent field gives null; a stored code is handed to SleepLevel.fromCode as it is.
      if(val == null) {
         return null;
      } else {
         return SleepLevel.fromCode(val);
      }
   }

   public SleepLevelMessage(Mesg mesg) {
      super(mesg);
   }
   public void setSleepLevel(SleepLevel sl){
      // Writes the raw code of the enum; a null level throws here.
      setValue(SLEEP_LEVEL_FIELD, 0, sl.code, 0xFFFF);
   }
   public void setPad(Byte pad){
      setValue(PAD_FIELD,0,pad, 0xFFFF);
   }
}
