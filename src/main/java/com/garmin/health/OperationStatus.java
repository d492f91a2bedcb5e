package com.garmin.health;

/**
 * Enum representing different statuses of an operation
*/
public enum OperationStatus {
    /**
     * SKIPPED is distinct from both FINISHED_WITH_* outcomes.
     */
    STARTED, FINISHED_WITH_SUCCESS, FINISHED_WITH_FAILURE, SKIPPED
}
