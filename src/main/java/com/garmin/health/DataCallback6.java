/*
 * Single-method callback through which a TaskResult is delivered to the implementer.
 */
package com.garmin.health;

public interface DataCallback6 {

    public void onResult(final TaskResult result);

}
