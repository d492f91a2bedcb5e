/*
 * Callback with one method that receives a GetAllSettingsResult.
 */
package com.garmin.health;

public interface ValueCallback2 {
	void onValue(GetAllSettingsResult getAllSettingsResult);
}
