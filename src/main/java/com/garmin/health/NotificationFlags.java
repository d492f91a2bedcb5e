/*
 * Maps single-bit notification flags to their names and back through one static map filled when
 * the class loads. An unknown flag yields an empty name, and an unknown name yields NONE_FLAG.
 */
package com.garmin.health;

import java.util.HashMap;
import java.util.Map;

/**
 * Flags for custom notifications.
 */
public class NotificationFlags {

	public final static long PHONE_CONNECTED = 0x01;
	public final static long PRESS_WIFI_CONNECT = 0x02;
	public final static long PHONE_DISCONNECT = 0x04;
	public final static long CONNECT_USB = 0x08;
	/**
	 * The flags take each bit from 0x01 to 0x80 once; 0x10 is PRESS_ADD_NETWORK, declared last.
	 */
	public final static long ACTIVITY_START = 0x20;
	public final static long ACTIVITY_END = 0x40;
	public final static long ACTIVITY_SAVE = 0x80;
	public final static long PRESS_ADD_NETWORK = 0x10;

	/**
	 * Invalid flags represent "none"
	 */
	public final static long NONE_FLAG = ProtocolConstants2.INVALID_LONG;

	private static final Map<Long, String> namesByFlag = new HashMap<Long, String>();
	static {
		namesByFlag.put(PHONE_CONNECTED, "PHONE_CONNECTED");
		namesByFlag.put(PRESS_WIFI_CONNECT, "PRESS_WIFI_CONNECT");
		namesByFlag.put(PHONE_DISCONNECT, "PHONE_DISCONNECT");
		namesByFlag.put(CONNECT_USB, "CONNECT_USB");
		namesByFlag.put(ACTIVITY_START, "ACTIVITY_START");
		namesByFlag.put(ACTIVITY_END, "ACTIVITY_END");
		namesByFlag.put(ACTIVITY_SAVE, "ACTIVITY_SAVE");
		namesByFlag.put(PRESS_ADD_NETWORK, "PRESS_ADD_NETWORK");
	}

	public static String nameOf(Long flag) {
		// A null or unmapped value, such as 0x03 combining two flags, returns an empty string, so
		// combined flags have no name.
		return namesByFlag.containsKey(flag) ? namesByFlag.get(flag) : "";
	}

	public static Long flagOf(String name) {
		// Names in the map are distinct, so at most one entry can match.
		for (Map.Entry<Long, String> entry : namesByFlag.entrySet()) {
			if (entry.getValue().equals(name)) {
				return entry.getKey();
			}
		}
		return NONE_FLAG;
	}

}
