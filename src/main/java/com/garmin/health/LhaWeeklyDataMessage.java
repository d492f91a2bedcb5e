package com.garmin.health;

import com.garmin.health.FitProfile.FieldType;

/**
 * LHA weekly data
 */
public class LhaWeeklyDataMessage extends FitMessage {
	/**
	 * Field numbers. The timestamp field is number 253, but its constant is named timestamp2.
	 */
	public static final int messageIndex = 254;
	public static final int timestamp2 = 253;
	public static final int hrMin = 0;
	public static final int hrMinReliability = 1;
	public static final int lnrmssdAverageSleep = 2;
	public static final int lnrmssdVarianceSleep = 3;
	public static final int resultCountSleep = 4;
	public static final int hrMaxGeneric = 5;
	public static final int hrMaxGenericReliability = 6;
	public static final int hrMaxCycling = 7;
	public static final int hrMaxCyclingReliability = 8;
	public static final int checksum = 252;
	public static final int pad = 251;
	/**
	 * Field map for message number 385, built once when the class loads. Every measurement field
	 * is FLOAT32.
	 */
	protected static final FitMessage fieldMap;

	static
	{
		fieldMap = new FitMessage("fbt_lha_weekly_data", 385);
		fieldMap.addField(new FieldDefinition("message_index", 254, 132, 1.0, 0.0, "", false, FieldType.MESSAGE_INDEX));
		fieldMap.addField(new FieldDefinition("timestamp", 253, 134, 1.0, 0.0, "", false, FieldType.DATE_TIME));
		fieldMap.addField(new FieldDefinition("hr_min", 0, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("hr_min_reliability", 1, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("lnrmssd_average_sleep", 2, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("lnrmssd_variance_sleep", 3, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("result_count_sleep", 4, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("hr_max_generic", 5, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("hr_max_generic_reliability", 6, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("hr_max_cycling", 7, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("hr_max_cycling_reliability", 8, 136, 1.0, 0.0, "", false, FieldType.FLOAT32));
		fieldMap.addField(new FieldDefinition("checksum", 252, 2, 1.0, 0.0, "", false, FieldType.CHECKSUM));
		fieldMap.addField(new FieldDefinition("pad", 251, 13, 1.0, 0.0, "", false, FieldType.BYTE));
	}

	/**
	 * Constructs an empty LhaWeeklyDataMessage
	 */
	public LhaWeeklyDataMessage() {
		// Uses the same message number, 385, as the field map.
		super(MessageTypes2.create(385));
	}

	/**
	 * Sets the message index
	 *
	 * Legal values: whatever is in the message
	 */
	public void setMessageIndex(Integer messageIndex) {
		// Message index is field 254 and is kept as an Integer, not a Float.
		setValue(254, 0, messageIndex, 65535);
	}

	/**
	 * Sets the HR max cycling reliability
	 *
	 * Legal values: whatever is in the message
	 */
	public void setHrMaxCyclingReliability(Float hrMaxCyclingReliability) {
		// Reliability values are stored as Float, like the measurements they belong to.
		setValue(8, 0, hrMaxCyclingReliability, 65535);
	}

	/**
	 * Sets the HR max generic
	 *
	 * Legal values: whatever is in the message
	 */
	public void setHrMaxGeneric(Float hrMaxGeneric) {
		setValue(5, 0, hrMaxGeneric, 65535);
	}

	/**
	 * Sets the HR max generic reliability
	 *
	 * Legal values: whatever is in the message
	 */
	public void setHrMaxGenericReliability(Float hrMaxGenericReliability) {
		setValue(6, 0, hrMaxGenericReliability, 65535);
	}

	/**
	 * Sets the HR min
	 *
	 * Legal values: whatever is in the message
	 */
	public void setHrMin(Float hrMin) {
		// A null argument is passed straight on to setValue.
		setValue(0, 0, hrMin, 65535);
	}

	/**
	 * Sets the HR min reliability
	 *
	 * Legal values: whatever is in the message
	 */
	public void setHrMinReliability(Float hrMinReliability) {
		setValue(1, 0, hrMinReliability, 65535);
	}

	/**
	 * Sets the lnrmssd average sleep
	 *
	 * Legal values: whatever is in the message
	 */
	public void setLnrmssdAverageSleep(Float lnrmssdAverageSleep) {
		setValue(2, 0, lnrmssdAverageSleep, 65535);
	}

	/**
	 * Gets the value of the timestamp field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the timestamp field
	 */
	public DateTime2 getTimestamp() {
		// Reads the raw long at index 0 of field 253 and converts it with toDate.
		return toDate(getLongValueAt(253, 0, 65535));
	}

	/**
	 * Sets the lnrmssd variance sleep
	 *
	 * Legal values: whatever is in the message
	 */
	public void setLnrmssdVarianceSleep(Float lnrmssdVarianceSleep) {
		setValue(3, 0, lnrmssdVarianceSleep, 65535);
	}

	/**
	 * Sets the result count sleep
	 *
	 * Legal values: whatever is in the message
	 */
	public void setResultCountSleep(Float resultCountSleep) {
		// A Float even though it is a count, because the field is declared FLOAT32.
		setValue(4, 0, resultCountSleep, 65535);
	}

	/**
	 * Gets the value of the checksum field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the checksum field
	 */
	public Short getChecksum() {
		return getShortValue(252, 0, 65535);
	}

	/**
	 * Gets the value of the HR max cycling field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the HR max cycling field
	 */
	public Float getHrMaxCycling() {
		return getFloatValue(7, 0, 65535);
	}

	/**
	 * Gets the value of the HR max cycling reliability field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the HR max cycling reliability field
	 */
	public Float getHrMaxCyclingReliability() {
		return getFloatValue(8, 0, 65535);
	}

	/**
	 * Gets the value of the HR max generic field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the HR max generic field
	 */
	public Float getHrMaxGeneric() {
		return getFloatValue(5, 0, 65535);
	}

	/**
	 * Gets the value of the HR max generic reliability field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the HR max generic reliability field
	 */
	public Float getHrMaxGenericReliability() {
		return getFloatValue(6, 0, 65535);
	}

	/**
	 * Gets the value of the HR min field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the HR min field
	 */
	public Float getHrMin() {
		return getFloatValue(0, 0, 65535);
	}

	/**
	 * Gets the value of the HR min reliability field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the HR min reliability field
	 */
	public Float getHrMinReliability() {
		return getFloatValue(1, 0, 65535);
	}

	/**
	 * Gets the value of the lnrmssd average sleep field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the lnrmssd average sleep field
	 */
	public Float getLnrmssdAverageSleep() {
		return getFloatValue(2, 0, 65535);
	}

	/**
	 * Gets the value of the lnrmssd variance sleep field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the lnrmssd variance sleep field
	 */
	public Float getLnrmssdVarianceSleep() {
		return getFloatValue(3, 0, 65535);
	}

	/**
	 * Gets the value of the message index field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the message index field
	 */
	public Integer getMessageIndex() {
		// Field 254, read at index 0 as an Integer.
		return getIntegerValue(254, 0, 65535);
	}

	/**
	 * Gets the value of the pad field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the pad field
	 */
	public Byte getPad() {
		return getByteValueAt(251, 0, 65535);
	}

	/**
	 * Gets the value of the result count sleep field.
	 *
	 * Legal values: whatever is in the message
	 *
	 * @return the value of the result count sleep field
	 */
	public Float getResultCountSleep() {
		return getFloatValue(4, 0, 65535);
	}

	/**
	 * Constructs an LhaWeeklyDataMessage from the given FitMessage
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param message populated FitMessage
	 */
	public LhaWeeklyDataMessage(FitMessage message) {
		// Wraps an already populated message instead of creating an empty one.
		super(message);
	}

	/**
	 * Sets the timestamp
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param timestamp Sets timestamp
	 */
	public void setTimestamp(DateTime2 timestamp) {
		// Stores the raw value from getTimestamp. A null timestamp throws NullPointerException.
		setValue(253, 0, timestamp.getTimestamp(), 65535);
	}

	/**
	 * Set the checksum
	 *
	 * @param checksum Sets checksum
	 */
	public void setChecksum(Short checksum) {
		setValue(252, 0, checksum, 65535);
	}

	/**
	 * Sets the HR max cycling
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param hrMaxCycling Sets hrMaxCycling
	 */
	public void setHrMaxCycling(Float hrMaxCycling) {
		setValue(7, 0, hrMaxCycling, 65535);
	}

	/**
	 * Sets the pad
	 *
	 * Legal values: whatever is in the message
	 *
	 * @param pad Sets pad
	 */
	public void setPad(Byte pad) {
		// Pad is field 251, stored at index 0.
		setValue(251, 0, pad, 65535);
	}
}
