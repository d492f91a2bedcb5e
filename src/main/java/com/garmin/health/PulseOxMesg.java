/*
 * Registers the field layout of message 305 once, in a static block, and wraps a FitMessage to
 * read it. The timestamp comes back as DateTime2, the interval as seconds, and the readings as an
 * array read one index at a time.
 */
package com.garmin.health;

/**
 * The FIT hsa_spo2_data message (305): SpO2 readings logged by the device, one per processing
 * interval from the message's timestamp on; numbered as the public FIT profile gives it.
 */
public class PulseOxMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int PROCESSING_INTERVAL_FIELD = 0;
    public static final int READING_SPO2_FIELD = 1;
    public static final int CONFIDENCE_FIELD = 2;

    /**
     * Base types: 134 is a 4-byte uint32, 132 a 2-byte uint16, 2 a 1-byte uint8, per
     * BASE_TYPE_SIZES; scale 1 and offset 0 leave raw values as they are.
     */
    protected static final Mesg HSA_SPO2_DATA = new Mesg("hsa_spo2_data", 305);

    static {
        HSA_SPO2_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_SPO2_DATA.addField(new FieldDefinition("processing_interval", PROCESSING_INTERVAL_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        HSA_SPO2_DATA.addField(new FieldDefinition("reading_spo2", READING_SPO2_FIELD, 2, 1.0, 0.0, "percent", false, FieldTypes.FieldType.UINT8));
        HSA_SPO2_DATA.addField(new FieldDefinition("confidence", CONFIDENCE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public PulseOxMesg() {
        super(MessageTypes2.createMesg(305));
    }

    public PulseOxMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Reads element 0 of the timestamp field and turns the seconds into a DateTime2 through
        // toDate.
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getSampleInterval() {
        return getIntegerValue(PROCESSING_INTERVAL_FIELD, 0, 65535);
    }

    public int getCount() {
        // The number of elements in reading_spo2, so valid indices for getPulseOxAt run from 0 to
        // getCount() - 1.
        return getCount(READING_SPO2_FIELD, 65535);
    }

    public Short getPulseOxAt(int index) {
        // With timestamp T and interval 60 s, index 2 is the reading for T + 120 s.
        return getShortValue(READING_SPO2_FIELD, index, 65535);
    }
}
