/*
 * Lists data field layouts with their short codes and converts codes back to constants, falling
 * back to INVALID.
 */
package com.garmin.health;

public enum DataFieldLayout2 {
	/**
	 * Codes run from 0 to 27 without gaps, and INVALID sits apart at 255.
	 */
	NONE((short) 0),
	WEEKDAY_DAY_RIGHT((short) 1),
	DAY_MONTH_RIGHT((short) 2),
	WEEKDAY_DAY_BOTTOM((short) 3),
	DAY_MONTH_BOTTOM((short) 4),
	WEEKDAY_DAY_RIGHT_SUN_MOON_LEFT((short) 5),
	DAY_MONTH_RIGHT_SUN_MOON_LEFT((short) 6),
	WEEKDAY_DAY_BOTTOM_SUN_MOON_TOP((short) 7),
	DAY_MONTH_BOTTOM_SUN_MOON_TOP((short) 8),
	WEEKDAY_DAY_BOTTOM_SUN_MOON_BOTTOM((short) 9),
	DAY_MONTH_BOTTOM_SUN_MOON_BOTTOM((short) 10),
	UTC_TIME_RIGHT((short) 11),
	UTC_DAY_MONTH((short) 12),
	UTC_WEEKDAY_DAY((short) 13),
	GENERIC_1((short) 14),
	GENERIC_2((short) 15),
	GENERIC_3((short) 16),
	GENERIC_4((short) 17),
	GENERIC_5((short) 18),
	GENERIC_6((short) 19),
	GENERIC_7((short) 20),
	GENERIC_8((short) 21),
	GENERIC_9((short) 22),
	GENERIC_10((short) 23),
	GENERIC_11((short) 24),
	GENERIC_12((short) 25),
	GENERIC_13((short) 26),
	GENERIC_14((short) 27),
	INVALID((short) 255);

	protected short value;

	DataFieldLayout2(short value) {
		this.value = value;
	}

	/**
	 * Does a linear scan over all constants, comparing getValue(). For example, 14 gives
	 * GENERIC_1, 28 matches nothing and gives INVALID, and 255 matches INVALID directly. A null
	 * value throws NullPointerException when it is unboxed.
	 */
	public static DataFieldLayout2 fromValue(Short value) {
		DataFieldLayout2[] array = DataFieldLayout2.values();
		for (DataFieldLayout2 type : array){
			if (value.shortValue() == type.getValue()) {
				return type;
			}
		}
		return DataFieldLayout2.INVALID;
	}

	public static String nameOf(DataFieldLayout2 type) {
		return type.name();
	}

	/**
	 * @return this enum's value
	 */
	public short getValue() {
		return this.value;
	}
}
