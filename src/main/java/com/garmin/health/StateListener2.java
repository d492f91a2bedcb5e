package com.garmin.health;

/**
 * Receives {@link SonarMessageMesg} messages.
 */
public interface StateListener2 {
    /**
     * Single abstract method, so implementations can be supplied as lambdas or method references.
     */
    void dispatch(SonarMessageMesg sonarStateMessage);
}
