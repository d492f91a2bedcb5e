package com.garmin.health;

/**
 * Receives status notifications. */
public interface StatusListener2 {
	/**
	 * Called with a new status. */
	void onStatus(HealthStatus status);
}
