package com.garmin.health;

/**
 * Represents the HRV message.
 */

public class HrvMessage extends FitMessage
{
	public static final int TIME_FIELD = 0;
	public static final int CHECKSUM_FIELD = 252;
	public static final int PAD_FIELD = 251;

	/**
	 * Field layout shared by HRV messages, global message number 78.
	 */
	protected static final FitMessage HRV_MESSAGE = new FitMessage("hrv", 78);

	static
	{
		// TIME_FIELD
		HRV_MESSAGE.addField(new FieldDefinition("time", TIME_FIELD, 132, 1000.0, 0.0, "s", false, FitProfile.FieldType.UINT16));

		// CHECKSUM_FIELD
		HRV_MESSAGE.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FitProfile.FieldType.CHECKSUM));

		// PAD_FIELD
		HRV_MESSAGE.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FitProfile.FieldType.BYTE));
	}

	/**
	 * Constructor
	 */

	public HrvMessage()
	{
		super(MessageTypes2.createMessage(78));
	}

	/**
	 * Constructor
	 */

	public HrvMessage(FitMessage message)
	{
		super(message);
	}

	/**
	 * Set time
	 * @param time the time of the HRV value [s]
	 * @param index value index
	 */
	public void setTime(int index, Float time)
	{
		// The index selects one entry in the time array, since a message can hold several values.
		setValue(TIME_FIELD, index, time, 65535);
	}

	/**
	 * Set check sum value
	 * @param checksum the checksum value
	 */
	public void setChecksum(Short checksum)
	{
		setValue(CHECKSUM_FIELD, 0, checksum, 65535);
	}

	/**
	 * Get the checksum value
	 * @return the checksum value
	 */
	public Short getChecksum()
	{
		return getShortValue(CHECKSUM_FIELD, 0, 65535);
	}

	/**
	 * Get the number of HRV time values in this message.
	 *
	 * @return the number of HRV time values in this message
	 */
	public int getTime()
	{
		// Returns how many time values are stored, not a time, despite the name.
		return getCount(TIME_FIELD, 65535);
	}

	/**
	 * Get the HRV time at the specified index.
	 *
	 * @param index The index of the time to return. This should be
	 * a non-negative number that is less than the value of getTime().
	 *
	 * @return the HRV time at the specified index.
	 */
	public Float getTimeAt(int index)
	{
		// The index must be non-negative and below getTime().
		return getFloatValue(TIME_FIELD, index, 65535);
	}

	/**
	 * Get the array of HRV time values in this message.
	 *
	 * @return an array of HRV time values in this message.
	 */
	public Float[] getTimeArray()
	{
		return getFloatArray(TIME_FIELD, 65535);
	}

	/**
	 * Set pad value
	 * @param pad the pad value
	 */
	public void setPad(Byte pad)
	{
		setValue(PAD_FIELD, 0, pad, 65535);
	}

	/**
	 * Get the pad value
	 * @return the pad value
	 */
	public Byte getPad()
	{
		return getByteValueAt(PAD_FIELD, 0, 65535);
	}

}
