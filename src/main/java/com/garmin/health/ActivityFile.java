/*
 * Groups the messages of one activity file into per-kind lists, which package code fills and
 * callers read through getters. The getters return the live lists, not copies, so a change on
 * either side shows on the other; every list starts empty, never null.
 */
package com.garmin.health;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages of one activity file, by kind, in the order they came: what a
 * {@link MessageAccumulator} has been given.
 */
public class ActivityFile {
    /**
     * The fields are final but the lists are mutable, so filling happens by adding to them, never
     * by replacing a list.
     */
    final List<RecordMesg> recordMesgs = new ArrayList<>();
    final List<ActivityMessage> activityMessages = new ArrayList<>();
    final List<SessionInfoMessage> sessionInfoMessages = new ArrayList<>();
    final List<LapMesg> lapMesgs = new ArrayList<>();
    final List<FitMessage> headerMessages = new ArrayList<>();
    final List<FitMessage> preambleMessages = new ArrayList<>();

    public List<RecordMesg> getRecordMesgs() {
        return recordMesgs;
    }

    /** The device_info messages. */
    public List<ActivityMessage> getActivityMessages() {
        return activityMessages;
    }

    /** The sport messages. */
    public List<SessionInfoMessage> getSessionInfoMessages() {
        return sessionInfoMessages;
    }

    public List<LapMesg> getLapMesgs() {
        return lapMesgs;
    }

    /** The setup messages before the first record, events aside. */
    public List<FitMessage> getHeaderMessages() {
        return headerMessages;
    }

    /** The events before the first record (the timer start). */
    public List<FitMessage> getPreambleMessages() {
        return preambleMessages;
    }
}
