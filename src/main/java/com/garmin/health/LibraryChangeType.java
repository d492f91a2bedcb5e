package com.garmin.health;

/**
 * Indicates the type of change that occurred in the activity library. (Courses, Events, Workouts) 0  ->
 * EVENT_ADDED 1  -> EVENT_UPDATED 2  -> EVENT_DELETED 3  -> COURSE_ADDED 4  -> COURSE_REPLACED 5  ->
 * COURSE_UPDATED 6  -> COURSE_DELETED 7  -> WORKOUT_ADDED 8  -> WORKOUT_REPLACED 9  -> WORKOUT_UPDATED 10
 * -> WORKOUT_DELETED 11 -> IMAGE_ADDED 12 -> IMAGE_REPLACED 13 -> IMAGE_DELETED 255 -> INVALID
 */
public enum LibraryChangeType {

	/**
	 * Codes 0 to 13 run without gaps, and 255 is reserved for INVALID. They are decoded by value,
	 * so existing codes must not change.
	 */
	EVENT_ADDED((short) 0),

	EVENT_UPDATED((short) 1),

	EVENT_DELETED((short) 2),

	COURSE_ADDED((short) 3),

	COURSE_REPLACED((short) 4),

	COURSE_UPDATED((short) 5),

	COURSE_DELETED((short) 6),

	WORKOUT_ADDED((short) 7),

	WORKOUT_REPLACED((short) 8),

	WORKOUT_UPDATED((short) 9),

	WORKOUT_DELETED((short) 10),

	IMAGE_ADDED((short) 11),

	IMAGE_REPLACED((short) 12),

	IMAGE_DELETED((short) 13),

	INVALID((short) 255), ;

	protected short value;

	LibraryChangeType(short value) {
		this.value = value;
	}

	/**
	 * Linear scan over all constants. Unmatched codes give INVALID, and a null argument throws
	 * when it is unboxed.
	 */
	public static LibraryChangeType fromValue(Short value) {
		for (LibraryChangeType type : LibraryChangeType.values()) {
			if (value.shortValue() == type.value) {
				return type;
			}
		}

		return INVALID;
	}

	public static String nameOf(LibraryChangeType value) {
		return value.name();
	}

	public short getValue() {
		return value;
	}

}
