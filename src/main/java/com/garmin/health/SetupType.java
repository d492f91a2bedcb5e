/*
 * Two setup flows, told apart by name alone; no wire codes are attached.
 */
package com.garmin.health;

/**
 * Which setup flow a device model runs.
 */
public enum SetupType {
    STANDARD,
    SIMPLE_SETUP
}
