/*
 * Maps sport type codes to names, with only ROWING_MACHINE (code 0) registered. Every other code
 * names as an empty string, and every other name gives DEFAULT_SPORT_CODE.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Sport type codes and their names.
 */
public class SportTypeCodes {

	public final static int ROWING_MACHINE_CODE = 0;
	public final static int DEFAULT_SPORT_CODE = ProtocolConstants2.INVALID_INT;

	private static final Map<Integer, String> namesByCode = new HashMap<Integer, String>();

	static {
		namesByCode.put(SportTypeCodes.ROWING_MACHINE_CODE, "ROWING_MACHINE");
	}

	public static String nameOf(Integer code) {
		return namesByCode.containsKey(code) ? namesByCode.get(code) : "";
	}

	/**
	 * E.g. "ROWING_MACHINE" gives 0, while "RUNNING" gives DEFAULT_SPORT_CODE.
	 */
	public static Integer codeOf(String name) {
		for (Map.Entry<Integer, String> entry : namesByCode.entrySet()) {
			if (entry.getValue().equals(name)) {
				return entry.getKey();
			}
		}

		return SportTypeCodes.DEFAULT_SPORT_CODE;
	}

}
