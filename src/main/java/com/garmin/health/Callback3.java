/*
 * Single-method callback that receives a ResultEvent2 through onResult.
 */
package com.garmin.health;

public interface Callback3 {

  void onResult(ResultEvent2 resultEvent);
}
