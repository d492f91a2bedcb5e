/*
 * Feedback levels NONE through FEEDBACK_5, keyed by codes 0 to 5, plus INVALID at 255.
 */
package com.garmin.health;

public enum FeedbackLevel {
	NONE((short) 0),
	FEEDBACK_1((short) 1),
	FEEDBACK_2((short) 2),
	FEEDBACK_3((short) 3),
	FEEDBACK_4((short) 4),
	FEEDBACK_5((short) 5),
	INVALID((short) 255);

	protected short value;

	FeedbackLevel(short value) {
		this.value = value;
	}

	/**
	 * Codes with no match, such as 6, return INVALID rather than null. A null argument throws on
	 * unboxing.
	 */
	public static FeedbackLevel fromValue(Short value) {
		FeedbackLevel[] array = FeedbackLevel.values();
		for (FeedbackLevel type : array){
			if (value.shortValue() == type.getValue()) {
				return type;
			}
		}
		return FeedbackLevel.INVALID;
	}

	public static String nameOf(FeedbackLevel type) {
		return type.name();
	}

	/**
	 * @return this enum's value
	 */
	public short getValue() {
		return this.value;
	}
}
