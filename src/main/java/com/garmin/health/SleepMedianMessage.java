/*
 * Gives typed access to a generic Mesg record numbered 391. The record holds a message index, a
 * timestamp, a departure time, and start time, end time and duration values. The static block
 * declares the field layout. The no-argument constructor creates a new record through Factory with
 * the same number, and the Mesg constructor wraps one that already exists. Every accessor touches
 * only the first value, index 0, of its field.
 */
package com.garmin.health;

/**
 * Used for medians of sleep data.
 */
public class SleepMedianMessage extends Mesg
{
    /**
     * Each constant equals the number used in the matching FieldDefinition and in the accessors
     * below, which use the literal numbers directly; changing one means changing all three.
     */
    public static final int FIELD_MESSAGE_INDEX = 254;
    public static final int FIELD_TIMESTAMP = 253;
    public static final int FIELD_DEPARTURE_TIME = 0;
    public static final int FIELD_START_TIME = 1;
    public static final int FIELD_END_TIME = 2;
    public static final int FIELD_DURATION = 3;
    public static final int FIELD_CHECKSUM = 252;
    public static final int FIELD_PAD = 251;


    /**
     * 391 is also passed to Factory.createMesg in the constructor, and the two must agree for the
     * layout to describe the records this class creates.
     */
    protected static final Mesg MESSAGE = new Mesg("fbt_lha_sleep_median", 391);
    static {
        MESSAGE.addField(new FieldDefinition("message_index", 254, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
        MESSAGE.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        MESSAGE.addField(new FieldDefinition("departure_time", 0, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        // start_time, end_time and duration are declared SINT16, which matches the Short
        // parameters and return types of their accessors; departure_time is a DATE_TIME like
        // timestamp.
        MESSAGE.addField(new FieldDefinition("start_time", 1, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        MESSAGE.addField(new FieldDefinition("end_time", 2, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        MESSAGE.addField(new FieldDefinition("duration", 3, 131, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT16));
        MESSAGE.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
        MESSAGE.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    public SleepMedianMessage() {
        super(Factory.createMesg(391));
    }

    public void setMessageIndex(Integer messageIndex) {
        setValue(254, 0, messageIndex, 65535);
    }

    public void setTimestamp(DateTime2 timestamp) {
        setValue(253, 0, timestamp.getTimestamp(), 65535);
    }

    public void setDepartureTime(DateTime2 departureTime) {
        // Like setTimestamp, this stores the raw value from getTimestamp(), so a null argument
        // throws NullPointerException; getDepartureTime turns the stored long back into a
        // DateTime2 with toDate.
        setValue(0, 0, departureTime.getTimestamp(), 65535);
    }

    public void setDuration(Short duration) {
        setValue(3, 0, duration, 65535);
    }

    public void setEndTime(Short endTime) {
        setValue(2, 0, endTime, 65535);
    }

    public void setStartTime(Short startTime) {
        setValue(1, 0, startTime, 65535);
    }


    public DateTime2 getTimestamp() {

        return toDate(getLongValueAt(253, 0, 65535));
    }

    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    public DateTime2 getDepartureTime() {

        return toDate(getLongValueAt(0, 0, 65535));
    }

    public Short getDuration() {
        return getShortValue(3, 0, 65535);
    }

    public Short getEndTime() {
        return getShortValue(2, 0, 65535);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(254, 0, 65535);
    }

    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }

    public Short getStartTime() {
        return getShortValue(1, 0, 65535);
    }


    /**
     * Wraps an existing Mesg so that its fields can be read and written through the typed
     * accessors.
     */
    public SleepMedianMessage(Mesg mesg) {
        super(mesg);
    }

}
