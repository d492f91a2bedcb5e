package com.garmin.health;

/**
 * Field indices for {@code FirstbeatResults}
 */
public class FirstbeatResults extends FitMessage {

    /**
     * Each constant must equal the field number registered under the same name in the static block
     * below. Accessors pass the numeric literal, not the constant, so renumbering a field means
     * changing the constant, the definition and every getter and setter that uses it.
     */
    public static final int TIMESTAMP = 253;
    public static final int CORRECTED_HR = 0;
    public static final int MAXIMAL_HR = 1;
    public static final int EPOC = 2;
    public static final int TRAINING_LOAD_PEAK = 3;
    public static final int TRAINING_EFFECT = 4;
    public static final int ENERGY_EXPENDITURE = 5;
    public static final int CUMULATIVE_ENERGY_EXPENDITURE = 6;
    public static final int MAXIMAL_MET = 7;
    public static final int MAXIMAL_MET_MINUTES = 8;
    public static final int RESOURCE_RECOVERY = 9;
    public static final int VERSION = 10;
    public static final int SPORT = 11;
    public static final int SUB_SPORT = 12;
    public static final int MINIMAL_HR = 13;
    public static final int ANAEROBIC_THRESHOLD_BPM = 14;
    public static final int ANAEROBIC_THRESHOLD_WATTS = 15;
    public static final int ANAEROBIC_THRESHOLD_KMH = 16;
    public static final int DAILY_PERFORMANCE = 17;
    public static final int BODY_STATUS_INDEX = 18;
    public static final int MAX_BODY_STATUS = 19;
    public static final int ANAEROBIC_TRAINING_EFFECT = 20;
    public static final int RESPIRATORY_RATE = 21;
    public static final int AEROBIC_TRAINING_EFFECT_DESC_INDEX = 22;
    public static final int ANAEROBIC_TRAINING_EFFECT_DESC_INDEX = 23;
    public static final int MEAN_MAD = 24;
    public static final int STRESS_BALANCE = 25;
    public static final int TRAINING_LOAD_SESSION = 26;
    public static final int MAXIMAL_MET_HEAT = 27;
    public static final int MAXIMAL_MET_HEAT_ALTI = 28;
    public static final int MAXIMAL_MET_UNCORRECTED = 29;
    public static final int AVG_TEMPERATURE = 30;
    public static final int AVG_HUMIDITY = 31;
    public static final int AVG_ALTITUDE = 32;
    public static final int CORRECTIONS_FLAG = 33;
    public static final int CALIBRATED_DATA = 34;
    public static final int TOTAL_ELAPSED_TIME = 35;
    public static final int TOTAL_DISTANCE = 36;
    public static final int TRAINING_LOAD_PEAK_SUM = 37;
    public static final int TRAINING_LOAD_PEAK_ANAEROBIC = 38;
    public static final int TRAINING_LOAD_PEAK_SUM_SESSION = 39;
    public static final int TRAINING_LOAD_PEAK_ANAEROBIC_SESSION = 40;
    public static final int WORKOUT_LABEL = 41;
    public static final int HEAT_DOSE = 42;
    public static final int RECOVERY_TIME_PHYSICAL_ACTIVITY = 43;
    public static final int RECOVERY_TIME_SLEEP = 44;
    public static final int RECOVERY_TIME_STRESS_AND_RECOVERY = 45;
    public static final int RECOVERY_TIME_PHRASE = 46;
    public static final int TRAINING_PAUSED = 47;
    public static final int END_TIMESTAMP_LOCAL = 48;
    public static final int LOAD_BASED_STAMINA_POTENTIAL = 49;
    public static final int DISTANCE_BASED_STAMINA_POTENTIAL = 50;
    public static final int HR_SOURCE = 51;
    public static final int SPEED_SOURCE = 52;
    public static final int MAXIMAL_HR_ESTIMATE = 53;
    public static final int MAXIMAL_HR_ESTIMATE_RELIABILITY = 54;
    public static final int MAXIMAL_MET_CONFIDENCE_INTERVAL = 55;
    public static final int FBA_SPORT_MODE = 56;
    public static final int ASCENT_LOW_INTENSITY_MINUTES = 57;
    public static final int ASCENT_HIGH_INTENSITY_MINUTES = 58;
    /**
     * CHECKSUM and PAD sit outside the 0 to 58 run, next to TIMESTAMP at 253. They are registered
     * and accessed by these numbers like any other field.
     */
    public static final int CHECKSUM = 252;
    public static final int PAD = 251;

    /**
     * The global message number 140 must match the MessageTypes2.forNumber(140) lookup in the
     * no-argument constructor, or a new instance would be built on a different message type.
     */
    protected static final FitMessage FIRSTBEAT_RESULTS = new FitMessage("firstbeat_results", 140);

    static {
        // Each definition carries the name, field number, FIT base type code, scale, offset and
        // units. The timestamp uses field 253 with base type 134, the 32-bit unsigned type, so
        // getTimestamp reads it as a Long before converting it.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("timestamp", 253, 134, 1, 0, "", false, FieldTypes.FieldType.DATE_TIME));
        // Base type 2 is unsigned 8-bit. Its getters return Short because a Java byte would turn
        // the values 128 to 255 negative.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("corrected_hr", 0, 2, 1, 0, "bpm", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_hr", 1, 2, 1, 0, "bpm", false, FieldTypes.FieldType.UINT8));
        // Scale 65536 stores these SINT32 values as 16.16 fixed point: raw 98304 reads as 1.5 and
        // raw -65536 as -1.0. The range is roughly -32768 to 32768, in steps of about 0.0000153.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("epoc", 2, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_load_peak", 3, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        // Scale 10 keeps one decimal in a byte: raw 35 reads as 3.5, and the largest unsigned
        // value, 255, reads as 25.5.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_effect", 4, 2, 10, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("energy_expenditure", 5, 133, 65536, 0, "kcal/min", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("cumulative_energy_expenditure", 6, 133, 65536, 0, "kcal", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_met", 7, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        // Base type 1 is signed 8-bit, so the minutes range from -128 to 127 and the getter
        // returns Byte.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_met_minutes", 8, 1, 1, 0, "minutes", false, FieldTypes.FieldType.SINT8));
        // Base type 132 is unsigned 16-bit, 0 to 65535. Getters for it return Integer because
        // Short would go negative above 32767.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("resource_recovery", 9, 132, 1, 0, "minutes", false, FieldTypes.FieldType.UINT16));
        // Scale 100 gives two decimals: raw 205 reads as version 2.05, which is why getVersion
        // returns Float.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("version", 10, 132, 100, 0, "", false, FieldTypes.FieldType.UINT16));
        // Base type 0 is the FIT enum. The accessors map the raw byte to Sport2 or SubSport.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("sport", 11, 0, 1, 0, "", false, FieldTypes.FieldType.SPORT));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("sub_sport", 12, 0, 1, 0, "", false, FieldTypes.FieldType.SUB_SPORT));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("minimal_hr", 13, 2, 1, 0, "bpm", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("anaerobic_threshold_bpm", 14, 132, 1, 0, "bpm", false, FieldTypes.FieldType.UINT16));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("anaerobic_threshold_watts", 15, 132, 1, 0, "watts", false, FieldTypes.FieldType.UINT16));
        // One decimal of speed: raw 125 reads as 12.5 km/h, and the UINT16 ceiling is 6553.5 km/h.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("anaerobic_threshold_kmh", 16, 132, 10, 0, "km/h", false, FieldTypes.FieldType.UINT16));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("daily_performance", 17, 1, 1, 0, "", false, FieldTypes.FieldType.SINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("body_status_index", 18, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("max_body_status", 19, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("anaerobic_training_effect", 20, 2, 10, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("respiratory_rate", 21, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("aerobic_training_effect_desc_index", 22, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("anaerobic_training_effect_desc_index", 23, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("mean_mad", 24, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("stress_balance", 25, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_load_session", 26, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_met_heat", 27, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_met_heat_alti", 28, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_met_uncorrected", 29, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        // Signed byte, so temperatures below zero fit, down to -128 C. The getter returns Byte.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("avg_temperature", 30, 1, 1, 0, "C", false, FieldTypes.FieldType.SINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("avg_humidity", 31, 1, 1, 0, "", false, FieldTypes.FieldType.SINT8));
        // Altitude uses the same 16.16 scaling: raw -327680 reads as -5.0 m, so values below sea
        // level can be stored.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("avg_altitude", 32, 133, 65536, 0, "m", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("corrections_flag", 33, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("calibrated_data", 34, 0, 1, 0, "", false, FieldTypes.FieldType.BOOL));
        // Scale 1000 stores milliseconds: raw 3600000 reads as 3600.0 s. As UINT32, the largest
        // raw value covers about 4294967 s.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("total_elapsed_time", 35, 134, 1000, 0, "s", false, FieldTypes.FieldType.UINT32));
        // Scale 100 stores centimetres: raw 123456 reads as 1234.56 m.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("total_distance", 36, 134, 100, 0, "m", false, FieldTypes.FieldType.UINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_load_peak_sum", 37, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_load_peak_anaerobic", 38, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_load_peak_sum_session", 39, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_load_peak_anaerobic_session", 40, 133, 65536, 0, "", false, FieldTypes.FieldType.SINT32));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("workout_label", 41, 0, 1, 0, "", false, FieldTypes.FieldType.TRAINING_EFFECT_LABEL));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("heat_dose", 42, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        // Base type 131 is signed 16-bit with no scale, so these recovery times may be negative
        // and their accessors use Short.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("recovery_time_physical_activity", 43, 131, 1, 0, "", false, FieldTypes.FieldType.SINT16));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("recovery_time_sleep", 44, 131, 1, 0, "", false, FieldTypes.FieldType.SINT16));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("recovery_time_stress_and_recovery", 45, 131, 1, 0, "", false, FieldTypes.FieldType.SINT16));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("recovery_time_phrase", 46, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("training_paused", 47, 0, 1, 0, "", false, FieldTypes.FieldType.BOOL));
        // LOCAL_DATE_TIME shares the 32-bit unsigned base type. Unlike timestamp, its accessors
        // pass the raw Long without going through toDate.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("end_timestamp_local", 48, 134, 1, 0, "", false, FieldTypes.FieldType.LOCAL_DATE_TIME));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("load_based_stamina_potential", 49, 2, 1, 0, "%", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("distance_based_stamina_potential", 50, 2, 1, 0, "%", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("hr_source", 51, 0, 1, 0, "", false, FieldTypes.FieldType.MAX_MET_HEART_RATE_SOURCE));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("speed_source", 52, 0, 1, 0, "", false, FieldTypes.FieldType.MAX_MET_SPEED_SOURCE));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_hr_estimate", 53, 2, 1, 0, "bpm", false, FieldTypes.FieldType.UINT8));
        // A percentage kept in 16.16 form: raw 6422528 reads as 98.0 %.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_hr_estimate_reliability", 54, 133, 65536, 0, "%", false, FieldTypes.FieldType.SINT32));
        // Scale 1000 on UINT16: raw 250 reads as 0.25, and the largest value that can be stored is
        // 65.535.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("maximal_met_confidence_interval", 55, 132, 1000, 0, "", false, FieldTypes.FieldType.UINT16));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("fba_sport_mode", 56, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("ascent_low_intensity_minutes", 57, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("ascent_high_intensity_minutes", 58, 2, 1, 0, "", false, FieldTypes.FieldType.UINT8));
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("checksum", 252, 2, 1, 0, "", false, FieldTypes.FieldType.CHECKSUM));
        // Base type 13 is the raw byte type, with no units or scale.
        FIRSTBEAT_RESULTS.addField(new FieldDefinition("pad", 251, 13, 1, 0, "", false, FieldTypes.FieldType.BYTE));

    }

    public FirstbeatResults() {
        // Builds an empty message of type 140, the number that FIRSTBEAT_RESULTS is registered
        // under.
        super(MessageTypes2.forNumber(140));
    }

    public FirstbeatResults(FitMessage msg) {
        // Wraps a message that already holds data. Accessors look fields up by number only, so msg
        // should be a firstbeat_results message for the getters to mean anything.
        super(msg);
    }

    /**
     * Get daily_performance field
     *
     * @return field value
     */
    public Byte getDailyPerformance() {
        // daily_performance is SINT8, so the getter returns Byte and negative values are valid.
        return getByteValueAt(17, 0, 65535);
    }

    /**
     * Get distance_based_stamina_potential field
     *
     * @return field value in %
     */
    public Short getDistanceBasedStaminaPotential() {
        // A UINT8 percentage, returned as Short so that 0 to 255 stay positive.
        return getShortValue(50, 0, 65535);
    }

    /**
     * Get end_timestamp_local field
     *
     * @return field value
     */
    public Long getEndTimestampLocal() {
        // Returns the raw LOCAL_DATE_TIME count, not converted to DateTime2. Compare getTimestamp.
        return getLongValueAt(48, 0, 65535);
    }

    /**
     * Get energy_expenditure field
     *
     * @return field value in kcal/min
     */
    public Float getEnergyExpenditure() {
        // Returns Float because the field is stored scaled by 65536.
        return getFloatValue(5, 0, 65535);
    }

    /**
     * Get epoc field
     *
     * @return field value
     */
    public Float getEpoc() {
        return getFloatValue(2, 0, 65535);
    }

    /**
     * Get fba_sport_mode field
     *
     * @return field value
     */
    public Short getFbaSportMode() {
        return getShortValue(56, 0, 65535);
    }

    /**
     * Get heat_dose field
     *
     * @return field value
     */
    public Short getHeatDose() {
        return getShortValue(42, 0, 65535);
    }

    /**
     * Get hr_source field
     *
     * <p>See: HrSource</p>
     *
     * @return field value
     */
    public HrSource getHrSource() {
        // A missing field gives null here. Returning early keeps null away from
        // HrSource.fromValue, so callers get null rather than an enum for an absent field.
        Short __value = getShortValue(51, 0, 65535);
        if (__value == null) {
            return null;
        }
        return HrSource.fromValue(__value);
    }

    /**
     * Get load_based_stamina_potential field
     *
     * @return field value in %
     */
    public Short getLoadBasedStaminaPotential() {
        return getShortValue(49, 0, 65535);
    }

    /**
     * Get max_body_status field
     *
     * @return field value
     */
    public Short getMaxBodyStatus() {
        return getShortValue(19, 0, 65535);
    }

    /**
     * Get maximal_hr field
     *
     * @return field value in bpm
     */
    public Short getMaximalHr() {
        return getShortValue(1, 0, 65535);
    }

    /**
     * Get maximal_hr_estimate field
     *
     * @return field value in bpm
     */
    public Short getMaximalHrEstimate() {
        return getShortValue(53, 0, 65535);
    }

    /**
     * Get maximal_hr_estimate_reliability field
     *
     * @return field value in %
     */
    public Float getMaximalHrEstimateReliability() {
        return getFloatValue(54, 0, 65535);
    }

    /**
     * Get maximal_met field
     *
     * @return field value
     */
    public Float getMaximalMet() {
        return getFloatValue(7, 0, 65535);
    }

    /**
     * Get maximal_met_confidence_interval field
     *
     * @return field value
     */
    public Float getMaximalMetConfidenceInterval() {
        return getFloatValue(55, 0, 65535);
    }

    /**
     * Get maximal_met_heat field
     *
     * @return field value
     */
    public Float getMaximalMetHeat() {
        return getFloatValue(27, 0, 65535);
    }

    /**
     * Get maximal_met_heat_alti field
     *
     * @return field value
     */
    public Float getMaximalMetHeatAlti() {
        return getFloatValue(28, 0, 65535);
    }

    /**
     * Get maximal_met_minutes field
     *
     * @return field value in minutes
     */
    public Byte getMaximalMetMinutes() {
        return getByteValueAt(8, 0, 65535);
    }

    /**
     * Get maximal_met_uncorrected field
     *
     * @return field value
     */
    public Float getMaximalMetUncorrected() {
        return getFloatValue(29, 0, 65535);
    }

    /**
     * Get mean_mad field
     *
     * @return field value
     */
    public Float getMeanMad() {
        return getFloatValue(24, 0, 65535);
    }

    /**
     * Get minimal_hr field
     *
     * @return field value in bpm
     */
    public Short getMinimalHr() {
        return getShortValue(13, 0, 65535);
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
     * Get recovery_time_phrase field
     *
     * @return field value
     */
    public Short getRecoveryTimePhrase() {
        return getShortValue(46, 0, 65535);
    }

    /**
     * Get recovery_time_physical_activity field
     *
     * @return field value
     */
    public Short getRecoveryTimePhysicalActivity() {
        return getShortValue(43, 0, 65535);
    }

    /**
     * Get recovery_time_sleep field
     *
     * @return field value
     */
    public Short getRecoveryTimeSleep() {
        return getShortValue(44, 0, 65535);
    }

    /**
     * Get recovery_time_stress_and_recovery field
     *
     * @return field value
     */
    public Short getRecoveryTimeStressAndRecovery() {
        return getShortValue(45, 0, 65535);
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
     * Get resource_recovery field
     *
     * @return field value in minutes
     */
    public Integer getResourceRecovery() {
        return getIntegerValue(9, 0, 65535);
    }

    /**
     * Set anaerobic_threshold_watts field
     *
     * @param anaerobicThresholdWatts field value in watts
     */
    public void setAnaerobicThresholdWatts(Integer anaerobicThresholdWatts) {
        setValue(15, 0, anaerobicThresholdWatts, 65535);
    }

    /**
     * Get respiratory_rate field
     *
     * @return field value
     */
    public Float getRespiratoryRate() {
        return getFloatValue(21, 0, 65535);
    }

    /**
     * Set resource_recovery field
     *
     * @param resourceRecovery field value in minutes
     */
    public void setResourceRecovery(Integer resourceRecovery) {
        setValue(9, 0, resourceRecovery, 65535);
    }

    /**
     * Get speed_source field
     *
     * <p>See: LocationSource</p>
     *
     * @return field value
     */
    public LocationSource getSpeedSource() {
        // Uses the same null handling as getHrSource.
        Short __value = getShortValue(52, 0, 65535);
        if (__value == null) {
            return null;
        }
        return LocationSource.fromValue(__value);
    }

    /**
     * Set cumulative_energy_expenditure field
     *
     * @param cumulativeEnergyExpenditure field value in kcal
     */
    public void setCumulativeEnergyExpenditure(Float cumulativeEnergyExpenditure) {
        setValue(6, 0, cumulativeEnergyExpenditure, 65535);
    }

    /**
     * Get sport field
     *
     * <p>See: Sport2</p>
     *
     * @return field value
     */
    public Sport2 getSport() {
        Short __value = getShortValue(11, 0, 65535);
        if (__value == null) {
            return null;
        }
        return Sport2.fromValue(__value);
    }

    /**
     * Set energy_expenditure field
     *
     * @param energyExpenditure field value in kcal/min
     */
    public void setEnergyExpenditure(Float energyExpenditure) {
        setValue(5, 0, energyExpenditure, 65535);
    }

    /**
     * Get stress_balance field
     *
     * @return field value
     */
    public Short getStressBalance() {
        return getShortValue(25, 0, 65535);
    }

    /**
     * Set epoc field
     *
     * @param epoc field value
     */
    public void setEpoc(Float epoc) {
        setValue(2, 0, epoc, 65535);
    }

    /**
     * Get sub_sport field
     *
     * <p>See: SubSport</p>
     *
     * @return field value
     */
    public SubSport getSubSport() {
        Short __value = getShortValue(12, 0, 65535);
        if (__value == null) {
            return null;
        }
        return SubSport.fromValue(__value);
    }

    /**
     * Set maximal_hr_estimate_reliability field
     *
     * @param maximalHrEstimateReliability field value in %
     */
    public void setMaximalHrEstimateReliability(Float maximalHrEstimateReliability) {
        setValue(54, 0, maximalHrEstimateReliability, 65535);
    }

    /**
     * Get total_distance field
     *
     * @return field value in m
     */
    public Float getTotalDistance() {
        return getFloatValue(36, 0, 65535);
    }

    /**
     * Get timestamp field
     *
     * @return field value
     */
    public DateTime2 getTimestamp() {
        // The stored value is a 32-bit unsigned count. It is read as a Long so values above
        // 2147483647 survive until toDate converts them.
        return toDate(
                getLongValueAt(
                        253,
                        0,
                        65535
                )
        );
    }

    /**
     * Set corrected_hr field
     *
     * @param correctedHr field value in bpm
     */
    public void setCorrectedHr(Short correctedHr) {
        setValue(0, 0, correctedHr, 65535);
    }

    /**
     * Get total_elapsed_time field
     *
     * @return field value in s
     */
    public Float getTotalElapsedTime() {
        return getFloatValue(35, 0, 65535);
    }

    /**
     * Set corrections_flag field
     *
     * @param correctionsFlag field value
     */
    public void setCorrectionsFlag(Short correctionsFlag) {
        setValue(33, 0, correctionsFlag, 65535);
    }

    /**
     * Get training_effect field
     *
     * @return field value
     */
    public Float getTrainingEffect() {
        // Scale 10 gives one decimal: raw 42 reads as 4.2.
        return getFloatValue(4, 0, 65535);
    }

    /**
     * Get aerobic_training_effect_desc_index field
     *
     * @return field value
     */
    public Short getAerobicTrainingEffectDescIndex() {
        return getShortValue(22, 0, 65535);
    }

    /**
     * Get training_load_peak field
     *
     * @return field value
     */
    public Float getTrainingLoadPeak() {
        return getFloatValue(3, 0, 65535);
    }

    /**
     * Get anaerobic_threshold_bpm field
     *
     * @return field value in bpm
     */
    public Integer getAnaerobicThresholdBpm() {
        return getIntegerValue(14, 0, 65535);
    }

    /**
     * Get training_load_peak_anaerobic field
     *
     * @return field value
     */
    public Float getTrainingLoadPeakAnaerobic() {
        return getFloatValue(38, 0, 65535);
    }

    /**
     * Get anaerobic_threshold_kmh field
     *
     * @return field value in km/h
     */
    public Float getAnaerobicThresholdKmh() {
        return getFloatValue(16, 0, 65535);
    }

    /**
     * Get training_load_peak_anaerobic_session field
     *
     * @return field value
     */
    public Float getTrainingLoadPeakAnaerobicSession() {
        return getFloatValue(40, 0, 65535);
    }

    /**
     * Get anaerobic_threshold_watts field
     *
     * @return field value in watts
     */
    public Integer getAnaerobicThresholdWatts() {
        return getIntegerValue(15, 0, 65535);
    }

    /**
     * Get training_load_peak_sum field
     *
     * @return field value
     */
    public Float getTrainingLoadPeakSum() {
        return getFloatValue(37, 0, 65535);
    }

    /**
     * Set max_body_status field
     *
     * @param maxBodyStatus field value
     */
    public void setMaxBodyStatus(Short maxBodyStatus) {
        setValue(19, 0, maxBodyStatus, 65535);
    }

    /**
     * Get training_load_peak_sum_session field
     *
     * @return field value
     */
    public Float getTrainingLoadPeakSumSession() {
        return getFloatValue(39, 0, 65535);
    }

    /**
     * Set maximal_hr field
     *
     * @param maximalHr field value in bpm
     */
    public void setMaximalHr(Short maximalHr) {
        setValue(1, 0, maximalHr, 65535);
    }

    /**
     * Get training_load_session field
     *
     * @return field value
     */
    public Float getTrainingLoadSession() {
        return getFloatValue(26, 0, 65535);
    }

    /**
     * Set total_elapsed_time field
     *
     * @param totalElapsedTime field value in s
     */
    public void setTotalElapsedTime(Float totalElapsedTime) {
        setValue(35, 0, totalElapsedTime, 65535);
    }

    /**
     * Get training_paused field
     *
     * <p>See: BoolValue</p>
     *
     * @return field value
     */
    public BoolValue getTrainingPaused() {
        Short __value = getShortValue(47, 0, 65535);
        if (__value == null) {
            return null;
        }
        return BoolValue.fromValue(__value);
    }

    /**
     * Set training_effect field
     *
     * @param trainingEffect field value
     */
    public void setTrainingEffect(Float trainingEffect) {
        setValue(4, 0, trainingEffect, 65535);
    }

    /**
     * Get version field
     *
     * @return field value
     */
    public Float getVersion() {
        return getFloatValue(10, 0, 65535);
    }

    /**
     * Set training_load_peak field
     *
     * @param trainingLoadPeak field value
     */
    public void setTrainingLoadPeak(Float trainingLoadPeak) {
        setValue(3, 0, trainingLoadPeak, 65535);
    }

    /**
     * Get workout_label field
     *
     * <p>See: TrainingZone</p>
     *
     * @return field value
     */
    public TrainingZone getWorkoutLabel() {
        Short __value = getShortValue(41, 0, 65535);
        if (__value == null) {
            return null;
        }
        // TrainingZone is looked up with fromCode here and written back from its code field in
        // setWorkoutLabel, so both directions use the same numbering.
        return TrainingZone.fromCode(__value);
    }

    /**
     * Get avg_humidity field
     *
     * @return field value
     */
    public Byte getAvgHumidity() {
        return getByteValueAt(31, 0, 65535);
    }

    /**
     * Get avg_temperature field
     *
     * @return field value in C
     */
    public Byte getAvgTemperature() {
        return getByteValueAt(30, 0, 65535);
    }

    /**
     * Get body_status_index field
     *
     * @return field value
     */
    public Short getBodyStatusIndex() {
        return getShortValue(18, 0, 65535);
    }

    /**
     * Set stress_balance field
     *
     * @param stressBalance field value
     */
    public void setStressBalance(Short stressBalance) {
        setValue(25, 0, stressBalance, 65535);
    }

    /**
     * Set training_load_session field
     *
     * @param trainingLoadSession field value
     */
    public void setTrainingLoadSession(Float trainingLoadSession) {
        setValue(26, 0, trainingLoadSession, 65535);
    }

    /**
     * Get corrected_hr field
     *
     * @return field value in bpm
     */
    public Short getCorrectedHr() {
        return getShortValue(0, 0, 65535);
    }

    /**
     * Get corrections_flag field
     *
     * @return field value
     */
    public Short getCorrectionsFlag() {
        return getShortValue(33, 0, 65535);
    }

    /**
     * Get cumulative_energy_expenditure field
     *
     * @return field value in kcal
     */
    public Float getCumulativeEnergyExpenditure() {
        return getFloatValue(6, 0, 65535);
    }

    /**
     * Set sport field
     *
     * @param sport field value
     */
    public void setSport(Sport2 sport) {
        // sport must not be null, because reading sport.value throws NullPointerException. Only
        // the enum's numeric value is stored.
        setValue(11, 0, sport.value, 65535);
    }

    /**
     * Set anaerobic_training_effect field
     *
     * @param anaerobicTrainingEffect field value
     */
    public void setAnaerobicTrainingEffect(Float anaerobicTrainingEffect) {
        setValue(20, 0, anaerobicTrainingEffect, 65535);
    }

    /**
     * Set daily_performance field
     *
     * @param dailyPerformance field value
     */
    public void setDailyPerformance(Byte dailyPerformance) {
        // Takes a Byte because the field is SINT8, so negative values are valid.
        setValue(17, 0, dailyPerformance, 65535);
    }

    /**
     * Set maximal_met_minutes field
     *
     * @param maximalMetMinutes field value in minutes
     */
    public void setMaximalMetMinutes(Byte maximalMetMinutes) {
        setValue(8, 0, maximalMetMinutes, 65535);
    }

    /**
     * Set ascent_low_intensity_minutes field
     *
     * @param ascentLowIntensityMinutes field value
     */
    public void setAscentLowIntensityMinutes(Short ascentLowIntensityMinutes) {
        setValue(57, 0, ascentLowIntensityMinutes, 65535);
    }

    /**
     * Set body_status_index field
     *
     * @param bodyStatusIndex field value
     */
    public void setBodyStatusIndex(Short bodyStatusIndex) {
        setValue(18, 0, bodyStatusIndex, 65535);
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
     * Set maximal_met field
     *
     * @param maximalMet field value
     */
    public void setMaximalMet(Float maximalMet) {
        setValue(7, 0, maximalMet, 65535);
    }

    /**
     * Set maximal_met_confidence_interval field
     *
     * @param maximalMetConfidenceInterval field value
     */
    public void setMaximalMetConfidenceInterval(Float maximalMetConfidenceInterval) {
        setValue(55, 0, maximalMetConfidenceInterval, 65535);
    }

    /**
     * Set maximal_met_heat field
     *
     * @param maximalMetHeat field value
     */
    public void setMaximalMetHeat(Float maximalMetHeat) {
        setValue(27, 0, maximalMetHeat, 65535);
    }

    /**
     * Set maximal_met_heat_alti field
     *
     * @param maximalMetHeatAlti field value
     */
    public void setMaximalMetHeatAlti(Float maximalMetHeatAlti) {
        setValue(28, 0, maximalMetHeatAlti, 65535);
    }

    /**
     * Set maximal_met_uncorrected field
     *
     * @param maximalMetUncorrected field value
     */
    public void setMaximalMetUncorrected(Float maximalMetUncorrected) {
        setValue(29, 0, maximalMetUncorrected, 65535);
    }

    /**
     * Set mean_mad field
     *
     * @param meanMad field value
     */
    public void setMeanMad(Float meanMad) {
        setValue(24, 0, meanMad, 65535);
    }

    /**
     * Get anaerobic_training_effect field
     *
     * @return field value
     */
    public Float getAnaerobicTrainingEffect() {
        return getFloatValue(20, 0, 65535);
    }

    /**
     * Get anaerobic_training_effect_desc_index field
     *
     * @return field value
     */
    public Short getAnaerobicTrainingEffectDescIndex() {
        return getShortValue(23, 0, 65535);
    }

    /**
     * Set maximal_hr_estimate field
     *
     * @param maximalHrEstimate field value in bpm
     */
    public void setMaximalHrEstimate(Short maximalHrEstimate) {
        setValue(53, 0, maximalHrEstimate, 65535);
    }

    /**
     * Set minimal_hr field
     *
     * @param minimalHr field value in bpm
     */
    public void setMinimalHr(Short minimalHr) {
        setValue(13, 0, minimalHr, 65535);
    }

    /**
     * Get avg_altitude field
     *
     * @return field value in m
     */
    public Float getAvgAltitude() {
        return getFloatValue(32, 0, 65535);
    }

    /**
     * Set training_load_peak_anaerobic field
     *
     * @param trainingLoadPeakAnaerobic field value
     */
    public void setTrainingLoadPeakAnaerobic(Float trainingLoadPeakAnaerobic) {
        setValue(38, 0, trainingLoadPeakAnaerobic, 65535);
    }

    /**
     * Set training_load_peak_anaerobic_session field
     *
     * @param trainingLoadPeakAnaerobicSession field value
     */
    public void setTrainingLoadPeakAnaerobicSession(Float trainingLoadPeakAnaerobicSession) {
        setValue(40, 0, trainingLoadPeakAnaerobicSession, 65535);
    }

    /**
     * Set training_load_peak_sum field
     *
     * @param trainingLoadPeakSum field value
     */
    public void setTrainingLoadPeakSum(Float trainingLoadPeakSum) {
        setValue(37, 0, trainingLoadPeakSum, 65535);
    }

    /**
     * Get calibrated_data field
     *
     * <p>See: BoolValue</p>
     *
     * @return field value
     */
    public BoolValue getCalibratedData() {
        Short __value = getShortValue(34, 0, 65535);
        if (__value == null) {
            return null;
        }
        return BoolValue.fromValue(__value);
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
     * Set version field
     *
     * @param version field value
     */
    public void setVersion(Float version) {
        setValue(10, 0, version, 65535);
    }

    /**
     * Set sub_sport field
     *
     * @param subSport field value
     */
    public void setSubSport(SubSport subSport) {
        // subSport must not be null, as with setSport.
        setValue(12, 0, subSport.value, 65535);
    }

    /**
     * Set aerobic_training_effect_desc_index field
     *
     * @param aerobicTrainingEffectDescIndex field value
     */
    public void setAerobicTrainingEffectDescIndex(Short aerobicTrainingEffectDescIndex) {
        setValue(22, 0, aerobicTrainingEffectDescIndex, 65535);
    }

    /**
     * Set anaerobic_training_effect_desc_index field
     *
     * @param anaerobicTrainingEffectDescIndex field value
     */
    public void setAnaerobicTrainingEffectDescIndex(Short anaerobicTrainingEffectDescIndex) {
        setValue(23, 0, anaerobicTrainingEffectDescIndex, 65535);
    }

    /**
     * Set ascent_high_intensity_minutes field
     *
     * @param ascentHighIntensityMinutes field value
     */
    public void setAscentHighIntensityMinutes(Short ascentHighIntensityMinutes) {
        setValue(58, 0, ascentHighIntensityMinutes, 65535);
    }

    /**
     * Set pad field
     *
     * @param pad field value
     */
    public void setPad(Byte pad) {
        setValue(251, 0, pad, 65535);
    }

    /**
     * Set distance_based_stamina_potential field
     *
     * @param distanceBasedStaminaPotential field value in %
     */
    public void setDistanceBasedStaminaPotential(Short distanceBasedStaminaPotential) {
        setValue(50, 0, distanceBasedStaminaPotential, 65535);
    }

    /**
     * Set fba_sport_mode field
     *
     * @param fbaSportMode field value
     */
    public void setFbaSportMode(Short fbaSportMode) {
        setValue(56, 0, fbaSportMode, 65535);
    }

    /**
     * Set heat_dose field
     *
     * @param heatDose field value
     */
    public void setHeatDose(Short heatDose) {
        setValue(42, 0, heatDose, 65535);
    }

    /**
     * Set load_based_stamina_potential field
     *
     * @param loadBasedStaminaPotential field value in %
     */
    public void setLoadBasedStaminaPotential(Short loadBasedStaminaPotential) {
        setValue(49, 0, loadBasedStaminaPotential, 65535);
    }

    /**
     * Set respiratory_rate field
     *
     * @param respiratoryRate field value
     */
    public void setRespiratoryRate(Float respiratoryRate) {
        setValue(21, 0, respiratoryRate, 65535);
    }

    /**
     * Set total_distance field
     *
     * @param totalDistance field value in m
     */
    public void setTotalDistance(Float totalDistance) {
        setValue(36, 0, totalDistance, 65535);
    }

    /**
     * Get ascent_high_intensity_minutes field
     *
     * @return field value
     */
    public Short getAscentHighIntensityMinutes() {
        return getShortValue(58, 0, 65535);
    }

    /**
     * Get ascent_low_intensity_minutes field
     *
     * @return field value
     */
    public Short getAscentLowIntensityMinutes() {
        return getShortValue(57, 0, 65535);
    }

    /**
     * Set recovery_time_phrase field
     *
     * @param recoveryTimePhrase field value
     */
    public void setRecoveryTimePhrase(Short recoveryTimePhrase) {
        setValue(46, 0, recoveryTimePhrase, 65535);
    }

    /**
     * Set recovery_time_physical_activity field
     *
     * @param recoveryTimePhysicalActivity field value
     */
    public void setRecoveryTimePhysicalActivity(Short recoveryTimePhysicalActivity) {
        setValue(43, 0, recoveryTimePhysicalActivity, 65535);
    }

    /**
     * Set recovery_time_sleep field
     *
     * @param recoveryTimeSleep field value
     */
    public void setRecoveryTimeSleep(Short recoveryTimeSleep) {
        setValue(44, 0, recoveryTimeSleep, 65535);
    }

    /**
     * Set recovery_time_stress_and_recovery field
     *
     * @param recoveryTimeStressAndRecovery field value
     */
    public void setRecoveryTimeStressAndRecovery(Short recoveryTimeStressAndRecovery) {
        setValue(45, 0, recoveryTimeStressAndRecovery, 65535);
    }

    /**
     * Set anaerobic_threshold_bpm field
     *
     * @param anaerobicThresholdBpm field value in bpm
     */
    public void setAnaerobicThresholdBpm(Integer anaerobicThresholdBpm) {
        setValue(14, 0, anaerobicThresholdBpm, 65535);
    }

    /**
     * Set avg_temperature field
     *
     * @param avgTemperature field value in C
     */
    public void setAvgTemperature(Byte avgTemperature) {
        setValue(30, 0, avgTemperature, 65535);
    }

    /**
     * Set avg_altitude field
     *
     * @param avgAltitude field value in m
     */
    public void setAvgAltitude(Float avgAltitude) {
        setValue(32, 0, avgAltitude, 65535);
    }

    /**
     * Set anaerobic_threshold_kmh field
     *
     * @param anaerobicThresholdKmh field value in km/h
     */
    public void setAnaerobicThresholdKmh(Float anaerobicThresholdKmh) {
        setValue(16, 0, anaerobicThresholdKmh, 65535);
    }

    /**
     * Set training_paused field
     *
     * @param trainingPaused field value
     */
    public void setTrainingPaused(BoolValue trainingPaused) {
        // trainingPaused must not be null. Its value field is what gets stored.
        setValue(47, 0, trainingPaused.value, 65535);
    }

    /**
     * Set avg_humidity field
     *
     * @param avgHumidity field value
     */
    public void setAvgHumidity(Byte avgHumidity) {
        setValue(31, 0, avgHumidity, 65535);
    }

    /**
     * Set end_timestamp_local field
     *
     * @param endTimestampLocal field value
     */
    public void setEndTimestampLocal(Long endTimestampLocal) {
        // Takes the same raw count that getEndTimestampLocal returns, not a DateTime2.
        setValue(48, 0, endTimestampLocal, 65535);
    }

    /**
     * Set calibrated_data field
     *
     * @param calibratedData field value
     */
    public void setCalibratedData(BoolValue calibratedData) {
        // calibratedData must not be null. Its value field is what gets stored.
        setValue(34, 0, calibratedData.value, 65535);
    }

    /**
     * Set training_load_peak_sum_session field
     *
     * @param trainingLoadPeakSumSession field value
     */
    public void setTrainingLoadPeakSumSession(Float trainingLoadPeakSumSession) {
        setValue(39, 0, trainingLoadPeakSumSession, 65535);
    }

    /**
     * Set workout_label field
     *
     * @param workoutLabel field value
     */
    public void setWorkoutLabel(TrainingZone workoutLabel) {
        // workoutLabel must not be null. Its code field, not value, is stored, matching fromCode
        // in getWorkoutLabel.
        setValue(41, 0, workoutLabel.code, 65535);
    }

    /**
     * Set hr_source field
     *
     * @param hrSource field value
     */
    public void setHrSource(HrSource hrSource) {
        // hrSource must not be null. The enum's value field is stored.
        setValue(51, 0, hrSource.value, 65535);
    }

    /**
     * Set speed_source field
     *
     * @param speedSource field value
     */
    public void setSpeedSource(LocationSource speedSource) {
        // speedSource must not be null. The enum's value field is stored.
        setValue(52, 0, speedSource.value, 65535);
    }
}
