/*
 * Defines the layout of a three-channel optical-sensor message and reads it back. The static block
 * registers the six fields on HSA_PPG_DATA once per class load. The getters read the scalar fields
 * at index 0, and getChannel reads a whole channel array. getChannel finds the channel by adding
 * its number to PPG_X_FIELD, which only works because the three channel fields are numbered
 * consecutively.
 */
package com.garmin.health;

/**
 * The raw PPG message of a logging file: three channels of optical sensor counts sampled at the
 * given interval from the message's timestamp on. The public FIT profile does not define this
 * message; its number, 0xFF01 (the manufacturer-specific range), and its field numbers and types
 * are chosen here, laid out like hsa_accelerometer_data.
 */
public class HsaPpgMesg extends Mesg {
    public static final int TIMESTAMP_FIELD = 253;
    public static final int TIMESTAMP_MS_FIELD = 0;
    public static final int SAMPLING_INTERVAL_FIELD = 1;
    public static final int PPG_X_FIELD = 2;
    public static final int PPG_Y_FIELD = 3;
    /**
     * Must stay one above PPG_Y_FIELD, and PPG_Y_FIELD one above PPG_X_FIELD, for the arithmetic
     * in getChannel.
     */
    public static final int PPG_Z_FIELD = 4;

    protected static final Mesg HSA_PPG_DATA = new Mesg("hsa_ppg_data", 0xFF01);

    static {
        HSA_PPG_DATA.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // The millisecond part and the sampling interval are both in ms, so a reader can add them
        // together to get a sample's offset from the timestamp.
        HSA_PPG_DATA.addField(new FieldDefinition("timestamp_ms", TIMESTAMP_MS_FIELD, 132, 1.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
        HSA_PPG_DATA.addField(new FieldDefinition("sampling_interval", SAMPLING_INTERVAL_FIELD, 132, 1.0, 0.0, "ms", false, FieldTypes.FieldType.UINT16));
        // The channel samples are unsigned 32-bit values and are read back as Long so the full
        // range fits.
        HSA_PPG_DATA.addField(new FieldDefinition("ppg_x", PPG_X_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        HSA_PPG_DATA.addField(new FieldDefinition("ppg_y", PPG_Y_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
        HSA_PPG_DATA.addField(new FieldDefinition("ppg_z", PPG_Z_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
    }

    public HsaPpgMesg() {
        super(MessageTypes2.createMesg(0xFF01));
    }

    public HsaPpgMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getTimestampMs() {
        return getIntegerValue(TIMESTAMP_MS_FIELD, 0, 65535);
    }

    public Integer getSamplingInterval() {
        return getIntegerValue(SAMPLING_INTERVAL_FIELD, 0, 65535);
    }

    /** The samples of one channel, 0 to 2. */
    public Long[] getChannel(int channel) {
        // Channel 0 reads field 2 (ppg_x), channel 1 reads field 3 (ppg_y) and channel 2 reads
        // field 4 (ppg_z).
        return getLongArray(PPG_X_FIELD + channel, 65535);
    }
}
