/*
 * A single-method listener type; each call delivers one SleepAssessmentMesg.
 */
package com.garmin.health;

/**
 * Receives the sleep assessment messages a broadcaster hands on.
 */
public interface SleepAssessmentListener {
    void onSleepAssessment(SleepAssessmentMesg sleepAssessmentMesg);
}
