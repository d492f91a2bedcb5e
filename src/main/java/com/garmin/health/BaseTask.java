/*
 * Adds nothing to DataManager but a protected constructor for its subclasses.
 */
package com.garmin.health;

/**
 * Base of the data managers that stand for the remote Health SDK service in the client process.
 */
public abstract class BaseTask extends DataManager {
    protected BaseTask() {
        super();
    }
}
