/*
 * Typed wrapper for FIT message number 132, named hr, built on the generic accessors of
 * FitMessage. A static block fills the shared HR_PROFILE with one FieldDefinition per field number
 * and attaches component entries to three fields. Each getter and setter reads or writes a field
 * by its number, using index 0 for single-valued fields and a caller-supplied index for array
 * fields, which also get a whole-array getter and a count method. Every accessor passes the same
 * 65535 as its last argument to the base class.
 */
package com.garmin.health;

import static com.garmin.health.FitProfile.Type.BYTE;
import static com.garmin.health.FitProfile.Type.CHECKSUM;
import static com.garmin.health.FitProfile.Type.DATE_TIME;
import static com.garmin.health.FitProfile.Type.HR_STATUS;
import static com.garmin.health.FitProfile.Type.UINT16;
import static com.garmin.health.FitProfile.Type.UINT32;
import static com.garmin.health.FitProfile.Type.UINT8;

public class HrMessage extends FitMessage
{
    /*
     * Field numbers
     */
    public static final int TIMESTAMP_FIELD_NUM = 253;
    /**
     * Message-specific fields are numbered 0 to 11, while timestamp, checksum and pad use 253, 252
     * and 251; these numbers key every get and set below, so changing one changes which stored
     * field the accessors touch.
     */
    public static final int FRACTIONAL_TIMESTAMP_FIELD_NUM = 0;
    public static final int TIME256_FIELD_NUM = 1;
    public static final int HR_EVENT_TIMESTAMP_FIELD_NUM = 2;
    public static final int HR_EVENT_TIMESTAMP_12_FIELD_NUM = 3;
    public static final int STATUS_FIELD_NUM = 4;
    public static final int CONFIDENCE_FIELD_NUM = 5;
    public static final int FILTERED_BPM_FIELD_NUM = 6;
    public static final int PULSE_WIDTH_FIELD_NUM = 7;
    public static final int BEAT_COUNT_FIELD_NUM = 8;
    public static final int EVENT_TIMESTAMP_FIELD_NUM = 9;
    public static final int EVENT_TIMESTAMP_12_FIELD_NUM = 10;
    public static final int CADENCE_MASKING_STATUS_FIELD_NUM = 11;
    public static final int CHECKSUM_FIELD_NUM = 252;
    public static final int PAD_FIELD_NUM = 251;

    /**
     * One profile shared by all instances, created with the name hr and number 132, the same
     * number the no-argument constructor passes to MessageTypes2.createMessage.
     */
    protected static final FitMessage HR_PROFILE = new FitMessage("hr", 132);

    /**
     * Runs once when the class is initialised; the order of the addField calls sets the positions
     * that the fields.get calls below rely on.
     */
    static
    {
        HR_PROFILE.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD_NUM, 134, 1, 0, "", false, DATE_TIME));
        HR_PROFILE.addField(new FieldDefinition("fractional_timestamp", FRACTIONAL_TIMESTAMP_FIELD_NUM, 132, 32768, 0, "s", false, UINT16));
        HR_PROFILE.addField(new FieldDefinition("time256", TIME256_FIELD_NUM, 2, 256, 0, "s", false, UINT8));
        // Position 2, counting from zero over the addField calls, is time256; its component
        // carries 0, the same number as FRACTIONAL_TIMESTAMP_FIELD_NUM, and 256, the value given
        // as time256's fourth argument.
        HR_PROFILE.fields.get(2).components.add(new Component(0, false, 8, 256, 0));
        // This field and event_timestamp are the only definitions here passing true as the seventh
        // argument; every other field passes false.
        HR_PROFILE.addField(new FieldDefinition("hr_event_timestamp", HR_EVENT_TIMESTAMP_FIELD_NUM, 132, 1024, 0, "s", true, UINT16));
        HR_PROFILE.addField(new FieldDefinition("hr_event_timestamp_12", HR_EVENT_TIMESTAMP_12_FIELD_NUM, 13, 1, 0, "", false, BYTE));
        // Position 4 is hr_event_timestamp_12; it receives ten identical components, each carrying
        // 2, the number of hr_event_timestamp, and 1024, that field's fourth argument. Adding or
        // moving a field above this point would shift the position and attach these to another
        // field.
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        HR_PROFILE.fields.get(4).components.add(new Component(2, true, 12, 1024, 0));
        // Position 5 onward: fields from status through beat_count follow in number order, so
        // event_timestamp lands at position 10 and event_timestamp_12 at 11.
        HR_PROFILE.addField(new FieldDefinition("status", STATUS_FIELD_NUM, 2, 1, 0, "", false, HR_STATUS));
        HR_PROFILE.addField(new FieldDefinition("confidence", CONFIDENCE_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        HR_PROFILE.addField(new FieldDefinition("filtered_bpm", FILTERED_BPM_FIELD_NUM, 2, 1, 0, "bpm", false, UINT8));
        HR_PROFILE.addField(new FieldDefinition("pulse_width", PULSE_WIDTH_FIELD_NUM, 2, 1024, 0, "s", false, UINT8));
        HR_PROFILE.addField(new FieldDefinition("beat_count", BEAT_COUNT_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        HR_PROFILE.addField(new FieldDefinition("event_timestamp", EVENT_TIMESTAMP_FIELD_NUM, 134, 1024, 0, "s", true, UINT32));
        HR_PROFILE.addField(new FieldDefinition("event_timestamp_12", EVENT_TIMESTAMP_12_FIELD_NUM, 13, 1, 0, "", false, BYTE));
        // Position 11 is event_timestamp_12; its ten identical components carry 9, the number of
        // event_timestamp, and 1024, that field's fourth argument.
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.fields.get(11).components.add(new Component(9, true, 12, 1024, 0));
        HR_PROFILE.addField(new FieldDefinition("cadence_masking_status", CADENCE_MASKING_STATUS_FIELD_NUM, 2, 1, 0, "", false, UINT8));
        HR_PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD_NUM, 2, 1, 0, "", false, CHECKSUM));
        HR_PROFILE.addField(new FieldDefinition("pad", PAD_FIELD_NUM, 13, 1, 0, "", false, BYTE));
    }

    /**
     * Starts from a new message obtained from MessageTypes2 for number 132.
     */
    public HrMessage()
    {
        super(MessageTypes2.createMessage(132));
    }

    /**
     * Wraps an existing FitMessage through the superclass constructor; what carries over is
     * decided by FitMessage.
     */
    public HrMessage(FitMessage message)
    {
        super(message);
    }

    /**
     * Reads the timestamp field as a long at index 0 and converts it with timestampToDateTime.
     */
    public DateTime2 getTimestamp()
    {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD_NUM, 0, 65535));
    }

    /**
     * Stores the long from value.getTimestamp(), so a null value throws NullPointerException
     * before anything is written.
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

    public Float getTime256()
    {
        return getFloatValue(TIME256_FIELD_NUM, 0, 65535);
    }

    public void setTime256(Float value)
    {
        setValue(TIME256_FIELD_NUM, 0, value, 65535);
    }

    /**
     * Whole-array read of field 2; the single-element getter and setter below take the element
     * index explicitly.
     */
    public Float[] getHrEventTimestamps()
    {
        return getFloatArray(HR_EVENT_TIMESTAMP_FIELD_NUM, 65535);
    }

    public Float getHrEventTimestamp(int idx)
    {
        return getFloatValue(HR_EVENT_TIMESTAMP_FIELD_NUM, idx, 65535);
    }

    public void setHrEventTimestamp(int idx, Float value)
    {
        setValue(HR_EVENT_TIMESTAMP_FIELD_NUM, idx, value, 65535);
    }

    /**
     * Despite the name, this returns getCount for field 2, the number of stored elements, not one
     * of its values.
     */
    public int getHrEventTimestampValue()
    {
        return getCount(HR_EVENT_TIMESTAMP_FIELD_NUM, 65535);
    }

    /**
     * The 12 fields come back as Byte, with no link here to the components added in the static
     * block.
     */
    public Byte[] getHrEventTimestamp12s()
    {
        return getByteArray(HR_EVENT_TIMESTAMP_12_FIELD_NUM, 65535);
    }

    public Byte getHrEventTimestamp12(int idx)
    {
        return getByteValueAt(HR_EVENT_TIMESTAMP_12_FIELD_NUM, idx, 65535);
    }

    public void setHrEventTimestamp12(int idx, Byte value)
    {
        setValue(HR_EVENT_TIMESTAMP_12_FIELD_NUM, idx, value, 65535);
    }

    public int getHrEventTimestamp12Value()
    {
        return getCount(HR_EVENT_TIMESTAMP_12_FIELD_NUM, 65535);
    }

    /**
     * Status values are returned as raw Short codes; although the field is defined with type
     * HR_STATUS, nothing here converts them.
     */
    public Short[] getStatuses()
    {
        return getShortArray(STATUS_FIELD_NUM, 65535);
    }

    public Short getStatus(int idx)
    {
        return getShortValue(STATUS_FIELD_NUM, idx, 65535);
    }

    public void setStatus(int idx, Short value)
    {
        setValue(STATUS_FIELD_NUM, idx, value, 65535);
    }

    public int getStatusValue()
    {
        return getCount(STATUS_FIELD_NUM, 65535);
    }

    public Short[] getConfidences()
    {
        return getShortArray(CONFIDENCE_FIELD_NUM, 65535);
    }

    public Short getConfidence(int idx)
    {
        return getShortValue(CONFIDENCE_FIELD_NUM, idx, 65535);
    }

    public void setConfidence(int idx, Short value)
    {
        setValue(CONFIDENCE_FIELD_NUM, idx, value, 65535);
    }

    public int getConfidenceValue()
    {
        return getCount(CONFIDENCE_FIELD_NUM, 65535);
    }

    public Short[] getFilteredBpms()
    {
        return getShortArray(FILTERED_BPM_FIELD_NUM, 65535);
    }

    public Short getFilteredBpm(int idx)
    {
        return getShortValue(FILTERED_BPM_FIELD_NUM, idx, 65535);
    }

    public void setFilteredBpm(int idx, Short value)
    {
        setValue(FILTERED_BPM_FIELD_NUM, idx, value, 65535);
    }

    public int getFilteredBpmValue()
    {
        return getCount(FILTERED_BPM_FIELD_NUM, 65535);
    }

    /**
     * Pulse widths are read as Float, like the other fields whose fourth argument is not 1, while
     * those with 1 are read as Short or Byte.
     */
    public Float[] getPulseWidths()
    {
        return getFloatArray(PULSE_WIDTH_FIELD_NUM, 65535);
    }

    public Float getPulseWidth(int idx)
    {
        return getFloatValue(PULSE_WIDTH_FIELD_NUM, idx, 65535);
    }

    public void setPulseWidth(int idx, Float value)
    {
        setValue(PULSE_WIDTH_FIELD_NUM, idx, value, 65535);
    }

    public int getPulseWidthValue()
    {
        return getCount(PULSE_WIDTH_FIELD_NUM, 65535);
    }

    public Short[] getBeatCounts()
    {
        return getShortArray(BEAT_COUNT_FIELD_NUM, 65535);
    }

    public Short getBeatCount(int idx)
    {
        return getShortValue(BEAT_COUNT_FIELD_NUM, idx, 65535);
    }

    public void setBeatCount(int idx, Short value)
    {
        setValue(BEAT_COUNT_FIELD_NUM, idx, value, 65535);
    }

    public int getBeatCountValue()
    {
        return getCount(BEAT_COUNT_FIELD_NUM, 65535);
    }

    /**
     * Field 9, the second array of event times, defined with UINT32 rather than the UINT16 of
     * hr_event_timestamp.
     */
    public Float[] getEventTimestamps()
    {
        return getFloatArray(EVENT_TIMESTAMP_FIELD_NUM, 65535);
    }

    public Float getEventTimestamp(int idx)
    {
        return getFloatValue(EVENT_TIMESTAMP_FIELD_NUM, idx, 65535);
    }

    public void setEventTimestamp(int idx, Float value)
    {
        setValue(EVENT_TIMESTAMP_FIELD_NUM, idx, value, 65535);
    }

    public int getEventTimestampValue()
    {
        return getCount(EVENT_TIMESTAMP_FIELD_NUM, 65535);
    }

    public Byte[] getEventTimestamp12s()
    {
        return getByteArray(EVENT_TIMESTAMP_12_FIELD_NUM, 65535);
    }

    public Byte getEventTimestamp12(int idx)
    {
        return getByteValueAt(EVENT_TIMESTAMP_12_FIELD_NUM, idx, 65535);
    }

    public void setEventTimestamp12(int idx, Byte value)
    {
        setValue(EVENT_TIMESTAMP_12_FIELD_NUM, idx, value, 65535);
    }

    public int getEventTimestamp12Value()
    {
        return getCount(EVENT_TIMESTAMP_12_FIELD_NUM, 65535);
    }

    public Short[] getCadenceMaskingStatuses()
    {
        return getShortArray(CADENCE_MASKING_STATUS_FIELD_NUM, 65535);
    }

    public Short getCadenceMaskingStatus(int idx)
    {
        return getShortValue(CADENCE_MASKING_STATUS_FIELD_NUM, idx, 65535);
    }

    public void setCadenceMaskingStatus(int idx, Short value)
    {
        setValue(CADENCE_MASKING_STATUS_FIELD_NUM, idx, value, 65535);
    }

    public int getCadenceMaskingStatusValue()
    {
        return getCount(CADENCE_MASKING_STATUS_FIELD_NUM, 65535);
    }

    /**
     * Checksum and pad are single-valued, so their accessors always use index 0.
     */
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
