/*
 * Filters parsed FIT messages by global number and wraps each match in a VO2Max, in a list that
 * getActivities hands out.
 */
package com.garmin.health;

import com.garmin.health.sync.VO2Max;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one VO2Max per max met data message (229) of a file, in arrival order.
 */
public class Vo2MaxListener implements DataCollector<VO2Max>, FitMessageListener {
    private final List<VO2Max> items = new ArrayList<>();

    @Override
    public void onMessage(FitMessage message) {
        if (message.getGlobalNum() == 229) {
            items.add(new VO2Max(new MaxMetDataMessage(message)));
        }
    }

    @Override
    public List<VO2Max> getActivities() {
        // Returns the live list, so messages that arrive later still show up in it.
        return items;
    }
}
