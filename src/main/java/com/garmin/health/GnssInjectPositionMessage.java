/*
 * Describes the GNSS position-injection message, global number 329. The static block builds its
 * field layout once, and the instance accessors read and write single values by field number,
 * always at index 0. Setters take the boxed type of each field, and getters return that type.
 * Positions are held in semicircles, age and timestamp in seconds, and accuracy and altitude in
 * metres.
 */
package com.garmin.health;

public class GnssInjectPositionMessage extends Mesg {
   public static final int TIMESTAMP_FIELD = 253;

   public static final int POSN_LAT_FIELD = 0;
   public static final int POSN_LON_FIELD = 1;
   public static final int AGE_FIELD = 2;
   public static final int ACCURACY_FIELD = 3;
   public static final int ALTITUDE_FIELD = 4;
   public static final int ALT_INFO_FIELD = 5;
   public static final int CHECKSUM_FIELD = 252;
   public static final int PAD_FIELD = 251;

   /**
    * Shared field layout for all instances, filled once when the class loads.
    */
   protected static final Mesg MESSAGE_TYPE;
   
   static {
      // The name and global number 329 here must match the number the no-argument constructor
      // looks up.
      MESSAGE_TYPE = new Mesg("gnss_injct_posn", 329);
      Mesg mesg = MESSAGE_TYPE;

      FieldTypes.FieldType type = FieldTypes.FieldType.DATE_TIME;
      // The timestamp uses field number 253, checksum 252 and pad 251, the same numbers
      // SleepLevelMessage gives these fields.
      mesg.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0, "s", false, type));
      type = FieldTypes.FieldType.SINT32;
      mesg.addField(new FieldDefinition("posn_lat", POSN_LAT_FIELD, 133, 1.0, 0, "semicircles", false, type));
      type = FieldTypes.FieldType.SINT32;
      mesg.addField(new FieldDefinition("posn_lon", POSN_LON_FIELD, 133, 1.0, 0, "semicircles", false, type));
      type = FieldTypes.FieldType.UINT32;
      mesg.addField(new FieldDefinition("age", AGE_FIELD, 134, 1.0, 0, "s", false, type));
      type = FieldTypes.FieldType.UINT32;
      mesg.addField(new FieldDefinition("accuracy", ACCURACY_FIELD, 134, 1.0, 0, "m", false, type));
      type = FieldTypes.FieldType.FLOAT32;
      mesg.addField(new FieldDefinition("altitude", ALTITUDE_FIELD, 136, 1.0, 0, "m", false, type));
      type = FieldTypes.FieldType.UINT8;
      mesg.addField(new FieldDefinition("alt_info", ALT_INFO_FIELD, 2, 1.0, 0, "enum", false, type));
      type = FieldTypes.FieldType.CHECKSUM;
      mesg.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0, "", false, type));
      type = FieldTypes.FieldType.BYTE;
      mesg.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0, "", false, type));
   }
   public GnssInjectPositionMessage() {

      // Looks the layout up by global number 329, the same number MESSAGE_TYPE is built with.
      super(MessageTypes2.fromGlobalNum(329));
   }

   public void setTimestamp(DateTime2 timeStamp){
      // Only the seconds count is stored, and getTimestamp rebuilds a DateTime2 from it with
      // toDate; a null timeStamp throws here.
      setValue(TIMESTAMP_FIELD, 0, timeStamp.getSeconds(), 0xFFFF);
   }
   
   public void setPosnLon(Integer posnLon){
      setValue(POSN_LON_FIELD, 0, posnLon, 0xFFFF);
   }

   public void setAge(Long age) {
      setValue(AGE_FIELD, 0, age, 0xFFFF);
   }

   public DateTime2 getTimestamp()
   {
      return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 0xFFFF));
   }

   public Long getAccuracy()
   {
      return getLongValueAt(ACCURACY_FIELD, 0, 0xFFFF);
   }

   public Long getAge()
   {
      return getLongValueAt(AGE_FIELD, 0, 0xFFFF);
   }


   public Short getAltInfo() {
      return getShortValue(ALT_INFO_FIELD, 0, 0xFFFF);
   }
   
   public Float getAltitude() {
     return getFloatValue(ALTITUDE_FIELD, 0, 0xFFFF);
  }

   public Short getChecksum() {
      return getShortValue(CHECKSUM_FIELD, 0, 0xFFFF);  
   }


   public Byte getPad() {
      return getByteValueAt(PAD_FIELD, 0, 0xFFFF);
   }

   public Integer getPosnLat() {
      return getIntegerValue(POSN_LAT_FIELD, 0, 0xFFFF);
   }

   public Integer getPosnLon() {
      return getIntegerValue(POSN_LON_FIELD, 0, 0xFFFF);
   }


   /**
    * Wraps an existing generic Mesg so its fields can be read and written through the typed
    * accessors.
    */
   public GnssInjectPositionMessage(Mesg mesg) {
      super(mesg);
   }


   public void setPosnLat(Integer posnLat){
      // The value is stored as given, in semicircles per the layout; no conversion from degrees
      // happens here.
      setValue(POSN_LAT_FIELD, 0,posnLat, 0xFFFF);
   }

   public void setAccuracy(Long acc){
      setValue(ACCURACY_FIELD,0,acc, 0xFFFF);
   }

   public void setChecksum(Short chk){
      setValue(CHECKSUM_FIELD,0,chk, 0xFFFF);}

   public void setAltitude(Float alt){
      setValue(ALTITUDE_FIELD,0,alt, 0xFFFF);
   }
   public void setAltInfo(Short inf){
      setValue(ALT_INFO_FIELD,0,inf, 0xFFFF);
   }
   public void setPad(Byte pad){
      setValue(PAD_FIELD,0,pad, 0xFFFF);
   }

}
