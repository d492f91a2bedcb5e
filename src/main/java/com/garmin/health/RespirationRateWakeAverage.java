package com.garmin.health;

/**
 * Field indices for RespirationRateWakeAverage
 */
public class RespirationRateWakeAverage extends FitMessage {

    /**
     * These numbers must match the field numbers in the static block, because the accessors use
     * the literals directly.
     */
    public static final int TIMESTAMP = 253;
    public static final int RESPIRATION_RATE_DAILY_WAKE_AVERAGE = 0;
    public static final int RESPIRATION_RATE_LONG_TERM_WAKE_AVERAGE = 1;
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * Global message number 298, matching forNumber(298) in the no-argument constructor.
     */
    protected static final FitMessage RESPIRATION_RATE_WAKE_AVERAGE = new FitMessage("respiration_rate_wake_average", 298);

    static {
        RESPIRATION_RATE_WAKE_AVERAGE.addField(new FieldDefinition("timestamp", 253, 134, 1, 0, "", false, FieldTypes.FieldType.DATE_TIME));
        // SINT16 with scale 100 keeps two decimals: raw 1550 reads as 15.5 breaths/min, and the
        // positive limit is 327.67.
        RESPIRATION_RATE_WAKE_AVERAGE.addField(new FieldDefinition("respiration_rate_daily_wake_average", 0, 131, 100, 0, "breaths/min", false, FieldTypes.FieldType.SINT16));
        RESPIRATION_RATE_WAKE_AVERAGE.addField(new FieldDefinition("respiration_rate_long_term_wake_average", 1, 131, 100, 0, "breaths/min", false, FieldTypes.FieldType.SINT16));
        RESPIRATION_RATE_WAKE_AVERAGE.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        RESPIRATION_RATE_WAKE_AVERAGE.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));

    }

    public RespirationRateWakeAverage() {
        super(MessageTypes2.forNumber(298));
    }

    public RespirationRateWakeAverage(FitMessage msg) {
        // Wraps existing message data. Fields are found by number only, so msg should be a
        // respiration_rate_wake_average message.
        super(msg);
    }

    /**
     * Set timestamp field
     *
     * @param ts field value
     */
    public void setTimestamp(DateTime2 ts) {
        // ts must not be null. Only its getTimestamp() value is stored under field 253.
        setValue(253, 0, ts.getTimestamp(), 65535);
    }

    /**
     * Get timestamp field
     *
     * @return field value
     */
    public DateTime2 getTimestamp() {
        // Read as a Long because field 253 is a 32-bit unsigned value.
        return toDate(
                getLongValueAt(
                        253,
                        0,
                        65535
                )
        );
    }

    /**
     * Get checksum field
     *
     * @return field value
     */
    public Short getChecksum() {
        return getShortValue(252, 0, 65535);
    }

    /**
     * Get pad field
     *
     * @return field value
     */
    public Byte getPad() {
        return getByteValueAt(251, 0, 65535);
    }

    /**
     * Get respiration_rate_daily_wake_average field
     *
     * @return field value in breaths/min
     */
    public Float getRespirationRateDailyWakeAverage() {
        return getFloatValue(0, 0, 65535);
    }

    /**
     * Get respiration_rate_long_term_wake_average field
     *
     * @return field value in breaths/min
     */
    public Float getRespirationRateLongTermWakeAverage() {
        return getFloatValue(1, 0, 65535);
    }

    /**
     * Set respiration_rate_long_term_wake_average field
     *
     * @param respirationRateLongTermWakeAverage field value in breaths/min
     */
    public void setRespirationRateLongTermWakeAverage(Float respirationRateLongTermWakeAverage) {
        setValue(1, 0, respirationRateLongTermWakeAverage, 65535);
    }

    /**
     * Set respiration_rate_daily_wake_average field
     *
     * @param respirationRateDailyWakeAverage field value in breaths/min
     */
    public void setRespirationRateDailyWakeAverage(Float respirationRateDailyWakeAverage) {
        setValue(0, 0, respirationRateDailyWakeAverage, 65535);
    }

    /**
     * Set checksum field
     *
     * @param checksum field value
     */
    public void setChecksum(Short checksum) {
        setValue(252, 0, checksum, 65535);
    }

    /**
     * Set pad field
     *
     * @param pad field value
     */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }
}
