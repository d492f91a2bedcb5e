package com.garmin.health;

/**
 * SessionTrigger enum
 */
public enum SessionTrigger {
	/**
	 * activity_end
	 */
	ACTIVITY_END((short) 0),
	/**
	 * manual
	 */
	MANUAL((short) 1),
	/**
	 * auto_multi_sport
	 */
	AUTO_MULTI_SPORT((short) 2),
	/**
	 * fitness_equipment
	 */
	FITNESS_EQUIPMENT((short) 3),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
	/**
	 * Codes 0 to 3 equal the ordinals. INVALID is the exception, with code 255 and ordinal 4.
	 */
	;
	/**
	 * {@link SessionTrigger} as short
	 */
	protected short value;

	/**
	 * Creates {@link SessionTrigger} from short
	 *
	 * @param value enum value
	 */
	private SessionTrigger(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link SessionTrigger}
	 *
	 * @param value the short value
	 * @return The matching {@link SessionTrigger}, otherwise {@link SessionTrigger#INVALID}
	 */
	public static SessionTrigger fromValue(Short value) {
		for (final SessionTrigger type : SessionTrigger.values()) {
			// The argument is unboxed when compared, so a null Short throws NullPointerException.
			// Any unmatched code returns INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link SessionTrigger} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(SessionTrigger value) {
		// A null argument throws NullPointerException.
		return value.name();
	}

	/**
	 * Gets the short value of {@link SessionTrigger}
	 *
	 * @return short
	 */
	public short getValue() {
		return value;
	}
}
