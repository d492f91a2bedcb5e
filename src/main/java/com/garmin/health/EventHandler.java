package com.garmin.health;

/**
 * Receives ChallengeParticipantMesg objects through a single callback method.
 */
public interface EventHandler {
    void handle(ChallengeParticipantMesg msg);
}
