/*
 * Enum of wrist modes with codes 0 to 3 plus INVALID (255); fromValue scans the constants and
 * returns INVALID for an unmatched code.
 */
package com.garmin.health;

public enum WristMode {

	OFF_WRIST((short) 0), SPOT_CHECK((short) 1), CONTINUOUS_CHECK((short) 2), PERIODIC((short) 3),

	INVALID((short) 255), ;

	protected short value;

	WristMode(short value) {
		this.value = value;
	}

	public static WristMode fromValue(Short value) {
		for (WristMode type : WristMode.values()) {
			if (value.shortValue() == type.value) {
				return type;
			}
		}

		return INVALID;
	}

	public static String nameOf(WristMode value) {
		return value.name();
	}

	public short getValue() {
		return value;
	}

}
