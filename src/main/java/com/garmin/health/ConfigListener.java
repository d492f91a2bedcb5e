/*
 * Callback that is handed a PagesMapMessage through onConfig.
 */
package com.garmin.health;

public interface ConfigListener {
    void onConfig(PagesMapMessage message);
}
