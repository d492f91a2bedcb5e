/*
 * Maps auto sync frequency settings to and from their short codes, with INVALID for unknown codes.
 */
package com.garmin.health;

/**
 * Auto Sync Frequency
 */
public enum AutoSyncFrequency {
	AUTO((short) 0),
	DAILY((short) 1),
	WEEKLY((short) 2),
	NEVER((short) 3),
	INVALID((short) 255);

	protected short value;

	AutoSyncFrequency(short value) {
		this.value = value;
	}

	/**
	 * Scans values() for a matching code: 2 gives WEEKLY and 9 gives INVALID. A null argument
	 * throws when it is unboxed.
	 */
	public static AutoSyncFrequency fromValue(Short value) {
		AutoSyncFrequency[] array = AutoSyncFrequency.values();
		for (AutoSyncFrequency type : array){
			if (value.shortValue() == type.getValue()) {
				return type;
			}
		}
		return AutoSyncFrequency.INVALID;
	}

	public static String nameOf(AutoSyncFrequency type) {
		return type.name();
	}

	/**
	 * @return this enum's value
	 */
	public short getValue() {
		return this.value;
	}
}
