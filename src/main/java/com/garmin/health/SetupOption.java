/*
 * Four modes of finishing setup; the constants carry no codes, only names.
 */
package com.garmin.health;

/**
 * How a device model finishes its setup.
 */
public enum SetupOption {
    IMMEDIATE_SETUP_THEN_SYNC,
    SEND_FINISHED_WITH_SUCCESS,
    SEND_FINISHED_WITHOUT_DISCONNECT,
    DISCONNECTION
}
