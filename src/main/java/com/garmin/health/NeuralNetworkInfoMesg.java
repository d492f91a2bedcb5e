/*
 * Typed wrapper over a generic Mesg for message number 273, named "neural_network_info". The
 * static PROFILE lists each field's name, number and FieldType, and the getters and setters read
 * and write those same field numbers through the inherited Mesg accessors. Every accessor works on
 * the first value of its field, index 0, and passes 65535 as the last argument. Sleep source is
 * stored as a number and turned into a ProviderType on read.
 */
package com.garmin.health;

/**
 * Neural network info message.
 */
public class NeuralNetworkInfoMesg extends Mesg {
   
   /**
    * Field numbers; each accessor and each PROFILE entry refers to the same constant, so
    * renumbering one here changes both.
    */
   public static final int TIMESTAMP = 253;
   public static final int NETWORK_VERSION = 0;
   public static final int IMPLICIT_MESSAGE_DURATION = 1;
   public static final int LOCAL_TIMESTAMP = 2;
   public static final int SLEEP_SOURCE = 3;
   public static final int ETE_VERSION = 4;
   public static final int CHECKSUM = 252;
   public static final int PAD = 251;
   
   /**
    * Built once in the static block and shared by every instance.
    */
   protected static final Mesg PROFILE;
   static {
      // The number 273 must stay equal to the one passed to createMesg in the no-argument
      // constructor.
      PROFILE = new Mesg("neural_network_info", 273);
      
         PROFILE.addField( new FieldDefinition("timestamp", TIMESTAMP, 134, 1.0, 0, "s", false, FieldTypes.FieldType.DATE_TIME));
         
         PROFILE.addField(new FieldDefinition("network_version", NETWORK_VERSION, 2, 1.0, 0, "", false, FieldTypes.FieldType.UINT8));
         
         PROFILE.addField(new FieldDefinition("implicit_message_duration", IMPLICIT_MESSAGE_DURATION, 132, 1.0, 0, "s", false, FieldTypes.FieldType.UINT16));
         
         PROFILE.addField(new FieldDefinition("local_timestamp", LOCAL_TIMESTAMP, 134, 1.0, 0, "s", false, FieldTypes.FieldType.LOCAL_DATE_TIME));
         
         // Declared with the SLEEP_SOURCE field type, which getSleepSource maps to ProviderType.
         PROFILE.addField(new FieldDefinition("sleep_source", SLEEP_SOURCE, 0, 1.0, 0, "", false, FieldTypes.FieldType.SLEEP_SOURCE));
         
         PROFILE.addField(new FieldDefinition("ete_version", ETE_VERSION, 7, 1.0, 0, "", false, FieldTypes.FieldType.STRING));
         
         PROFILE.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0, "", false, FieldTypes.FieldType.CHECKSUM));
         
         PROFILE.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0, "", false, FieldTypes.FieldType.BYTE));
         
   }
   
   public NeuralNetworkInfoMesg() {
      // Starts from a fresh message of type 273 made by MessageTypes2.
      super(MessageTypes2.createMesg(273));
   }
   
   /**
    * Wraps an existing Mesg, such as one already decoded, without changing its contents.
    */
   public NeuralNetworkInfoMesg(Mesg mesg) {
      super(mesg);
   }
   
   
   /**
    * Set timestamp field
    */
   public void setTimestamp(DateTime2 timestamp) {
      // Stores the raw value from DateTime2.getTimestamp; a null argument throws
      // NullPointerException on that call.
      setValue(TIMESTAMP, 0, timestamp.getTimestamp(), 65535);
   }
   
      
   /**
    * Set local_timestamp field
    */
   public void setLocalTimestamp(Long localTimestamp) {
      setValue(LOCAL_TIMESTAMP, 0, localTimestamp, 65535);
   }
   
      
   /**
    * Set network_version field
    */
   public void setNetworkVersion(Short networkVersion) {
      setValue(NETWORK_VERSION, 0, networkVersion, 65535);
   }
   
   
   /**
    * Get timestamp field
    * Units: s
    */
   public DateTime2 getTimestamp() {
      // Reads the raw long and converts it back through toDate, the reverse of setTimestamp.
      return toDate(getLongValueAt(TIMESTAMP, 0, 65535));
   }
   
      
   /**
    * Get checksum field
    */
   public Short getChecksum() {
      return getShortValue(CHECKSUM, 0, 65535);
   }
   
      
   /**
    * Get ete_version field
    */
   public String getEteVersion() {
      return getStringValue(ETE_VERSION, 0, 65535);
   }
   
      
   /**
    * Get implicit_message_duration field
    * Units: s
    */
   public Integer getImplicitMessageDuration() {
      return getIntegerValue(IMPLICIT_MESSAGE_DURATION, 0, 65535);
   }
   
      
   /**
    * Get local_timestamp field
    * Units: s
    */
   public Long getLocalTimestamp() {
      // Unlike getTimestamp, the local timestamp is returned as a raw Long with no date
      // conversion.
      return getLongValueAt(LOCAL_TIMESTAMP, 0, 65535);
   }
   
      
   /**
    * Get network_version field
    */
   public Short getNetworkVersion() {
      return getShortValue(NETWORK_VERSION, 0, 65535);
   }
   
      
   /**
    * Get pad field
    */
   public Byte getPad() {
      return getByteValueAt(PAD, 0, 65535);
   }
   
      
   /**
    * Get sleep_source field
    */
   public ProviderType getSleepSource() {
      // Null means the field is absent, and it is returned as null rather than passed to
      // fromValue.
      Short value = getShortValue(SLEEP_SOURCE, 0, 65535);
      if(value == null) {
         return null;
      }
      return ProviderType.fromValue(value);
   }
   
      
   /**
    * Set implicit_message_duration field
    */
   public void setImplicitMessageDuration(Integer implicitMessageDuration) {
      setValue(IMPLICIT_MESSAGE_DURATION, 0, implicitMessageDuration, 65535);
   }
   
      
   /**
    * Set checksum field
    */
   public void setChecksum(Short checksum) {
      setValue(CHECKSUM, 0, checksum, 65535);
   }
   
      
   /**
    * Set ete_version field
    */
   public void setEteVersion(String eteVersion) {
      setValue(ETE_VERSION, 0, eteVersion, 65535);
   }
   
      
   /**
    * Set sleep_source field
    */
   public void setSleepSource(ProviderType sleepSource) {
      // Writes the enum's numeric value field; a null sleepSource throws NullPointerException
      // here.
      setValue(SLEEP_SOURCE, 0, sleepSource.value, 65535);
   }
   
      
   /**
    * Set pad field
    */
   public void setPad(Byte pad) {
      setValue(PAD, 0, pad, 65535);
   }
   
      
}
