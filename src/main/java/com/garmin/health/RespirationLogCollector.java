package com.garmin.health;

import com.garmin.health.database.dtos.RespirationLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Turns respiration messages into RespirationLog entries tagged with the device MAC address.
 */
public class RespirationLogCollector implements com.garmin.health.DataProvider<RespirationLog>, MessageListener10 {

    private List<RespirationLog> logs = new ArrayList<>();

    private final String macAddress;
    /**
     * Sentinel value: the loop stops at the first sample exactly equal to it, so later samples in
     * that message are dropped.
     */
    private final float stopValue = Float.parseFloat("2.4");

    /**
     * Constructor
     *
     * @param macAddress string representing device MAC address
     */
    public RespirationLogCollector(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Getter for the list containing the different instances of the class @RespirationLog
     *
     * @return List of @RespirationLog objects
     */
    @Override
    public List<RespirationLog> getActivities() {
        // Returns the live list, which keeps growing as messages arrive.
        return logs;
    }

    /**
     * Adds one @RespirationLog per respiration value of the message, spaced by the message's
     * interval, until the stop value is reached.
     *
     * @param mesg message containing data related to respiratory rates
     */
    @Override
    public void onMessage(FitMessage2 mesg) {
        DateTime2 date = mesg.getTimestamp();
        int interval = mesg.getInterval();

        // A message without a timestamp or with an invalid interval adds nothing.
        if (date == null || interval == ProfileStrings.INVALID_VALUE.intValue()) {
            return;
        }

        long timestamp = date.getTimestamp();
        timestamp = GarminEpochTime.toUnixTime(timestamp, TimeUnit.SECONDS, TimeUnit.SECONDS);
        for (int i = 0; i < mesg.getNumValues() && mesg.getRespirationRate(i).floatValue() != stopValue; i++) {
            RespirationLog newLog = new RespirationLog(macAddress, timestamp, mesg.getRespirationRate(i));
            logs.add(newLog);
            // Samples are spaced by the interval, so start t with interval 60 gives t, t+60,
            // t+120.
            timestamp += interval;
        }
    }
}
