package com.garmin.health;

/**
 * RestType enum
 */
public enum RestType {
	/**
	 * pause
	 */
	PAUSE((short) 0),
	/**
	 * rest
	 */
	REST((short) 1),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
	/**
	 * Only two real codes exist, plus INVALID, whose ordinal 2 differs from its code 255.
	 */
	;
	/**
	 * {@link RestType} as short
	 */
	protected short value;

	/**
	 * Creates {@link RestType} from short
	 *
	 * @param value enum value
	 */
	private RestType(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link RestType}
	 *
	 * @param value the short value
	 * @return The matching {@link RestType}, otherwise {@link RestType#INVALID}
	 */
	public static RestType fromValue(Short value) {
		for (final RestType type : RestType.values()) {
			// A null Short is unboxed here and throws NullPointerException. Unknown codes return
			// INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link RestType} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(RestType value) {
		return value.name();
	}

	/**
	 * Gets the short value of {@link RestType}
	 *
	 * @return short
	 */
	public short getValue() {
		return value;
	}
}
