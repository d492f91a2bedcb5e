/*
 * Callback pair reporting whether an asynchronous operation succeeded or failed.
 */
package com.garmin.health;

public interface CompletionListener4 {
    void onSuccess();

    void onFailure(Exception exception);
}
