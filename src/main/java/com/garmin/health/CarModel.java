package com.garmin.health;

/**
 * The enum car_model
 */

public enum CarModel {
    /**
     * Field = CREST
     */
    CREST( (short) 0),

    /**
     * Field = LETTERING
     */
    LETTERING( (short) 1),

    /**
     * Field = M911
     */
    M911( (short) 2),

    /**
     * Field = MACAN
     */
    MACAN( (short) 3),

    /**
     * Field = CAYMAN
     */
    CAYMAN( (short) 4),

    /**
     * Field = BOXSTER
     */
    BOXSTER( (short) 5),

    /**
     * Field = M911_SPEEDSTER
     */
    M911_SPEEDSTER( (short) 6),

    /**
     * Field = M718
     */
    M718( (short) 7),

    /**
     * Field = CAYENNE
     */
    CAYENNE( (short) 8),

    /**
     * Field = M911_TARGA
     */
    M911_TARGA( (short) 9),

    /**
     * Field = PANAMERA
     */
    PANAMERA( (short) 10),

    /**
     * Field = TAYCAN
     */
    TAYCAN( (short) 11),

    /**
     * Field = M918_SYPDER
     */
    M918_SYPDER( (short) 12),

    /**
     * Field = M911_R
     */
    M911_R( (short) 13),

    /**
     * Field = INVALID
     */
    INVALID( (short) 255);

	/**
	 * The numeric code for each constant. fromCode compares against it, so each code must stay
	 * unique.
	 */
	protected short code;

    private CarModel(short code) {
        this.code = code;
    }

    public short getCode() {
        return this.code;
    }

	/**
	 * Scans all constants in order. An unmatched code returns INVALID rather than null. A null
	 * value throws NullPointerException when it is unboxed in the == comparison.
	 */
	public static CarModel fromCode(final Short value) {
        for (CarModel field : CarModel.values()) {
            if (value == field.getCode()) {
                return field;
            }
        }

        return CarModel.INVALID;
    }

	/**
	 * value must not be null, because name() is called on it.
	 */
	public static String nameOf(CarModel value)
	{
		return value.name();
	}
}
