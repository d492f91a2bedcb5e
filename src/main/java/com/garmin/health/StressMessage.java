/*
 * Wraps a decoded FIT message as a stress log. The static block registers timestamp, processing
 * interval and stress level on HSA_STRESS_DATA, and the accessors read those fields back by
 * number. The no-argument constructor makes an empty message of number 306 through MessageTypes2.
 * Stress level is an array field of signed bytes: getStressLevelValueCount gives its length and
 * getStressLevelValue reads one entry by index from 0.
 */
package com.garmin.health;

/**
 * The FIT hsa_stress_data message (306): stress levels logged by the device, one per processing
 * interval from the message's timestamp on; numbered as the public FIT profile gives it.
 */
public class StressMessage extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int PROCESSING_INTERVAL_FIELD = 0;
    public static final int STRESS_LEVEL_FIELD = 1;

    protected static final Mesg HSA_STRESS_DATA = new Mesg("hsa_stress_data", 306);

    static {
        HSA_STRESS_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_STRESS_DATA.addField(new FieldDefinition("processing_interval", PROCESSING_INTERVAL_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        HSA_STRESS_DATA.addField(new FieldDefinition("stress_level", STRESS_LEVEL_FIELD, 1, 1.0, 0.0, "", false, FieldTypes.FieldType.SINT8));
    }

    public StressMessage() {
        super(MessageTypes2.createMesg(306));
    }

    public StressMessage(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getInterval() {
        return getIntegerValue(PROCESSING_INTERVAL_FIELD, 0, 65535);
    }

    public int getStressLevelValueCount() {
        return getCount(STRESS_LEVEL_FIELD, 65535);
    }

    public Byte getStressLevelValue(int index) {
        return getByteValueAt(STRESS_LEVEL_FIELD, index, 65535);
    }
}
