/*
 * Callback with one method that receives a StatusUpdate.
 */
package com.garmin.health;

public interface StatusCallback8 {
	void onStatus(StatusUpdate status);
}
