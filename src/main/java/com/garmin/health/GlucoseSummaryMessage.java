package com.garmin.health;

/**
 * _Mesg glucose_summary
 */
public class GlucoseSummaryMessage extends FitMessage {
	/**
	 * Timestamp.
	 */
	public static final int TIMESTAMP_ID = 253;
	/**
	 * Glucose valid period
	 */
	public static final int PERIOD_ID = 0;
	/**
	 * Time spent in the period
	 */
	public static final int DURATION_ID = 1;
	/**
	 * Mean concentration of glucose in the period
	 */
	public static final int CONCENTRATION_ID = 2;
	/**
	 * Calories consumed in the period
	 */
	public static final int CARB_INTAKE_ID = 3;
	/**
	 * Calories burned in the period
	 */
	public static final int CALORIE_EXPENDITURE_ID = 4;
	/**
	 * Amount of rapid acting medication administered for the period
	 */
	public static final int MEDICATION_RAPID_ID = 5;
	/**
	 * Amount of short acting medication administered for the period
	 */
	public static final int MEDICATION_SHORT_ID = 6;
	/**
	 * Amount of intermediate acting medication administered for the period
	 */
	public static final int MEDICATION_INTERMED_ID = 7;
	/**
	 * Amount of long acting medication administered for the period
	 */
	public static final int MEDICATION_LONG_ID = 8;
	/**
	 * Amount of mix variety medication administered for the period
	 */
	public static final int MEDICATION_MIX_ID = 9;
	/**
	 * A checksum of the contents of this summary
	 */
	public static final int CHECKSUM_ID = 252;
	/**
	 * Padding
	 */
	public static final int PAD_ID = 251;

	/**
	 * The {@link FitMessage} definition
	 */
	protected static final FitMessage GLUCOSE_SUMMARY_TYPE = new FitMessage("glucose_summary", 65);
	static {

		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("timestamp", TIMESTAMP_ID, 134, 1.0, 0.0, "s", false, FieldTypes.FieldType.DATE_TIME));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("period", PERIOD_ID, 0, 1.0, 0.0, "", false, FieldTypes.FieldType.GLUCOSE_PERIOD));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("duration", DURATION_ID, 132, 1.0, 0.0, "", false, FieldTypes.FieldType.UINT16));

		// fields.get(2) is duration only because it was the third field added, after timestamp and
		// period. Reordering the addField calls above would attach these subfields to the wrong
		// field.
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.add(
				new SubFieldDef("hourly_duration", 132, 1.0, 0.0, "hours"));
		// The subfields are tied to field id 0 (period) with values 0, 1, 2 and 3. In that order
		// they are hourly, daily, weekly and monthly. Their list indexes 0 to 3 are the ones the
		// duration accessors pass.
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.get(0).addMap(0, 0L);
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.add(
				new SubFieldDef("daily_duration", 132, 1.0, 0.0, "days"));
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.get(1).addMap(0, 1L);
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.add(
				new SubFieldDef("weekly_duration", 132, 1.0, 0.0, "weeks"));
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.get(2).addMap(0, 2L);
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.add(
				new SubFieldDef("monthly_duration", 132, 1.0, 0.0, "months"));
		GLUCOSE_SUMMARY_TYPE.fields.get(2).subFields.get(3).addMap(0, 3L);

		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("concentration", CONCENTRATION_ID, 132, 1.0, 0.0, "mg/dL", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("carb_intake", CARB_INTAKE_ID, 132, 1.0, 0.0, "calories", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("calorie_expenditure", CALORIE_EXPENDITURE_ID, 132, 1.0, 0.0, "calories", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("medication_rapid", MEDICATION_RAPID_ID, 132, 1.0, 0.0, "units", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("medication_short", MEDICATION_SHORT_ID, 132, 1.0, 0.0, "units", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("medication_intermed", MEDICATION_INTERMED_ID, 132, 1.0, 0.0, "units", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("medication_long", MEDICATION_LONG_ID, 132, 1.0, 0.0, "units", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("medication_mix", MEDICATION_MIX_ID, 132, 1.0, 0.0, "units", false, FieldTypes.FieldType.UINT16));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("checksum", CHECKSUM_ID, 2, 1.0, 0.0, "", false, FieldTypes.FieldType.CHECKSUM));
		GLUCOSE_SUMMARY_TYPE.addField(
				new FieldDefinition("pad", PAD_ID, 13, 1.0, 0.0, "", false, FieldTypes.FieldType.BYTE));
	}

	/**
	 * Constructor for GlucoseSummaryMessage
	 */
	public GlucoseSummaryMessage() {
			// This uses message number 65, the same number GLUCOSE_SUMMARY_TYPE is built with.
			super(MessageTypes2.getMessage(65));
	}

	/**
	 * Constructor for GlucoseSummaryMessage
	 *
	 * @param baseMessage the message to use as the base for making this message
	 */
	public GlucoseSummaryMessage(FitMessage baseMessage) {
			super(baseMessage);
	}

	/**
	 * Timestamp.
	 *
	 * @param value the value
	 */
	public void setTimestamp(DateTime2 value) {
		// value.getTime() is called directly, so a null value throws NullPointerException.
		setValue(TIMESTAMP_ID, 0, value.getTime(), 65535);
	}

	/**
	 * Glucose valid period
	 *
	 * @param value the value
	 */
	public void setPeriod(GlucosePeriod value) {
		// value.value is read directly, so a null period throws NullPointerException.
		setValue(PERIOD_ID, 0, value.value, 65535);
	}

	/**
	 * Time spent in the period, in days
	 *
	 * @param value the value
	 */
	public void setDurationSeconds(Integer value) {
		// Index 1 selects the second subfield added, daily_duration.
		setValue(DURATION_ID, 0, value, 1);
	}

	/**
	 * Time spent in the period, in months
	 *
	 * @param value the value
	 */
	public void setDurationMillis(Integer value) {
		// Index 3 selects monthly_duration, the fourth subfield added.
		setValue(DURATION_ID, 0, value, 3);
	}

	/**
	 * Time spent in the period, in weeks
	 *
	 * @param value the value
	 */
	public void setDurationCentis(Integer value) {
		// Index 2 selects weekly_duration.
		setValue(DURATION_ID, 0, value, 2);
	}

	/**
	 * Time spent in the period, in hours
	 *
	 * @param value the value
	 */
	public void setDurationMinutes(Integer value) {
		// Index 0 selects hourly_duration.
		setValue(DURATION_ID, 0, value, 0);
	}

	/**
	 * Time spent in the period
	 *
	 * @param value the raw value
	 */
	public void setDurationRaw(Integer value) {
		// This passes 65535 like the other plain fields, rather than a subfield index from 0 to 3.
		setValue(DURATION_ID, 0, value, 65535);
	}

	/**
	 * Mean concentration of glucose in the period
	 *
	 * @param value the value
	 */
	public void setConcentration(Integer value) {
		setValue(CONCENTRATION_ID, 0, value, 65535);
	}

	/**
	 * Calories consumed in the period
	 *
	 * @param value the value
	 */
	public void setCarbIntake(Integer value) {
		setValue(CARB_INTAKE_ID, 0, value, 65535);
	}

	/**
	 * Calories burned in the period
	 *
	 * @param value the value
	 */
	public void setCalorieExpenditure(Integer value) {
		setValue(CALORIE_EXPENDITURE_ID, 0, value, 65535);
	}

	/**
	 * Amount of rapid acting medication administered for the period
	 *
	 * @param value the value
	 */
	public void setMedicationRapid(Integer value) {
		setValue(MEDICATION_RAPID_ID, 0, value, 65535);
	}

	/**
	 * Amount of short acting medication administered for the period
	 *
	 * @param value the value
	 */
	public void setMedicationShort(Integer value) {
		setValue(MEDICATION_SHORT_ID, 0, value, 65535);
	}

	/**
	 * Amount of intermediate acting medication administered for the period
	 *
	 * @param value the value
	 */
	public void setMedicationIntermed(Integer value) {
		setValue(MEDICATION_INTERMED_ID, 0, value, 65535);
	}

	/**
	 * Amount of long acting medication administered for the period
	 *
	 * @param value the value
	 */
	public void setMedicationLong(Integer value) {
		setValue(MEDICATION_LONG_ID, 0, value, 65535);
	}

	/**
	 * Amount of mix variety medication administered for the period
	 *
	 * @param value the value
	 */
	public void setMedicationMix(Integer value) {
		setValue(MEDICATION_MIX_ID, 0, value, 65535);
	}

	/**
	 * A checksum of the contents of this summary
	 *
	 * @param value the value
	 */
	public void setChecksum(Short value) {
		setValue(CHECKSUM_ID, 0, value, 65535);
	}

	/**
	 * Padding
	 *
	 * @param value the value
	 */
	public void setPad(Byte value) {
		setValue(PAD_ID, 0, value, 65535);
	}

	/**
	 * Timestamp.
	 *
	 * @return DateTime
	 */
	public DateTime2 getTimestamp() {
		return toDateTime(getLongValueAt(TIMESTAMP_ID, 0, 65535));
	}

	/**
	 * Glucose valid period
	 *
	 * @return GlucosePeriod
	 */
	public GlucosePeriod getPeriod() {
		// An absent period returns null here and never reaches fromValue.
		Short value = getShortValue(PERIOD_ID, 0, 65535);
		if (value == null) {
      return null;
    }
		return GlucosePeriod.fromValue(value);
	}

	/**
	 * Time spent in the period
	 *
	 * @return days as int
	 */
	public Integer getDurationRaw() {
		// This reads index 1, the daily_duration subfield. The value at index 65535 comes from
		// getDurationPlain.
		return getIntegerValue(DURATION_ID, 0, 1);
	}

	/**
	 * Time spent in the period
	 *
	 * @return months as int
	 */
	public Integer getDurationMillis() {
		// Index 3 is the monthly_duration subfield.
		return getIntegerValue(DURATION_ID, 0, 3);
	}

	/**
	 * Time spent in the period
	 *
	 * @return weeks as int
	 */
	public Integer getDurationCentis() {
		// Index 2 is the weekly_duration subfield.
		return getIntegerValue(DURATION_ID, 0, 2);
	}

	/**
	 * Time spent in the period
	 *
	 * @return hours as int
	 */
	public Integer getDurationFlags() {
		// Index 0 is the hourly_duration subfield.
		return getIntegerValue(DURATION_ID, 0, 0);
	}

	/**
	 * Time spent in the period
	 *
	 * @return raw value as int
	 */
	public Integer getDurationPlain() {
		return getIntegerValue(DURATION_ID, 0, 65535);
	}

	/**
	 * Mean concentration of glucose in the period
	 *
	 * @return mg
	 */
	public Integer getConcentration() {
		return getIntegerValue(CONCENTRATION_ID, 0, 65535);
	}

	/**
	 * Calories consumed in the period
	 *
	 * @return profileCalories
	 */
	public Integer getCarbIntake() {
		return getIntegerValue(CARB_INTAKE_ID, 0, 65535);
	}

	/**
	 * Calories burned in the period
	 *
	 * @return profileCalories
	 */
	public Integer getCalorieExpenditure() {
		return getIntegerValue(CALORIE_EXPENDITURE_ID, 0, 65535);
	}

	/**
	 * Amount of rapid acting medication administered for the period
	 *
	 * @return units
	 */
	public Integer getMedicationRapid() {
		return getIntegerValue(MEDICATION_RAPID_ID, 0, 65535);
	}

	/**
	 * Amount of short acting medication administered for the period
	 *
	 * @return units
	 */
	public Integer getMedicationShort() {
		return getIntegerValue(MEDICATION_SHORT_ID, 0, 65535);
	}

	/**
	 * Amount of intermediate acting medication administered for the period
	 *
	 * @return units
	 */
	public Integer getMedicationIntermed() {
		return getIntegerValue(MEDICATION_INTERMED_ID, 0, 65535);
	}

	/**
	 * Amount of long acting medication administered for the period
	 *
	 * @return units
	 */
	public Integer getMedicationLong() {
		return getIntegerValue(MEDICATION_LONG_ID, 0, 65535);
	}

	/**
	 * Amount of mix variety medication administered for the period
	 *
	 * @return units
	 */
	public Integer getMedicationMix() {
		return getIntegerValue(MEDICATION_MIX_ID, 0, 65535);
	}

	/**
	 * A checksum of the contents of this summary
	 *
	 * @return checksum
	 */
	public Short getChecksum() {
		return getShortValue(CHECKSUM_ID, 0, 65535);
	}

	/**
	 * Padding
	 *
	 * @return pad
	 */
	public Byte getPad() {
		return getByteValueAt(PAD_ID, 0, 65535);
	}
}
