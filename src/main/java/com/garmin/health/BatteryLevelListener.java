/*
 * Filters the FIT messages it is fed down to battery readings and keeps them in one list, which
 * getActivities hands out.
 */
package com.garmin.health;

import com.garmin.health.sync.BatteryLevel;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one BatteryLevel per device info message (23) with a battery reading, in arrival order.
 */
public class BatteryLevelListener implements DataCollector<BatteryLevel>, FitMessageListener {
    private final List<BatteryLevel> items = new ArrayList<>();

    @Override
    public void onMessage(FitMessage message) {
        // Only the device info messages that carry a battery reading make a BatteryLevel.
        if (message.getGlobalNum() == 23) {
            ActivityMessage deviceInfo = new ActivityMessage(message);
            // A message missing either the status or the voltage is dropped, so every kept
            // BatteryLevel has both.
            if (deviceInfo.getBatteryStatus() != null && deviceInfo.getBatteryVoltage() != null) {
                items.add(new BatteryLevel(deviceInfo));
            }
        }
    }

    @Override
    public List<BatteryLevel> getActivities() {
        // Returns the live list, so later messages keep adding to what a caller already holds.
        return items;
    }
}
