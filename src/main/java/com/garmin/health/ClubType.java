package com.garmin.health;

/**
 * ClubType enum
 */
public enum ClubType {
	/**
	 * unknown
	 */
	UNKNOWN((short) 0),
	/**
	 * driver
	 */
	DRIVER((short) 1),
	/**
	 * 3_wood
	 */
	WOOD_3((short) 2),
	/**
	 * 5_wood
	 */
	WOOD_5((short) 3),
	/**
	 * 1_hybrid
	 */
	HYBRID_1((short) 4),
	/**
	 * 2_hybrid
	 */
	HYBRID_2((short) 5),
	/**
	 * 3_hybrid
	 */
	HYBRID_3((short) 6),
	/**
	 * 4_hybrid
	 */
	HYBRID_4((short) 7),
	/**
	 * 5_hybrid
	 */
	HYBRID_5((short) 8),
	/**
	 * 6_hybrid
	 */
	HYBRID_6((short) 9),
	/**
	 * 1_iron
	 */
	IRON_1((short) 10),
	/**
	 * 2_iron
	 */
	IRON_2((short) 11),
	/**
	 * 3_iron
	 */
	IRON_3((short) 12),
	/**
	 * 4_iron
	 */
	IRON_4((short) 13),
	/**
	 * 5_iron
	 */
	IRON_5((short) 14),
	/**
	 * 6_iron
	 */
	IRON_6((short) 15),
	/**
	 * 7_iron
	 */
	IRON_7((short) 16),
	/**
	 * 8_iron
	 */
	IRON_8((short) 17),
	/**
	 * 9_iron
	 */
	IRON_9((short) 18),
	/**
	 * pitching_wedge
	 */
	PITCHING_WEDGE((short) 19),
	/**
	 * gap_wedge__approach_wedge
	 */
	GAP_WEDGE_APPROACH_WEDGE((short) 20),
	/**
	 * sand_wedge
	 */
	SAND_WEDGE((short) 21),
	/**
	 * lob_wedge
	 */
	LOB_WEDGE((short) 22),
	/**
	 * putter
	 */
	PUTTER((short) 23),
	/**
	 * 2_wood
	 */
	WOOD_2((short) 24),
	/**
	 * 4_wood
	 */
	WOOD_4((short) 25),
	/**
	 * 7_wood
	 */
	WOOD_7((short) 26),
	/**
	 * 9_wood
	 */
	WOOD_9((short) 27),
	/**
	 * 11_wood
	 */
	WOOD_11((short) 28),
	/**
	 * 13_wood
	 */
	WOOD_13((short) 29),
	/**
	 * 15_wood
	 */
	WOOD_15((short) 30),
	/**
	 * 17_wood
	 */
	WOOD_17((short) 31),
	/**
	 * 19_wood
	 */
	WOOD_19((short) 32),
	/**
	 * 21_wood
	 */
	WOOD_21((short) 33),
	/**
	 * 23_wood
	 */
	WOOD_23((short) 34),
	/**
	 * 25_wood
	 */
	WOOD_25((short) 35),
	/**
	 * 7_hybrid
	 */
	HYBRID_7((short) 36),
	/**
	 * 8_hybrid
	 */
	HYBRID_8((short) 37),
	/**
	 * 9_hybrid
	 */
	HYBRID_9((short) 38),
	/**
	 * pw_hybrid
	 */
	HYBRID_PW((short) 39),
	/**
	 * gw_hybrid
	 */
	HYBRID_GW((short) 40),
	/**
	 * sw_hybrid
	 */
	HYBRID_SW((short) 41),
	/**
	 * lw_hybrid
	 */
	HYBRID_LW((short) 42),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
/**
 * The codes are numbered 0 to 42 without gaps, but not grouped by club. For example, WOOD_2 is 24
 * while WOOD_3 is 2, and HYBRID_7 is 36. Sorting constants by code therefore does not group
 * related clubs. INVALID has code 255 but ordinal 43.
 */
;
	/**
	 * {@link ClubType} as short
	 */
	protected short value;

	/**
	 * Creates {@link ClubType} from short
	 *
	 * @param value enum value
	 */
	private ClubType(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link ClubType}
	 *
	 * @param value the short value
	 * @return The matching {@link ClubType}, otherwise {@link ClubType#INVALID}
	 */
	public static ClubType fromValue(Short value) {
		for (final ClubType type : ClubType.values()) {
			// The argument is unboxed for the comparison, so null throws NullPointerException. Any
			// code not listed, such as 43, returns INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link ClubType} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(ClubType value) {
		// A null argument throws NullPointerException.
		return value.name();
	}

	/**
	 * Gets the short value of {@link ClubType}
	 *
	 * @return short
	 */
	public short getValue() {
		return value;
	}
}
