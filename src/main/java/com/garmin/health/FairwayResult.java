/*
 * Golf fairway results stored as short codes. fromValue scans the constants and returns INVALID
 * for any code with no match: 2 gives IN_FAIRWAY and 4 gives INVALID.
 */
package com.garmin.health;

public enum FairwayResult {
	MISSED_LEFT((short) 0),
	MISSED_RIGHT((short) 1),
	IN_FAIRWAY((short) 2),
	NO_FAIRWAY((short) 3),
	INVALID((short) 255);

	protected short value;

	FairwayResult(short value) {
		this.value = value;
	}

	public static FairwayResult fromValue(Short value) {
		FairwayResult[] array = FairwayResult.values();
		for (FairwayResult type : array){
			if (value.shortValue() == type.getValue()) {
				return type;
			}
		}
		return FairwayResult.INVALID;
	}

	public static String nameOf(FairwayResult type) {
		return type.name();
	}

	/**
	 * @return this enum's value
	 */
	public short getValue() {
		return this.value;
	}
}
