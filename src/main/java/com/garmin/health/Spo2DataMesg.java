/*
 * A typed view over a FIT message, with field definitions registered once in a static template:
 * the timestamp at 253, the SpO2 reading at 0 and its confidence at 1. Every accessor indexes its
 * field through these constants.
 */
package com.garmin.health;

/**
 * The FIT spo2_data message (269): one blood-oxygen reading, numbered as the public FIT profile
 * gives it.
 */
public class Spo2DataMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int READING_SPO2_FIELD = 0;
    public static final int READING_CONFIDENCE_FIELD = 1;

    protected static final Mesg SPO2_DATA = new Mesg("spo2_data", 269);

    static {
        SPO2_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        SPO2_DATA.addField(new FieldDefinition("reading_spo2", READING_SPO2_FIELD, 2, 1.0, 0.0, "percent", false, FieldTypes.FieldType.UINT8));
        SPO2_DATA.addField(new FieldDefinition("reading_confidence", READING_CONFIDENCE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public Spo2DataMesg() {
        // Creates a blank message through MessageTypes2 with the same type number, 269, that the
        // template declares.
        super(MessageTypes2.createMesg(269));
    }

    public Spo2DataMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Converts the raw long with timestampToDateTime; Spo2Collector treats a null result as a
        // missing time and skips the message.
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // Stores the raw value from getTimestamp, so a null DateTime2 throws NullPointerException
        // before anything is set.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Short getReadingSpo2() {
        return getShortValue(READING_SPO2_FIELD, 0, 65535);
    }

    public void setReadingSpo2(Short value) {
        setValue(READING_SPO2_FIELD, 0, value, 65535);
    }

    public Short getReadingConfidence() {
        return getShortValue(READING_CONFIDENCE_FIELD, 0, 65535);
    }

    public void setReadingConfidence(Short value) {
        setValue(READING_CONFIDENCE_FIELD, 0, value, 65535);
    }
}
