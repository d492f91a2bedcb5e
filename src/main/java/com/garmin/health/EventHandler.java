package com.garmin.health;

/**
 * Receives ChallengeParticipantMessage objects through a single callback method.
 */
public interface EventHandler {
    void handle(ChallengeParticipantMessage msg);
}
