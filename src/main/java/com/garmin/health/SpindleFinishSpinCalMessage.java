/*
 * Typed wrapper for FIT message number 93, named spindle_finish_spin_cal, built on the generic
 * accessors of FitMessage. A static block fills the shared SPINDLE_FINISH_SPIN_CAL_PROFILE with
 * one definition per field. Every field here is single-valued, so each getter and setter works on
 * index 0 of its field number and passes 65535 as the last argument.
 */
package com.garmin.health;

import static com.garmin.health.FitProfile.Type.BYTE;
import static com.garmin.health.FitProfile.Type.CHECKSUM;
import static com.garmin.health.FitProfile.Type.DATE_TIME;
import static com.garmin.health.FitProfile.Type.UINT16;
import static com.garmin.health.FitProfile.Type.UINT8;

public class SpindleFinishSpinCalMessage extends FitMessage
{
    /*
     * Field numbers
     */
    public static final int TIMESTAMP_FIELD_NUM = 253;
    /**
     * Message-specific fields run 0 to 4, while timestamp, checksum and pad use 253, 252 and 251;
     * every accessor below looks its field up by these numbers.
     */
    public static final int FRACTIONAL_TIMESTAMP_FIELD_NUM = 0;
    public static final int PCO_NEG_INDEX_FIELD_NUM = 1;
    public static final int PCO_POS_INDEX_FIELD_NUM = 2;
    public static final int PEDAL_HANGER_INDEX_FIELD_NUM = 3;
    public static final int PEDAL_INDEX_FIELD_NUM = 4;
    public static final int CHECKSUM_FIELD_NUM = 252;
    public static final int PAD_FIELD_NUM = 251;

    /**
     * Shared by all instances; its number 93 matches the one the no-argument constructor passes to
     * MessageTypes2.createMessage.
     */
    protected static final FitMessage SPINDLE_FINISH_SPIN_CAL_PROFILE = new FitMessage("spindle_finish_spin_cal", 93);

    /**
     * Runs once at class initialisation; unlike the hr profile, no components are attached here.
     */
    static
    {
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD_NUM, 134, 1, 0, "s", false, DATE_TIME));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP_FIELD_NUM, 132, 32768, 0, "s", false, UINT16));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("pco_neg_index", PCO_NEG_INDEX_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("pco_pos_index", PCO_POS_INDEX_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("pedal_hanger_index", PEDAL_HANGER_INDEX_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("pedal_index", PEDAL_INDEX_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD_NUM, 2, 1, 0, "", false, CHECKSUM));
        SPINDLE_FINISH_SPIN_CAL_PROFILE.addField(new FieldDefinition("pad", PAD_FIELD_NUM, 13, 1, 0, "", false, BYTE));
    }

    /**
     * Builds a fresh message of type 93 through MessageTypes2.
     */
    public SpindleFinishSpinCalMessage()
    {
        super(MessageTypes2.createMessage(93));
    }

    /**
     * Wraps an existing FitMessage through the superclass constructor.
     */
    public SpindleFinishSpinCalMessage(FitMessage message)
    {
        super(message);
    }

    /**
     * Reads the timestamp as a long at index 0 and converts it with timestampToDateTime.
     */
    public DateTime2 getTimestamp()
    {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD_NUM, 0, 65535));
    }

    /**
     * Dereferences value, so passing null throws NullPointerException.
     */
    public void setTimestamp(DateTime2 value)
    {
        setValue(TIMESTAMP_FIELD_NUM, 0, value.getTimestamp(), 65535);
    }

    public Float getFractionalTimestamp()
    {
        return getFloatValue(FRACTIONAL_TIMESTAMP_FIELD_NUM, 0, 65535);
    }

    public void setFractionalTimestamp(Float value)
    {
        setValue(FRACTIONAL_TIMESTAMP_FIELD_NUM, 0, value, 65535);
    }

    /**
     * The four index fields are defined as UINT8 and read back as Short.
     */
    public Short getPcoNegIndex()
    {
        return getShortValue(PCO_NEG_INDEX_FIELD_NUM, 0, 65535);
    }

    public void setPcoNegIndex(Short value)
    {
        setValue(PCO_NEG_INDEX_FIELD_NUM, 0, value, 65535);
    }

    public Short getPcoPosIndex()
    {
        return getShortValue(PCO_POS_INDEX_FIELD_NUM, 0, 65535);
    }

    public void setPcoPosIndex(Short value)
    {
        setValue(PCO_POS_INDEX_FIELD_NUM, 0, value, 65535);
    }

    public Short getPedalHangerIndex()
    {
        return getShortValue(PEDAL_HANGER_INDEX_FIELD_NUM, 0, 65535);
    }

    public void setPedalHangerIndex(Short value)
    {
        setValue(PEDAL_HANGER_INDEX_FIELD_NUM, 0, value, 65535);
    }

    public Short getPedalIndex()
    {
        return getShortValue(PEDAL_INDEX_FIELD_NUM, 0, 65535);
    }

    public void setPedalIndex(Short value)
    {
        setValue(PEDAL_INDEX_FIELD_NUM, 0, value, 65535);
    }

    public Short getChecksum()
    {
        return getShortValue(CHECKSUM_FIELD_NUM, 0, 65535);
    }

    public void setChecksum(Short value)
    {
        setValue(CHECKSUM_FIELD_NUM, 0, value, 65535);
    }

    public Byte getPad()
    {
        return getByteValueAt(PAD_FIELD_NUM, 0, 65535);
    }

    public void setPad(Byte value)
    {
        setValue(PAD_FIELD_NUM, 0, value, 65535);
    }

}
