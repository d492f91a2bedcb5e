package com.garmin.health;

/**
 * IntensityLevel enum
 */
public enum IntensityLevel {
	/**
	 * none
	 */
	NONE((short) 0),
	/**
	 * low
	 */
	LOW((short) 1),
	/**
	 * optimal
	 */
	OPTIMAL((short) 2),
	/**
	 * high
	 */
	HIGH((short) 3),
	/**
	 * very high
	 */
	VERY_HIGH((short) 4),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
	/**
	 * INVALID has code 255 but ordinal 5. Persist getValue() rather than ordinal().
	 */
	;
	/**
	 * {@link IntensityLevel} as short
	 */
	protected short value;

	/**
	 * Creates {@link IntensityLevel} from short
	 *
	 * @param value enum value
	 */
	private IntensityLevel(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link IntensityLevel}
	 *
	 * @param value the short value
	 * @return The matching {@link IntensityLevel}, otherwise {@link IntensityLevel#INVALID}
	 */
	public static IntensityLevel fromValue(Short value) {
		for (final IntensityLevel type : IntensityLevel.values()) {
			// The Short argument is unboxed here, so null throws NullPointerException. A code
			// outside 0 to 4 and 255 returns INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link IntensityLevel} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(IntensityLevel value) {
		// A null argument throws NullPointerException.
		return value.name();
	}

	/**
	 * Gets the short value of {@link IntensityLevel}
	 *
	 * @return short
	 */
	public short getValue() {
		return value;
	}
}
