/*
 * Enum of speed and cadence types with short codes; fromValue maps a code to its constant, or
 * INVALID if none matches.
 */
package com.garmin.health;

/**
 * Speed type (info) 0 -> SPEED 1 -> CADENCE 255 -> INVALID
 */
public enum SpeedCadenceType {
	SPEED((short) 0), CADENCE((short) 1), INVALID((short) 255), ;

	protected short value;

	SpeedCadenceType(short value) {
		this.value = value;
	}

	public static SpeedCadenceType fromValue(Short value) {
		for (SpeedCadenceType type : SpeedCadenceType.values()) {
			// Unboxing makes a null code throw NullPointerException.
			if (value.shortValue() == type.value) {
				return type;
			}
		}

		return INVALID;
	}

	public static String nameOf(SpeedCadenceType value) {
		return value.name();
	}

	public short getValue() {
		return value;
	}

}
