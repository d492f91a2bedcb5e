/*
 * Gives typed access to a FitMessage numbered 199 and named whrm_activity_level. A static PROFILE,
 * built once when the class loads, declares its five fields by name, number and FieldTypes type.
 * The instance accessors then read and write those fields through FitMessage's generic setValue
 * and typed getters, keyed by the public field-number constants.
 */
package com.garmin.health;

public class WhrmActivityLevel extends FitMessage
{
    public static final int FRACTIONAL_TIMESTAMP = 0;
    public static final int ACTIVITY_LEVEL = 1;
    public static final int RAW32 = 2;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;
    /**
     * Shared by all instances; the no-argument constructor does not read it but asks
     * FitMessageFactory for message 199, the same number PROFILE declares.
     */
    protected static final FitMessage PROFILE;

    static
    {
        PROFILE = new FitMessage("whrm_activity_level", 199);
        PROFILE.addField(new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP, 132, 32768.0, 0.0, "s", false, FieldTypes.FieldType.UINT16 ));
        PROFILE.addField(new FieldDefinition("activity_level", ACTIVITY_LEVEL, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8 ));
        PROFILE.addField(new FieldDefinition("raw32", RAW32, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32 ));
        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM ));
        PROFILE.addField(new FieldDefinition("pad", PAD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE ));
    }

    public WhrmActivityLevel()
    {
        super(FitMessageFactory.create(199));
    }

    /**
     * Passes an existing FitMessage to the superclass so these typed accessors can be used on it.
     */
    public WhrmActivityLevel(FitMessage message)
    {
        super(message);
    }

    public void setFractionalTimestamp(Float fractionalTimestamp)
    {
        // The timestamp goes in as a Float, and getFractionalTimestamp reads it back through
        // getFloatValue.
        this.setValue(FRACTIONAL_TIMESTAMP, 0, fractionalTimestamp, 65535);
    }

    public void setActivityLevel(Short activityLevel)
    {
        this.setValue(ACTIVITY_LEVEL, 0, activityLevel, 65535);
    }

    public void setChecksum(Short checksum)
    {
        this.setValue(CHECKSUM, 0, checksum, 65535);
    }

    public Short getActivityLevel()
    {
        return this.getShortValue(ACTIVITY_LEVEL, 0, 65535);
    }

    public Short getChecksum()
    {
        return this.getShortValue(CHECKSUM, 0, 65535);
    }

    public Float getFractionalTimestamp()
    {
        return this.getFloatValue(FRACTIONAL_TIMESTAMP, 0, 65535);
    }

    public Byte getPad()
    {
        return this.getByteValueAt(PAD, 0, 65535);
    }

    public Long getRaw32()
    {
        return this.getLongValueAt(RAW32, 0, 65535);
    }

    public void setPad(Byte pad)
    {
        this.setValue(PAD, 0, pad, 65535);
    }

    public void setRaw32(Long raw32)
    {
        this.setValue(RAW32, 0, raw32, 65535);
    }
}
