package com.garmin.health;

/**
 * The Class HealthEvent.
 *
 */
public class HealthEvent extends Mesg {

    /**
     * The Constant TIMESTAMP_FIELD.
     */
    public static final int TIMESTAMP_FIELD = 253;
    
    /**
     * The Constant ACWR_PERCENT_FIELD.
     */
    public static final int ACWR_PERCENT_FIELD = 0;
    
    /**
     * The Constant STATUS_FIELD.
     */
    public static final int STATUS_FIELD = 1;
    
    /**
     * The Constant STATUS_FEEDBACK_FIELD.
     */
    public static final int STATUS_FEEDBACK_FIELD = 2;
    
    /**
     * The Constant DAILY_TRAINING_LOAD_ACUTE_FIELD.
     */
    public static final int DAILY_TRAINING_LOAD_ACUTE_FIELD = 3;
    
    /**
     * The Constant DAILY_TRAINING_LOAD_CHRONIC_FIELD.
     */
    public static final int DAILY_TRAINING_LOAD_CHRONIC_FIELD = 4;
    
    /**
     * The Constant DAILY_ACWR_FIELD.
     */
    public static final int DAILY_ACWR_FIELD = 5;
    
    /**
     * The Constant CHECKSUM_FIELD.
     */
    public static final int CHECKSUM_FIELD = 252;
    
    /**
     * The Constant PAD_FIELD.
     */
    public static final int PAD_FIELD = 251;
    
    /**
     * The Constant PROFILE.
     */
    protected static final Mesg PROFILE = new Mesg("acute_load_results", 378);

    static {
        // Each field number passed here must equal its public constant, because the accessors look
        // fields up by those constants.
        PROFILE.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "", false, FieldTypes.FieldType.DATE_TIME));

        PROFILE.addField(new FieldDefinition("acwr_percent", ACWR_PERCENT_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));

        // getStatus reads this field back through IntensityLevel, and getStatusFeedback reads the
        // next one through FeedbackLevel.
        PROFILE.addField(new FieldDefinition("status", STATUS_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACWR_STATUS));

        PROFILE.addField(new FieldDefinition("status_feedback", STATUS_FEEDBACK_FIELD, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.ACWR_STATUS_FEEDBACK));

        PROFILE.addField(new FieldDefinition("daily_training_load_acute", DAILY_TRAINING_LOAD_ACUTE_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));

        PROFILE.addField(new FieldDefinition("daily_training_load_chronic", DAILY_TRAINING_LOAD_CHRONIC_FIELD, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));

        // This is the only field with a scale other than 1.0, and its accessors use Float.
        PROFILE.addField(new FieldDefinition("daily_acute_chronic_workload_ratio", DAILY_ACWR_FIELD, 2, 10.0, 0.0, "", false, FieldTypes.FieldType.UINT8));

        PROFILE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));

        PROFILE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
    }

    /**
     * Instantiates a new health event.
     */
    public HealthEvent() {
        // The message number must match PROFILE's 378, or the message is built for a different
        // profile.
        super(MessageTypes2.createMesg(378));
    }

    /**
     * Sets the timestamp.
     *
     * @param timestamp the new timestamp
     */
    public void setTimestamp(DateTime2 timestamp) {
        // A null timestamp throws NullPointerException here, because getTimestamp is called on it.
        setValue(TIMESTAMP_FIELD, 0, timestamp.getTimestamp(), 65535);
    }

    /**
     * Sets the acwr percent.
     *
     * @param acwrPercent the new acwr percent
     */
    public void setAcwrPercent(Short acwrPercent) {
        setValue(ACWR_PERCENT_FIELD, 0, acwrPercent, 65535);
    }

    /**
     * Sets the checksum.
     *
     * @param checksum the new checksum
     */
    public void setChecksum(Short checksum) {
        setValue(CHECKSUM_FIELD, 0, checksum, 65535);
    }

    /**
     * Gets the timestamp.
     *
     * @return the timestamp
     */
    public DateTime2 getTimestamp() {
        Long timestamp = getLongValueAt(TIMESTAMP_FIELD, 0, 65535);
        return toDate(timestamp);
    }

    /**
     * Gets the acwr percent.
     *
     * @return the acwr percent
     */
    public Short getAcwrPercent() {
        return getShortValue(ACWR_PERCENT_FIELD, 0, 65535);
    }

    /**
     * Gets the checksum.
     *
     * @return the checksum
     */
    public Short getChecksum() {
        return getShortValue(CHECKSUM_FIELD, 0, 65535);
    }

    /**
     * Gets the daily acute chronic workload ratio.
     *
     * @return the daily acute chronic workload ratio
     */
    public Float getDailyAcuteChronicWorkloadRatio() {
        return getFloatValue(DAILY_ACWR_FIELD, 0, 65535);
    }

    /**
     * Gets the daily training load acute.
     *
     * @return the daily training load acute
     */
    public Integer getDailyTrainingLoadAcute() {
         return getIntegerValue(DAILY_TRAINING_LOAD_ACUTE_FIELD, 0, 65535);
    }

    /**
     * Gets the daily training load chronic.
     *
     * @return the daily training load chronic
     */
    public Integer getDailyTrainingLoadChronic() {
         return getIntegerValue(DAILY_TRAINING_LOAD_CHRONIC_FIELD, 0, 65535);
    }

    /**
     * Gets the pad.
     *
     * @return the pad
     */
    public Byte getPad() {
        return getByteValueAt(PAD_FIELD, 0, 65535);
    }

    /**
     * Gets the status.
     *
     * @return the status
     */
    public IntensityLevel getStatus() {
        // getShortValue can return null when the field is absent. The null is passed on rather
        // than mapped.
        Short value = getShortValue(STATUS_FIELD, 0, 65535);
        if (value == null)
            return null;

        return IntensityLevel.fromValue(value);
    }

    /**
     * Gets the status feedback.
     *
     * @return the status feedback
     */
    public FeedbackLevel getStatusFeedback() {
        Short value = getShortValue(STATUS_FEEDBACK_FIELD, 0, 65535);
        if (value == null) return null;
        return FeedbackLevel.fromValue(value);
    }

    /**
     * Instantiates a new health event.
     *
     * @param mesg the mesg
     */
    public HealthEvent(Mesg mesg) {
        // Wraps a message that was already decoded, with no check of its message number.
        super(mesg);
    }

    /**
     * Sets the status.
     *
     * @param status the new status
     */
    public void setStatus(IntensityLevel status) {
        // A null status throws NullPointerException, because its value is read first.
        // setStatusFeedback behaves the same way.
        setValue(STATUS_FIELD, 0, status.value, 65535);
    }

    /**
     * Sets the daily training load chronic.
     *
     * @param dailyTrainingLoadChronic the new daily training load chronic
     */
    public void setDailyTrainingLoadChronic(Integer dailyTrainingLoadChronic) {
        setValue(DAILY_TRAINING_LOAD_CHRONIC_FIELD, 0, dailyTrainingLoadChronic, 65535);
    }

    /**
     * Sets the status feedback.
     *
     * @param statusFeedback the new status feedback
     */
    public void setStatusFeedback(FeedbackLevel statusFeedback) {
        setValue(STATUS_FEEDBACK_FIELD, 0, statusFeedback.value, 65535);
    }

    /**
     * Sets the daily training load acute.
     *
     * @param dailyTrainingLoadAcute the new daily training load acute
     */
    public void setDailyTrainingLoadAcute(Integer dailyTrainingLoadAcute) {
        setValue(DAILY_TRAINING_LOAD_ACUTE_FIELD, 0, dailyTrainingLoadAcute, 65535);
    }

    /**
     * Sets the daily acute chronic workload ratio.
     *
     * @param dailyAcuteChronicWorkloadRatio the new daily acute chronic workload ratio
     */
    public void setDailyAcuteChronicWorkloadRatio(Float dailyAcuteChronicWorkloadRatio) {
        // The other setters pass boxed values, which may be null, straight to setValue.
        setValue(DAILY_ACWR_FIELD, 0, dailyAcuteChronicWorkloadRatio, 65535);
    }

    /**
     * Sets the pad.
     *
     * @param pad the new pad
     */
    public void setPad(Byte pad) {
        setValue(PAD_FIELD, 0, pad, 65535);
    }

}
