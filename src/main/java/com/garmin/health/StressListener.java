/*
 * Collects Stress items from a stream of decoded FIT messages. onMessage keeps only those with
 * global number 227, wrapping each in a StressLevelMesg and then a Stress. getActivities returns
 * the live list itself, not a copy.
 */
package com.garmin.health;

import com.garmin.health.sync.Stress;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects one Stress per stress level message (227) of a file, in arrival order.
 */
public class StressListener implements DataCollector<Stress>, FitMessageListener {
    private final List<Stress> items = new ArrayList<>();

    @Override
    public void onMessage(FitMessage message) {
        if (message.getGlobalNum() == 227) {
            items.add(new Stress(new StressLevelMesg(message)));
        }
    }

    @Override
    public List<Stress> getActivities() {
        return items;
    }
}
