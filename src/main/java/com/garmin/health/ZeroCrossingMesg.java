/*
 * Registers the four zero_crossing fields once in a static block and exposes them as boxed getters
 * over a parsed message; there are no setters.
 */
package com.garmin.health;

/**
 * The zero-crossing message of a logging file: how often the accelerometer signal crossed zero
 * beyond the deadband in the elapsed time, and the signal energy in it. The public FIT profile does
 * not define this message; its number, 0xFF00 (the first of the manufacturer-specific range), and
 * its field numbers and types are chosen here.
 */
public class ZeroCrossingMesg extends Mesg {
    /**
     * 253 is the FIT timestamp field number, as in WeightScaleMessage.
     */
    public static final int TIMESTAMP_FIELD = 253;
    /**
     * time_elapsed and the count are UINT16, so each tops out at 65535, which fits an Integer.
     */
    public static final int TIME_ELAPSED_FIELD = 0;
    public static final int ZERO_CROSSING_COUNT_FIELD = 1;
    public static final int ENERGY_TOTAL_FIELD = 2;

    protected static final Mesg ZERO_CROSSING = new Mesg("zero_crossing", 0xFF00);

    static {
        ZERO_CROSSING.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        ZERO_CROSSING.addField(new FieldDefinition("time_elapsed", TIME_ELAPSED_FIELD, 132, 1.0, 0.0, "s", false, FieldTypes.FieldType.UINT16));
        ZERO_CROSSING.addField(new FieldDefinition("zero_crossing_count", ZERO_CROSSING_COUNT_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));
        // energy_total is UINT32, up to 4294967295, more than an int holds, which is why
        // getEnergyTotal returns Long.
        ZERO_CROSSING.addField(new FieldDefinition("energy_total", ENERGY_TOTAL_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT32));
    }

    public ZeroCrossingMesg() {
        // Uses the same number, 0xFF00, as ZERO_CROSSING above.
        super(MessageTypes2.createMesg(0xFF00));
    }

    public ZeroCrossingMesg(FitMessage mesg) {
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        return toDate(getLongValueAt(TIMESTAMP_FIELD, 0, 65535));
    }

    public Integer getTimeElapsed() {
        return getIntegerValue(TIME_ELAPSED_FIELD, 0, 65535);
    }

    public Integer getZeroCrossingCount() {
        return getIntegerValue(ZERO_CROSSING_COUNT_FIELD, 0, 65535);
    }

    public Long getEnergyTotal() {
        return getLongValueAt(ENERGY_TOTAL_FIELD, 0, 65535);
    }
}
