/*
 * Describes the debug_tag_value message, number 125, and wraps a FitMessage with typed accessors.
 * The static block fills the shared PROFILE with one FieldDefinition per field constant, and each
 * getter or setter passes a field number and index through to the FitMessage value methods. tag_id
 * and tag_value hold several values addressed by offset, while the other fields are read and
 * written at index 0.
 */
package com.garmin.health;

/**
 * debug_tag_value message (number 125).
 */
public class DebugTagMesg extends FitMessage
{

	public static final int TIMESTAMP = 253;
	public static final int TIME256 = 0;
	public static final int TAG_ID = 1;
	public static final int TAG_VALUE = 2;
	public static final int FRACTIONAL_TIMESTAMP = 3;
	public static final int DEVICE_INDEX = 4;
	public static final int CHECKSUM = 252;
	public static final int PAD = 251;

    /**
     * Built once when the class loads and filled by the static block below, with field numbers
     * taken from the constants above.
     */
    protected static final FitMessage PROFILE = new FitMessage("debug_tag_value", 125);

    static
    {
        FitProfile.FieldType base = 	FitProfile.FieldType.DATE_TIME;
        PROFILE.addField(
                new FieldDefinition("timestamp", TIMESTAMP, 134, 1.0, 0.0, "s", false, 
                		base));

        base = 	FitProfile.FieldType.UINT8;
        PROFILE.addField(
                new FieldDefinition("time256", TIME256, 2, 256.0, 0.0, "s", false, 
                		base));

        // time256 expands into fractional_timestamp
        PROFILE.fields.get(1).components.add(new Component(FRACTIONAL_TIMESTAMP, false, 8, 256.0, 0.0));
        
        
        base = 	FitProfile.FieldType.UINT8;
        PROFILE.addField(
                new FieldDefinition("tag_id", TAG_ID, 2, 1.0, 0.0, "", false, 
                		base));

        base = FitProfile.FieldType.UINT16;
        PROFILE.addField(
                new FieldDefinition("tag_value", TAG_VALUE, 132, 1.0, 0.0, "", false, 
                		base));

        base = FitProfile.FieldType.UINT16;
        PROFILE.addField(
                new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP, 132, 32768.0, 0.0, "s", false, 
                		base));

        base = 	FitProfile.FieldType.DEVICE_INDEX;
        PROFILE.addField(
                new FieldDefinition("device_index", DEVICE_INDEX, 2, 1.0, 0.0, "", false, 
                		base));

        base = 	FitProfile.FieldType.CHECKSUM;
        PROFILE.addField(
                new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, 
                		base));

        base = 	FitProfile.FieldType.BYTE;
        PROFILE.addField(
                new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, 
                		base));
    }

    public DebugTagMesg()
    {
        // Starts from the message ConfigIds creates for number 125, the same number as PROFILE.
        super(ConfigIds.createMessage(125));
    }

    /**
     *
     * @param msg FitMessage
     */
    public DebugTagMesg(FitMessage msg)
    {
        // Wraps an existing message; its number is not checked against 125.
        super(msg);
    }

    public DateTime2 getTimestamp()
    {
        return toDateTime(getLongValueAt(TIMESTAMP, 0, 65535));
    }

    /**
     *
     * @param timestamp DateTime2
     */
    public void setTimestamp(DateTime2 timestamp)
    {
        // A null timestamp throws NullPointerException before anything is stored.
        setValue(TIMESTAMP, 0, timestamp.getTimestamp(), 65535);
    }


    public Short getChecksum()
    {
        return getShortValue(CHECKSUM, 0, 65535);
    }

    public void setChecksum(Short value)
    {
        setValue(CHECKSUM, 0, value, 65535);
    }


    public Short getDeviceIndex()
    {
        return getShortValue(DEVICE_INDEX, 0, 65535);
    }

    public void setDeviceIndex(Short value)
    {
        setValue(DEVICE_INDEX, 0, value, 65535);
    }


    public Float getFractionalTimestamp()
    {
        return getFloatValue(FRACTIONAL_TIMESTAMP, 0, 65535);
    }

    /**
     *
     * @param value Float
     */
    public void setFractionalTimestamp(Float value)
    {
        setValue(FRACTIONAL_TIMESTAMP, 0, value, 65535);
    }

	/**
	 * @return number of TagId
	 */
    public int getTagId()
    {
        // Returns how many tag_id values the message holds, not an id.
        return this.getCount(TAG_ID, 65535);
    }

    /**
     *
     * @param offset  int
     * @return Short
     */
    public Short getTagIdAt(int offset)
    {
        // Reads one tag_id value by offset; getTagIds returns all of them as an array.
        return this.getShortValue(TAG_ID, offset, 65535);
    }

    /**
     *
     * @param offset offset to set
     * @param value  value to set
     */
    public void setTagIdAt(int offset, Short value)
    {
        setValue(TAG_ID, offset, value, 65535);
    }

    /**
     * @return number of TagValue
     */
    public int getTagValue()
    {
        // Returns how many tag_value values the message holds, not a value.
        return this.getCount(TAG_VALUE, 65535);
    }

    /**
     * @param offset offset to be got
     * @return value at the offset
     */
    public Integer getTagValueAt(int offset)
    {
        return this.getIntegerValue(TAG_VALUE, offset, 65535);
    }

    /**
     * @param offset offset to set
     * @param value  value to set
     */
    public void setTagValueAt(int offset, Integer value)
    {
        setValue(TAG_VALUE, offset, value, 65535);
    }

    public Byte getPad()
    {
        return getByteValueAt(PAD, 0, 65535);
    }

    public void setPad(Byte value)
    {
        setValue(PAD, 0, value, 65535);
    }

    public Short[] getTagIds()
    {
        return getShortArray(TAG_ID, 65535);
    }

    public Integer[] getTagValues()
    {
        return getIntArray(TAG_VALUE, 65535);
    }

   /**
    * Read and written as a Float at index 0; the profile expands it into fractional_timestamp
    * through the component added in the static block.
    */
   public Float getTime256(){
	   return getFloatValue(TIME256, 0, 65535);  
   }

   public void setTime256(Float value){
	   setValue(TIME256, 0, value, 65535);
   }
}
