/*
 * Typed accessors over a FIT message of type 346, backed by a static template that registers the
 * timestamp and thirteen UINT8 fields. Each getter and setter passes its field constant, with the
 * same 0 and 65535 arguments, to the Mesg base, so the constant is the only thing tying an
 * accessor to its wire field.
 */
package com.garmin.health;

/**
 * The FIT sleep assessment message (346): the scores of one night of sleep.
 */
public class SleepAssessmentMesg extends Mesg {
    /**
     * The template keys each definition by these numbers and the accessors read by them, so
     * changing one constant moves both together; the timestamp has no constant and appears as 253
     * in two places.
     */
    public static final int COMBINED_AWAKE_SCORE_FIELD = 0;
    public static final int AWAKE_TIME_SCORE_FIELD = 1;
    public static final int AWAKENINGS_COUNT_SCORE_FIELD = 2;
    public static final int DEEP_SLEEP_SCORE_FIELD = 3;
    public static final int SLEEP_DURATION_SCORE_FIELD = 4;
    public static final int LIGHT_SLEEP_SCORE_FIELD = 5;
    public static final int OVERALL_SLEEP_SCORE_FIELD = 6;
    public static final int SLEEP_QUALITY_SCORE_FIELD = 7;
    public static final int SLEEP_RECOVERY_SCORE_FIELD = 8;
    public static final int REM_SLEEP_SCORE_FIELD = 9;
    public static final int SLEEP_RESTLESSNESS_SCORE_FIELD = 10;
    /**
     * Although it is a count rather than a score, it is registered as UINT8 like the scores, so it
     * cannot hold a value above 255.
     */
    public static final int AWAKENINGS_COUNT_FIELD = 11;
    /**
     * Field numbers 12 and 13 are not defined, so the numbering jumps from 11 to 14.
     */
    public static final int INTERRUPTIONS_SCORE_FIELD = 14;

    /**
     * The static block below fills this when the class is first loaded; the constructors obtain
     * their messages from MessageTypes2 rather than from this object.
     */
    protected static final Mesg SLEEP_ASSESSMENT_MESG = new Mesg("sleep_assessment", 346);

    static {
        // 253 is the timestamp field of every FIT message.
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
        // Every score is registered with identical arguments, differing only in name and number,
        // and with an empty unit string.
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("combined_awake_score", COMBINED_AWAKE_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("awake_time_score", AWAKE_TIME_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("awakenings_count_score", AWAKENINGS_COUNT_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("deep_sleep_score", DEEP_SLEEP_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("sleep_duration_score", SLEEP_DURATION_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("light_sleep_score", LIGHT_SLEEP_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("overall_sleep_score", OVERALL_SLEEP_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("sleep_quality_score", SLEEP_QUALITY_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("sleep_recovery_score", SLEEP_RECOVERY_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("rem_sleep_score", REM_SLEEP_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("sleep_restlessness_score", SLEEP_RESTLESSNESS_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("awakenings_count", AWAKENINGS_COUNT_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
        SLEEP_ASSESSMENT_MESG.addField(new FieldDefinition("interruptions_score", INTERRUPTIONS_SCORE_FIELD, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT8));
    }

    public SleepAssessmentMesg() {
        // Creates a blank message through MessageTypes2 with the same type number, 346, that the
        // template declares.
        super(MessageTypes2.createMesg(346));
    }

    public SleepAssessmentMesg(FitMessage mesg) {
        // Wraps an existing FitMessage instead of creating a blank one; its message type is taken
        // as given.
        super(mesg);
    }

    public DateTime2 getTimestamp() {
        // Reads field 253 by its literal number, matching the template's timestamp entry, and
        // converts the raw long with timestampToDateTime.
        return timestampToDateTime(getLongValueAt(253, 0, 65535));
    }

    public Short getCombinedAwakeScore() {
        return getShortValue(COMBINED_AWAKE_SCORE_FIELD, 0, 65535);
    }

    public void setCombinedAwakeScore(Short value) {
        // Setters hand the boxed value straight to setValue, and any range handling is left to
        // Mesg; the other setters below follow the same pattern.
        setValue(COMBINED_AWAKE_SCORE_FIELD, 0, value, 65535);
    }

    public Short getAwakeTimeScore() {
        return getShortValue(AWAKE_TIME_SCORE_FIELD, 0, 65535);
    }

    public void setAwakeTimeScore(Short value) {
        setValue(AWAKE_TIME_SCORE_FIELD, 0, value, 65535);
    }

    public Short getAwakeningsCountScore() {
        return getShortValue(AWAKENINGS_COUNT_SCORE_FIELD, 0, 65535);
    }

    public void setAwakeningsCountScore(Short value) {
        setValue(AWAKENINGS_COUNT_SCORE_FIELD, 0, value, 65535);
    }

    public Short getDeepSleepScore() {
        return getShortValue(DEEP_SLEEP_SCORE_FIELD, 0, 65535);
    }

    public void setDeepSleepScore(Short value) {
        setValue(DEEP_SLEEP_SCORE_FIELD, 0, value, 65535);
    }

    public Short getSleepDurationScore() {
        return getShortValue(SLEEP_DURATION_SCORE_FIELD, 0, 65535);
    }

    public void setSleepDurationScore(Short value) {
        setValue(SLEEP_DURATION_SCORE_FIELD, 0, value, 65535);
    }

    public Short getLightSleepScore() {
        return getShortValue(LIGHT_SLEEP_SCORE_FIELD, 0, 65535);
    }

    public void setLightSleepScore(Short value) {
        setValue(LIGHT_SLEEP_SCORE_FIELD, 0, value, 65535);
    }

    public Short getOverallSleepScore() {
        return getShortValue(OVERALL_SLEEP_SCORE_FIELD, 0, 65535);
    }

    public void setOverallSleepScore(Short value) {
        setValue(OVERALL_SLEEP_SCORE_FIELD, 0, value, 65535);
    }

    public Short getSleepQualityScore() {
        return getShortValue(SLEEP_QUALITY_SCORE_FIELD, 0, 65535);
    }

    public void setSleepQualityScore(Short value) {
        setValue(SLEEP_QUALITY_SCORE_FIELD, 0, value, 65535);
    }

    public Short getSleepRecoveryScore() {
        return getShortValue(SLEEP_RECOVERY_SCORE_FIELD, 0, 65535);
    }

    public void setSleepRecoveryScore(Short value) {
        setValue(SLEEP_RECOVERY_SCORE_FIELD, 0, value, 65535);
    }

    public Short getRemSleepScore() {
        return getShortValue(REM_SLEEP_SCORE_FIELD, 0, 65535);
    }

    public void setRemSleepScore(Short value) {
        setValue(REM_SLEEP_SCORE_FIELD, 0, value, 65535);
    }

    public Short getSleepRestlessnessScore() {
        return getShortValue(SLEEP_RESTLESSNESS_SCORE_FIELD, 0, 65535);
    }

    public void setSleepRestlessnessScore(Short value) {
        setValue(SLEEP_RESTLESSNESS_SCORE_FIELD, 0, value, 65535);
    }

    public Short getAwakeningsCount() {
        return getShortValue(AWAKENINGS_COUNT_FIELD, 0, 65535);
    }

    public void setAwakeningsCount(Short value) {
        setValue(AWAKENINGS_COUNT_FIELD, 0, value, 65535);
    }

    public Short getInterruptionsScore() {
        // Field 14 comes after the gap but is read and written the same way as the fields before
        // it.
        return getShortValue(INTERRUPTIONS_SCORE_FIELD, 0, 65535);
    }

    public void setInterruptionsScore(Short value) {
        setValue(INTERRUPTIONS_SCORE_FIELD, 0, value, 65535);
    }
}
