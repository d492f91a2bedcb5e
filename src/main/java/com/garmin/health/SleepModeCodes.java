/*
 * Names the sleep mode codes and converts between codes and names through a static map.
 * MODE_INVALID is not in the map, so nameOf gives an empty string for it, and codeOf returns it
 * for any unknown name.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Enumerates supported sleep modes.
 */
public class SleepModeCodes {

	public final static short MODE_OFF = (short) 0;
	public final static short MODE_ACCLIMATION = (short) 1;
	public final static short MODE_SLEEP_TRACKING = (short) 2;
	public final static short MODE_RESERVED = (short) 128;
	public final static short MODE_INVALID = ProtocolConstants2.INVALID_SHORT;

	private static final Map<Short, String> namesByCode = new HashMap<Short, String>();
	static {
		namesByCode.put(SleepModeCodes.MODE_OFF, "OFF");
		namesByCode.put(SleepModeCodes.MODE_ACCLIMATION, "ACCLIMATION");
		namesByCode.put(SleepModeCodes.MODE_SLEEP_TRACKING, "SLEEP_TRACKING");
		namesByCode.put(SleepModeCodes.MODE_RESERVED, "RESERVED");
	}

	public static String nameOf(Short code) {
		// Keys are Short, so a boxed 2 finds SLEEP_TRACKING.
		return namesByCode.containsKey(code) ? namesByCode.get(code) : "";
	}

	public static Short codeOf(String name) {
		for (Map.Entry<Short,String> entry : namesByCode.entrySet()) {
			if (entry.getValue().equals(name)) {
				return entry.getKey();
			}
		}
		return SleepModeCodes.MODE_INVALID;
	}

}
