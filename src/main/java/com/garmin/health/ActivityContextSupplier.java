package com.garmin.health;

import android.content.Context;

/**
 * Supplies an Activity context.
 */
public abstract class ActivityContextSupplier {

  /**
   * Provides the activity context.
   *
   * @return the activity context.
   */
  public abstract Context retrieveActivityContext();
}
