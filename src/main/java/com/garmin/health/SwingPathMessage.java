package com.garmin.health;

/**
 * Represents the swing path message.
 */

public class SwingPathMessage extends FitMessage
{
	public static final int TIMESTAMP_FIELD = 253;
	public static final int QX_FIELD = 0;
	public static final int QY_FIELD = 1;
	public static final int QZ_FIELD = 2;
	public static final int QS_FIELD = 3;
	public static final int SX_FIELD = 4;
	public static final int SY_FIELD = 5;
	public static final int SZ_FIELD = 6;
	public static final int CHECKSUM_FIELD = 252;
	public static final int PAD_FIELD = 251;

	/**
	 * Field layout shared by swing path messages, global message number 172.
	 */
	protected static final FitMessage swingPathType = new FitMessage("swing_path", 172);

	static
	{
		swingPathType.addField(new FieldDefinition("timestamp", TIMESTAMP_FIELD, 134, 1.0, 0.0, "s", false, FitProfile.FieldType.DATE_TIME));
		// Quaternion components use scale 10000 on SINT16, so 0.7071 is stored as 7071 and the
		// range is about ±3.2767.
		swingPathType.addField(new FieldDefinition("qx", QX_FIELD, 131, 10000.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		swingPathType.addField(new FieldDefinition("qy", QY_FIELD, 131, 10000.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		swingPathType.addField(new FieldDefinition("qz", QZ_FIELD, 131, 10000.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		swingPathType.addField(new FieldDefinition("qs", QS_FIELD, 131, 10000.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		// The s components use scale 10 on SINT16, so 12.3 is stored as 123 and the range is about
		// ±3276.7.
		swingPathType.addField(new FieldDefinition("sx", SX_FIELD, 131, 10.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		swingPathType.addField(new FieldDefinition("sy", SY_FIELD, 131, 10.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		swingPathType.addField(new FieldDefinition("sz", SZ_FIELD, 131, 10.0, 0.0, "", false, FitProfile.FieldType.SINT16));
		swingPathType.addField(new FieldDefinition("checksum", CHECKSUM_FIELD, 2, 1.0, 0.0, "", false, FitProfile.FieldType.CHECKSUM));
		swingPathType.addField(new FieldDefinition("pad", PAD_FIELD, 13, 1.0, 0.0, "", false, FitProfile.FieldType.BYTE));
	}

	/**
	 * Sets the timestamp value.
	 *
	 * @param newValue   the new value
	 */

	public void setTimestamp(com.garmin.health.DateTime2 newValue) {
		// Stores the timestamp as seconds from DateTime2.getTimestamp(); a null argument throws.
		setValue(TIMESTAMP_FIELD, 0, newValue.getTimestamp(), 65535);
	}

	/**
	 * Returns the timestamp value.
	 *
	 * @return the timestamp value
	 */

	public com.garmin.health.DateTime2 getTimestamp()
	{
		// The raw seconds are converted back with toDate.
		Long seconds = getLongValueAt(TIMESTAMP_FIELD, 0, 65535);
		return toDate(seconds);
	}

	/**
	 * Constructor that creates a blank Swing Path message.
	 */

	public SwingPathMessage()
	{
		// Builds a blank message from the registered type 172, whose fields start unset.
		super(MessageTypes2.createMessage(172));
	}

	/**
	 * Constructor
	 *
	 * @param message The base message
	 */

	public SwingPathMessage(FitMessage message)
	{
		super(message);
	}

	/**
	 * Set quaternion X
	 * @param qx the quaternion x
	 */
	public void setQx(Float qx)
	{
		// Values outside the scaled SINT16 range cannot be represented.
		setValue(QX_FIELD, 0, qx, 65535);
	}

	/**
	 * Set quaternion Y
	 * @param qy the quaternion Y
	 */
	public void setQy(Float qy)
	{
		setValue(QY_FIELD, 0, qy, 65535);
	}

	/**
	 * Set quaternion Z
	 * @param qz the quaternion Z
	 */
	public void setQz(Float qz)
	{
		setValue(QZ_FIELD, 0, qz, 65535);
	}

	/**
	 * Set quaternion S
	 * @param qs the quaternion S
	 */
	public void setQs(Float qs)
	{
		setValue(QS_FIELD, 0, qs, 65535);
	}

	/**
	 * Set sx value
	 * @param sx the sx value
	 */
	public void setSx(Float sx)
	{
		// The s values keep one decimal place because of the scale of 10.
		setValue(SX_FIELD, 0, sx, 65535);
	}

	/**
	 * Set sy value
	 * @param sy the sy value
	 */
	public void setSy(Float sy)
	{
		setValue(SY_FIELD, 0, sy, 65535);
	}

	/**
	 * Set sz value
	 * @param sz the sz value
	 */
	public void setSz(Float sz)
	{
		setValue(SZ_FIELD, 0, sz, 65535);
	}

	/**
	 * Get the CheckSum value
	 * @return the CheckSum value
	 */
	public Short getChecksum()
	{
		return getShortValue(CHECKSUM_FIELD, 0, 65535);
	}

	/**
	 * Set checksum value
	 * @param checksum the checksum value
	 */
	public void setChecksum(Short checksum)
	{
		setValue(CHECKSUM_FIELD, 0, checksum, 65535);
	}

	/**
	 * Get the pad value
	 * @return the pad value
	 */
	public Byte getPad()
	{
		return getByteValueAt(PAD_FIELD, 0, 65535);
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
	 * Get quaternion X
	 * @return the quaternion X
	 */
	public Float getQx()
	{
		return getFloatValue(QX_FIELD, 0, 65535);
	}

	/**
	 * Get quaternion Y
	 * @return the quaternion Y
	 */
	public Float getQy()
	{
		return getFloatValue(QY_FIELD, 0, 65535);
	}

	/**
	 * Get quaternion Z
	 * @return the quaternion Z
	 */
	public Float getQz()
	{
		return getFloatValue(QZ_FIELD, 0, 65535);
	}

	/**
	 * Get quaternion S
	 * @return the quaternion S
	 */
	public Float getQs()
	{
		return getFloatValue(QS_FIELD, 0, 65535);
	}

	/**
	 * Get sx value
	 * @return the sx value
	 */
	public Float getSx()
	{
		return getFloatValue(SX_FIELD, 0, 65535);
	}

	/**
	 * Get sy value
	 * @return the sy value
	 */
	public Float getSy()
	{
		return getFloatValue(SY_FIELD, 0, 65535);
	}

	/**
	 * Get sz value
	 * @return the sz value
	 */
	public Float getSz()
	{
		return getFloatValue(SZ_FIELD, 0, 65535);
	}
}
