/*
 * Callback that receives a MorningReportSettingsMessage through onReceive.
 */
package com.garmin.health;

public interface EventListener3 {
    void onReceive(MorningReportSettingsMessage message);
}
