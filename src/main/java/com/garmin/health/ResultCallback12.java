/*
 * Callback with one method that receives an OutgoingMessage.
 */
package com.garmin.health;

public interface ResultCallback12 {
	void onResult(OutgoingMessage outgoingMessage);
}
