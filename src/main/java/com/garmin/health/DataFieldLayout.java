package com.garmin.health;

/**
 * DataFieldLayout enum
 */
public enum DataFieldLayout {
	/**
	 * blank
	 */
	BLANK((short) 0),
	/**
	 * four_nums
	 */
	FOUR_NUMS((short) 1),
	/**
	 * all_nums
	 */
	ALL_NUMS((short) 2),
	/**
	 * four_nums_ticks
	 */
	FOUR_NUMS_TICKS((short) 3),
	/**
	 * all_ticks
	 */
	ALL_TICKS((short) 4),
	/**
	 * generic1
	 */
	GENERIC_1((short) 5),
	/**
	 * generic2
	 */
	GENERIC_2((short) 6),
	/**
	 * generic3
	 */
	GENERIC_3((short) 7),
	/**
	 * generic4
	 */
	GENERIC_4((short) 8),
	/**
	 * generic5
	 */
	GENERIC_5((short) 9),
	/**
	 * generic6
	 */
	GENERIC_6((short) 10),
	/**
	 * generic7
	 */
	GENERIC_7((short) 11),
	/**
	 * generic8
	 */
	GENERIC_8((short) 12),
	/**
	 * generic9
	 */
	GENERIC_9((short) 13),
	/**
	 * generic10
	 */
	GENERIC_10((short) 14),
	/**
	 * generic11
	 */
	GENERIC_11((short) 15),
	/**
	 * generic12
	 */
	GENERIC_12((short) 16),
	/**
	 * generic13
	 */
	GENERIC_13((short) 17),
	/**
	 * generic14
	 */
	GENERIC_14((short) 18),
	/**
	 * generic15
	 */
	GENERIC_15((short) 19),
	/**
	 * generic16
	 */
	GENERIC_16((short) 20),
	/**
	 * generic17
	 */
	GENERIC_17((short) 21),
	/**
	 * generic18
	 */
	GENERIC_18((short) 22),
	/**
	 * generic19
	 */
	GENERIC_19((short) 23),
	/**
	 * generic20
	 */
	GENERIC_20((short) 24),
	/**
	 * generic21
	 */
	GENERIC_21((short) 25),
	/**
	 * generic22
	 */
	GENERIC_22((short) 26),
	/**
	 * generic23
	 */
	GENERIC_23((short) 27),
	/**
	 * generic24
	 */
	GENERIC_24((short) 28),
	/**
	 * generic25
	 */
	GENERIC_25((short) 29),
	/**
	 * generic26
	 */
	GENERIC_26((short) 30),
	/**
	 * generic27
	 */
	GENERIC_27((short) 31),
	/**
	 * generic28
	 */
	GENERIC_28((short) 32),
	/**
	 * generic29
	 */
	GENERIC_29((short) 33),
	/**
	 * generic30
	 */
	GENERIC_30((short) 34),
	/**
	 * generic31
	 */
	GENERIC_31((short) 35),
	/**
	 * generic32
	 */
	GENERIC_32((short) 36),
	/**
	 * generic33
	 */
	GENERIC_33((short) 37),
	/**
	 * generic34
	 */
	GENERIC_34((short) 38),
	/**
	 * generic35
	 */
	GENERIC_35((short) 39),
	/**
	 * generic36
	 */
	GENERIC_36((short) 40),
	/**
	 * generic37
	 */
	GENERIC_37((short) 41),
	/**
	 * generic38
	 */
	GENERIC_38((short) 42),
	/**
	 * generic39
	 */
	GENERIC_39((short) 43),
	/**
	 * generic40
	 */
	GENERIC_40((short) 44),
	/**
	 * generic41
	 */
	GENERIC_41((short) 45),
	/**
	 * generic42
	 */
	GENERIC_42((short) 46),
	/**
	 * generic43
	 */
	GENERIC_43((short) 47),
	/**
	 * generic44
	 */
	GENERIC_44((short) 48),
	/**
	 * generic45
	 */
	GENERIC_45((short) 49),
	/**
	 * _val_255
	 */
	INVALID((short) 255),
/**
 * The codes run without gaps from 0 (BLANK) to 49 (GENERIC_45), and each equals its ordinal.
 * INVALID breaks the pattern, with code 255 and ordinal 50. Adding a constant out of order would
 * break that match, so always persist getValue().
 */
;
	/**
	 * {@link DataFieldLayout} as short
	 */
	protected short value;

	/**
	 * Creates {@link DataFieldLayout} from short
	 *
	 * @param value enum value
	 */
	private DataFieldLayout(short value) {
		this.value = value;
	}

	/**
	 * Converts a short value into a {@link DataFieldLayout}
	 *
	 * @param value the short value
	 * @return The matching {@link DataFieldLayout}, otherwise {@link DataFieldLayout#INVALID}
	 */
	public static DataFieldLayout fromValue(Short value) {
		for (final DataFieldLayout type : DataFieldLayout.values()) {
			// This is a linear scan over all 51 constants. The Short argument is unboxed here, so
			// a null argument throws NullPointerException. An unknown code, such as 50, returns
			// INVALID.
			if (value == type.value) {
				return type;
			}
		}
		return INVALID;
	}

	/**
	 * Converts a {@link DataFieldLayout} into its name
	 *
	 * @param value the value
	 * @return The name
	 */
	public static String toName(DataFieldLayout value) {
		// A null argument throws NullPointerException.
		return value.name();
	}

	/**
	 * Gets the short value of {@link DataFieldLayout}
	 *
	 * @return short
	 */
	public short getValue() {
		// This is the code that is stored and compared, independent of declaration order.
		return value;
	}
}
