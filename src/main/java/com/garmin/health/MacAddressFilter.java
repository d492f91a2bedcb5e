package com.garmin.health;

/**
 * Decides whether a MAC address is accepted.
 */
public interface MacAddressFilter {

	/**
	 * Determines whether this filter accepts the given MAC address.
	 *
	 * @param macAddress the address to check
	 * @return true if the address is accepted
	 */
	boolean accepts(String macAddress);

}
