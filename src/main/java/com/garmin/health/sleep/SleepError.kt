package com.garmin.health.sleep

/**
 * Reasons a sleep results calculation can fail. Each constant's comment gives the condition it
 * stands for.
 */
enum class SleepError {
    /**
     *  The device sent insufficient data to calculate sleep results.
     */
    INSUFFICIENT_DATA,

    /**
     * A server side error has occurred that prevented sleep results calculation.
     */
    SERVER_ERROR,

    /**
     * The request could not be understood by the server due to malformed syntax.
     */
    SERVER_BAD_REQUEST,

    /**
     * Sleep credentials have not yet been set for the sleep engine.
     */
    NO_SLEEP_CREDENTIALS,

    /**
     * An undefined error occurred.
     */
    UNDEFINED,
}
