/*
 * Sets up the heart-rate message layout once per class load and reads it back. The static block
 * registers the four fields on the shared HSA_HEART_RATE_DATA definition. The accessors read the
 * scalar fields at index 0 and the heart_rate array by index, bounded by getNumHeartRate.
 */
package com.garmin.health;

/**
 * The FIT hsa_heart_rate_data message (308): heart rates logged by the device, one per processing
 * interval from the message's timestamp on, with the sensor's status; numbered as the public FIT
 * profile gives it.
 */
public class HsaHeartRateMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int PROCESSING_INTERVAL_FIELD = 0;
    public static final int STATUS_FIELD = 1;
    public static final int HEART_RATE_FIELD = 2;

    protected static final Mesg HSA_HEART_RATE_DATA = new Mesg("hsa_heart_rate_data", 308);

    static {
        HSA_HEART_RATE_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // The interval is in seconds, the same unit as the timestamp, so a reader can add it to
        // the Unix time directly.
        HSA_HEART_RATE_DATA.addField(new FieldDefinition("processing_interval", PROCESSING_INTERVAL_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        HSA_HEART_RATE_DATA.addField(new FieldDefinition("status", STATUS_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        // heart_rate holds many uint8 values; its count, not a separate length field, bounds the
        // readers.
        HSA_HEART_RATE_DATA.addField(new FieldDefinition("heart_rate", HEART_RATE_FIELD, 2, 1.0, 0.0, "bpm", false, FieldTypes.FieldType.UINT8));
    }

    public HsaHeartRateMesg() {
        super(MessageTypes2.createMesg(308));
    }

    public HsaHeartRateMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Converts the raw value with toDate; HeartRateLogCollector skips any message for which
        // this returns null.
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getProcessingInterval() {
        return getIntegerValue(PROCESSING_INTERVAL_FIELD, 0, 65535);
    }

    /**
     * A single status applies to every heart rate of the message.
     */
    public Short getStatus() {
        return getShortValue(STATUS_FIELD, 0, 65535);
    }

    public int getNumHeartRate() {
        return getCount(HEART_RATE_FIELD, 65535);
    }

    /**
     * Index runs from 0 up to, but not including, getNumHeartRate().
     */
    public Short getHeartRate(int index) {
        return getShortValue(HEART_RATE_FIELD, index, 65535);
    }
}
