package com.garmin.health;

/**
 * Provides callbacks for ScheduleResultMesgs
 */
public interface ScheduleResultMesgListener {
    void onRecord(ScheduleResultMesg record);
}
