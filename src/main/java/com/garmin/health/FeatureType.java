/*
 * Names features by short code and converts codes back to constants. Codes 0 to 27 are contiguous,
 * and INVALID uses 255.
 */
package com.garmin.health;

public enum FeatureType {
	TRAIN_WORKOUTS((short) 0),
	TRAIN_INTERVALS((short) 1),
	TRAIN_SEGMENTS((short) 2),
	TRAIN_LT_WORKOUT((short) 3),
	TRAIN_FTP_WORKOUT((short) 4),
	TRAIN_SET_TARGET((short) 5),
	TRAIN_RACE_ACTIVITY((short) 6),
	TRAIN_WORKOUT_CALENDAR((short) 7),
	NAV_FLIGHT_PLANS((short) 8),
	NAV_MAP_POINTS((short) 9),
	NAV_AROUND_ME((short) 10),
	NAV_BACK_TO_START((short) 11),
	NAV_COURSES((short) 12),
	NAV_RTR((short) 13),
	NAV_ACTIVITIES((short) 14),
	NAV_SAVED_LOCATIONS((short) 15),
	NAV_HOT_ZONES((short) 16),
	NAV_MOB((short) 17),
	NAV_SIGNT_N_GO((short) 18),
	NAV_COORDINATES((short) 19),
	NAV_MAP((short) 20),
	TRAIN_PACEPRO_PLANS((short) 21),
	TRAIN_CRITICAL_SWIM_SPEED((short) 22),
	NAV_CYCLING_COURSE((short) 23),
	TRAIN_GRINDING_FITNESS_TEST((short) 24),
	TRAIN_GRINDING_RACE_SIMULATOR((short) 25),
	SAVE_LOCATION((short) 26),
	POWER_GUIDE((short) 27),
	INVALID((short) 255);

	protected short value;

	FeatureType(short value) {
		this.value = value;
	}

	/**
	 * Walks values() in declaration order and returns the first constant whose code equals the
	 * argument. So 21 gives TRAIN_PACEPRO_PLANS and 100 falls through to INVALID. Passing null
	 * throws on unboxing.
	 */
	public static FeatureType fromValue(Short value) {
		FeatureType[] array = FeatureType.values();
		for (FeatureType type : array){
			if (value.shortValue() == type.getValue()) {
				return type;
			}
		}
		return FeatureType.INVALID;
	}

	/**
	 * Returns the constant's Java name, for example NAV_MOB. A null type throws.
	 */
	public static String nameOf(FeatureType type) {
		return type.name();
	}

	/**
	 * @return this enum's value
	 */
	public short getValue() {
		return this.value;
	}
}
