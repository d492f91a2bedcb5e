/*
 * Typed view of FIT message 307: the static block defines its three fields, and the getters read
 * them from the wrapped message by field number.
 */
package com.garmin.health;

/**
 * The FIT hsa_respiration_data message (307): respiration rates logged by the device, one per
 * processing interval from the message's timestamp on; numbered as the public FIT profile gives it.
 */
public class FitMessage2 extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int PROCESSING_INTERVAL_FIELD = 0;
    public static final int RESPIRATION_RATE_FIELD = 1;

    protected static final Mesg HSA_RESPIRATION_DATA = new Mesg("hsa_respiration_data", 307);

    static {
        HSA_RESPIRATION_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        HSA_RESPIRATION_DATA.addField(new FieldDefinition("processing_interval", PROCESSING_INTERVAL_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        // The respiration rate is signed 16-bit with scale 100.0, the only field here not at scale
        // 1.0.
        HSA_RESPIRATION_DATA.addField(new FieldDefinition("respiration_rate", RESPIRATION_RATE_FIELD, 131, 100.0, 0.0, "breaths/min", false, FieldTypes.FieldType.SINT16));
    }

    public FitMessage2() {
        super(MessageTypes2.createMesg(307));
    }

    public FitMessage2(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getInterval() {
        return getIntegerValue(PROCESSING_INTERVAL_FIELD, 0, 65535);
    }

    /**
     * Counts the respiration rate values, since one message can hold many; getRespirationRate
     * takes an index from 0 to one less than this count.
     */
    public int getNumValues() {
        return getCount(RESPIRATION_RATE_FIELD, 65535);
    }

    public Float getRespirationRate(int index) {
        return getFloatValue(RESPIRATION_RATE_FIELD, index, 65535);
    }
}
