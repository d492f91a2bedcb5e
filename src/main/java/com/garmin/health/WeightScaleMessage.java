/*
 * Declares the weight_scale fields once in a static block, then reads and writes them by field
 * number through boxed getters and setters on a message instance.
 */
package com.garmin.health;

/**
 * The FIT weight_scale message (30): one weighing, with the bioimpedance reading beside it.
 */
public class WeightScaleMessage extends Mesg {
    /**
     * 253 is the FIT timestamp field number used across messages.
     */
    public static final int TIMESTAMP_FIELD = 253;
    public static final int WEIGHT_FIELD = 0;
    // The wire number of bia is not known here; 200 lies outside the profile's range.
    public static final int BIA_FIELD = 200;

    protected static final Mesg WEIGHT_SCALE_MESG = new Mesg("weight_scale", 30);

    static {
        WEIGHT_SCALE_MESG.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // In FIT terms a scale of 100 means a stored 7050 stands for 70.50 kg.
        WEIGHT_SCALE_MESG.addField(new FieldDefinition("weight", WEIGHT_FIELD, 132, 100.0, 0.0, "kg", false, FieldTypes.FieldType.UINT16));
        WEIGHT_SCALE_MESG.addField(new FieldDefinition("bia", BIA_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
    }

    public WeightScaleMessage() {
        super(MessageTypes2.createMesg(30));
    }

    public WeightScaleMessage(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return timestampToDateTime(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public void setTimestamp(DateTime2 value) {
        // Writes the DateTime2's own timestamp value, the counterpart of the conversion
        // getTimestamp applies on reading.
        setValue(TIMESTAMP_FIELD, 0, value.getTimestamp(), 65535);
    }

    public Float getWeight() {
        return getFloatValue(WEIGHT_FIELD, 0, 65535);
    }

    public void setWeight(Float value) {
        setValue(WEIGHT_FIELD, 0, value, 65535);
    }

    public Integer getBia() {
        return getIntegerValue(BIA_FIELD, 0, 65535);
    }

    public void setBia(Integer value) {
        setValue(BIA_FIELD, 0, value, 65535);
    }
}
