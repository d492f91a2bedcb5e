/*
 * Typed accessors over FIT message 225, one strength-training set. A static template lists seven
 * fields with base type, scale and units, and each getter or setter reads or writes index 0 of one
 * field by number. Timestamps pass through DateTime2 and duration is a Float in seconds. Set type
 * and category stay raw numbers with no enum mapping.
 */
package com.garmin.health;

/**
 * The FIT set message (225): one set of a strength training activity.
 */
public class SetMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 254;
    public static final int DURATION_FIELD = 0;
    public static final int REPETITIONS_FIELD = 3;
    public static final int SET_TYPE_FIELD = 5;
    public static final int START_TIME_FIELD = 6;
    public static final int CATEGORY_FIELD = 7;
    public static final int MESSAGE_INDEX_FIELD = 10;

    protected static final Mesg SET_MESG = new Mesg("set", 225);

    static {
        // Field 254 is the timestamp number the FIT protocol uses across message types.
        SET_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        // Under the FIT scale convention the stored integer is seconds times 1000, so a raw 2500
        // stands for 2.5 s.
        SET_MESG.addField(new FieldDefinition("duration", DURATION_FIELD, 134, 1000.0, 0.0, "s", false, FieldTypes.FieldType.UINT32));
        SET_MESG.addField(new FieldDefinition("repetitions", REPETITIONS_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        SET_MESG.addField(new FieldDefinition("set_type", SET_TYPE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SET_MESG.addField(new FieldDefinition("start_time", START_TIME_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));
        SET_MESG.addField(new FieldDefinition("category", CATEGORY_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        SET_MESG.addField(new FieldDefinition("message_index", MESSAGE_INDEX_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.MESSAGE_INDEX));
    }

    public SetMesg() {
        // A new set comes from the MessageTypes2 definition for 225, not from SET_MESG.
        super(MessageTypes2.createMesg(225));
    }

    public SetMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // The raw value of field 254 is read as a long and turned into a DateTime2 by
        // timestampToDateTime.
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // value.getTimestamp() is called first, so a null DateTime2 throws NullPointerException;
        // setStartTime works the same way.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Float getDuration() {
        return getFloatValue(DURATION_FIELD, 0, 65535);
    }

    public void setDuration(Float value) {
        setValue(DURATION_FIELD, 0, value, 65535);
    }

    public Integer getRepetitions() {
        return getIntegerValue(REPETITIONS_FIELD, 0, 65535);
    }

    public void setRepetitions(Integer value) {
        setValue(REPETITIONS_FIELD, 0, value, 65535);
    }

    public Short getSetType() {
        return getShortValue(SET_TYPE_FIELD, 0, 65535);
    }

    public void setSetType(Short value) {
        setValue(SET_TYPE_FIELD, 0, value, 65535);
    }

    public DateTime2 getStartTime() {
        return timestampToDateTime(getLongValueAt(START_TIME_FIELD, 0, 65535));
    }

    public void setStartTime(DateTime2 value) {
        setValue(START_TIME_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Integer getCategory() {
        return getIntegerValue(CATEGORY_FIELD, 0, 65535);
    }

    public void setCategory(Integer value) {
        setValue(CATEGORY_FIELD, 0, value, 65535);
    }

    public Integer getMessageIndex() {
        return getIntegerValue(MESSAGE_INDEX_FIELD, 0, 65535);
    }

    public void setMessageIndex(Integer value) {
        setValue(MESSAGE_INDEX_FIELD, 0, value, 65535);
    }
}
