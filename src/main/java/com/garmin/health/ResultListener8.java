/*
 * Callback that receives a ResultEvent passed to onResult.
 */
package com.garmin.health;

public interface ResultListener8 {

    void onResult(ResultEvent resultEvent);
}
