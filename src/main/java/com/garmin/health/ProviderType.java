package com.garmin.health;

/**
 * ProviderType enum
 */
public enum ProviderType {
	CLOUD_GARMIN((short) 0),
	EMBEDDED_FIRSTBEAT((short) 1),
	EMBEDDED_GARMIN((short) 2),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
	/**
	 * CLOUD_GARMIN through EMBEDDED_GARMIN hold codes 0 to 2. INVALID holds 255, not its ordinal
	 * 3.
	 */
	;
	/**
	 * {@link ProviderType} as short
	 */
	protected short value;

	/**
	 * Creates {@link ProviderType} from short
	 *
	 * @param value enum value
	 */
	private ProviderType(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link ProviderType}
	 *
	 * @param value the short value
	 * @return The matching {@link ProviderType}, otherwise {@link ProviderType#INVALID}
	 */
	public static ProviderType fromValue(Short value) {
		for (final ProviderType type : ProviderType.values()) {
			// The argument is unboxed when compared, so null throws NullPointerException. Any code
			// other than 0, 1, 2 or 255 returns INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link ProviderType} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(ProviderType value) {
		return value.name();
	}

	/**
	 * Gets the short value of {@link ProviderType}
	 *
	 * @return short
	 */
	public short getValue() {
		return value;
	}
}
