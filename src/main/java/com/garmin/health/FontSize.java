package com.garmin.health;

/**
 * FontSize enum
 */
public enum FontSize {
	/**
	 * 410
	 */
	_410((short) 0),
	/**
	 * 32
	 */
	_32((short) 1),
	/**
	 * 28
	 */
	_28((short) 2),
	/**
	 * 24
	 */
	_24((short) 3),
	/**
	 * 20
	 */
	_20((short) 4),
	/**
	 * 16
	 */
	_16((short) 5),
	/**
	 * 12
	 */
	_12((short) 6),
	/**
	 * 10
	 */
	_10((short) 7),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
	/**
	 * Codes 0 to 7 match the ordinals, but INVALID has ordinal 8 and code 255. Store and compare
	 * getValue(), not ordinal().
	 */
	;
	/**
	 * {@link FontSize} as short
	 */
	protected short value;

	/**
	 * Creates {@link FontSize} from short
	 *
	 * @param value enum value
	 */
	private FontSize(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link FontSize}
	 *
	 * @param value the short value
	 * @return The matching {@link FontSize}, otherwise {@link FontSize#INVALID}
	 */
	public static FontSize fromValue(Short value) {
		for (final FontSize type : FontSize.values()) {
			// The Short argument is unboxed for this comparison, so a null argument throws
			// NullPointerException. A code that matches no constant returns INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link FontSize} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(FontSize value) {
		// A null argument throws NullPointerException.
		return value.name();
	}

	/**
	 * Gets the short value of {@link FontSize}
	 *
	 * @return short
	 */
	public short getValue() {
		return value;
	}
}
