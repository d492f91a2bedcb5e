package com.garmin.health;

/**
 * FIT message describing a software image
 */
public class SoftwareImage extends Mesg
{
   public static final int MESSAGE_INDEX_FIELD = 254;
   public static final int VERSION_FIELD = 0;
   public static final int PART_NUMBER_FIELD = 1;
   public static final int DASH_NUMBER_FIELD = 2;
   public static final int ANTFS_INDEX_FIELD = 3;
   public static final int HWM_RGN_FIELD = 4;
   public static final int BYTE_UPDATE_RATE_FIELD = 5;
   public static final int CHECKSUM_FIELD = 252;

   public static final int PAD_FIELD = 251;

   /**
    * Message number 278 here must match the one passed to ConfigIds.createMesg in the no-argument
    * constructor. Each field number registered below must match its *_FIELD constant.
    */
   protected static final Mesg SOFTWARE_IMAGE_PROFILE = new Mesg("software_image",
         278);

   static
   {
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("message_index", 254, 132, 1., 0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
   // Version has scale 100 and offset 0, so the raw value is the version times 100. For example,
   // 2.35 is stored as 235, and getVersion turns it back into 2.35.
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("version", 0, 132, 100., 0, "", false, FieldTypes.FieldType.UINT16));
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("part_number", 1, 132, 1., 0, "", false, FieldTypes.FieldType.UINT16));
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("dash_number", 2, 2, 1., 0, "", false, FieldTypes.FieldType.UINT8));
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("antfs_index", 3, 132, 1., 0, "", false, FieldTypes.FieldType.UINT16));
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("hwm_rgn", 4, 2, 1., 0, "", false, FieldTypes.FieldType.UINT8));
   // This is the only uint32 field, which is why its accessors use Long: a Java int tops out at
   // 2^31−1.
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("byte_update_rate", 5, 134, 1., 0, "bytes/sec", false, FieldTypes.FieldType.UINT32));
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("checksum", 252, 2, 1., 0, "", false, FieldTypes.FieldType.CHECKSUM));
   SOFTWARE_IMAGE_PROFILE.addField(new FieldDefinition("pad", 251, 13, 1., 0, "", false, FieldTypes.FieldType.BYTE));
   }


   /**
    * Constructor for SoftwareImage
    */
   public SoftwareImage()
   {
      // Builds a new message from number 278, the same number as the profile above.
      super(ConfigIds.createMesg(278));
   }
   /**
    * Set version field
    *
    * @param version FIT Units: scale 100; offset 0;
    * <br/>FIT Base Type: uint16;
    */
   public void setVersion(Float version) { setValue(VERSION_FIELD, 0, version, 65535); }
   /**
    * Set message_index field
    *
    * @param messageIndex FIT Units: FIT Base Type: uint16
    */
   public void setMessageIndex(Integer messageIndex) { setValue(MESSAGE_INDEX_FIELD, 0, messageIndex, 65535); }
   /**
    * Set part_number field
    * @param partNumber FIT Units: FIT Base Type: uint16
    */
   public void setPartNumber(Integer partNumber) { setValue(PART_NUMBER_FIELD, 0, partNumber, 65535); }
   /**
    * Set hwm_rgn field
    * @param hwmRgn FIT Units: FIT Base Type: uint8
    */
   public void setHwmRgn(Short hwmRgn) { setValue(HWM_RGN_FIELD, 0, hwmRgn, 65535); }

   /**
    * Get antfs_index field
    *
    * @return antfs_index
    */
   public Integer getAntfsIndex()
   {
      return getIntegerValue(ANTFS_INDEX_FIELD, 0, 65535);
   }
   /**
    * Get byte_update_rate field
    * <br/>FIT Units: bytes/sec; 
    *
    * @return byte_update_rate
    */
   public Long getByteUpdateRate()
   {
      return getLongValueAt(BYTE_UPDATE_RATE_FIELD, 0, 65535);
   }
   /**
    * Get checksum field
    *
    * @return checksum
    */
   public Short getChecksum()
   {
      return getShortValue(CHECKSUM_FIELD, 0, 65535);
   }
   /**
    * Get dash_number field
    *
    * @return dash_number
    */
   public Short getDashNumber()
   {
      // uint8 values are read into Short because Java's byte is signed and cannot hold 128 to 255.
      // The same holds for hwm_rgn and checksum.
      return getShortValue(DASH_NUMBER_FIELD, 0, 65535);
   }
   /**
    * Get hwm_rgn field
    *
    * @return hwm_rgn
    */
   public Short getHwmRgn()
   {
      return getShortValue(HWM_RGN_FIELD, 0, 65535);
   }
   /**
    * Get message_index field
    *
    * @return message_index
    */
   public Integer getMessageIndex()
   {
      return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
   }
   /**
    * Get pad field
    *
    * @return pad
    */
   public Byte getPad()
   {
      // Pad has base type byte, so a Java Byte holds it.
      return getByteValueAt(PAD_FIELD, 0, 65535);
   }
   /**
    * Get part_number field
    *
    * @return part_number
    */
   public Integer getPartNumber()
   {
      return getIntegerValue(PART_NUMBER_FIELD, 0, 65535);
   }
   /**
    * Get version field
    * <br/>FIT Units: scale 100; offset 0; 
    * @return version
    */
   public Float getVersion()
   {
      return getFloatValue(VERSION_FIELD, 0, 65535);
   }

   /**
    * Wraps an existing Mesg for typed access. This constructor does not check that the message is
    * number 278.
    */
   public SoftwareImage(final Mesg mesg)
   {
       super(mesg);
   }
   /**
    * Set antfs_index field
    * @param antfsIndex FIT Units: FIT Base Type: uint16
    */
   public void setAntfsIndex(Integer antfsIndex) { setValue(ANTFS_INDEX_FIELD, 0, antfsIndex, 65535); }
   /**
    * Set byte_update_rate field
    * @param byteUpdateRate FIT Units: bytes/sec; 
    * <br/>FIT Base Type: uint32
    */
   public void setByteUpdateRate(Long byteUpdateRate) { setValue(BYTE_UPDATE_RATE_FIELD, 0, byteUpdateRate, 65535); }
   /**
    * Set dash_number field
    * @param dashNumber FIT Units: FIT Base Type: uint8
    */
   public void setDashNumber(Short dashNumber) { setValue(DASH_NUMBER_FIELD, 0, dashNumber, 65535); }
   /**
    * Set pad field
    *
    * @param pad FIT Units: FIT Base Type: byte
    */
   public void setPad(Byte pad) { setValue(PAD_FIELD, 0, pad, 65535); }
   /**
    * Set checksum field
    * @param checksum FIT Units: FIT Base Type: uint8
    */
   public void setChecksum(Short checksum) { setValue(CHECKSUM_FIELD, 0, checksum, 65535); }
}
