/*
 * Wraps a decoded FIT message as a step log. The static block registers the hsa_step_data layout
 * (timestamp, processing interval and steps) on HSA_STEP_DATA, and the accessors read those fields
 * back by number from whichever message the instance wraps. The no-argument constructor builds an
 * empty message of number 304 through MessageTypes2, and the other constructor wraps one already
 * decoded. Steps is an array field: getCount gives its length and getValueAt reads one entry by
 * index, starting at 0.
 */
package com.garmin.health;

/**
 * The FIT hsa_step_data message (304): total step counts logged by the device, one per processing
 * interval from the message's timestamp on; the interval field also marks a file's start and stop.
 * Numbered as the public FIT profile gives it.
 */
public class StepLogMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int PROCESSING_INTERVAL_FIELD = 0;
    public static final int STEPS_FIELD = 1;

    protected static final Mesg HSA_STEP_DATA = new Mesg("hsa_step_data", 304);

    static {
        HSA_STEP_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_STEP_DATA.addField(new FieldDefinition("processing_interval", PROCESSING_INTERVAL_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        HSA_STEP_DATA.addField(new FieldDefinition("steps", STEPS_FIELD, 134, 1.0, 0.0, "steps", false, FieldTypes.FieldType.UINT32));
    }

    public StepLogMesg() {
        super(MessageTypes2.createMesg(304));
    }

    public StepLogMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getType() {
        return getIntegerValue(PROCESSING_INTERVAL_FIELD, 0, 65535);
    }

    public int getCount() {
        return getCount(STEPS_FIELD, 65535);
    }

    public Long getValueAt(int index) {
        return getLongValueAt(STEPS_FIELD, index, 65535);
    }
}
