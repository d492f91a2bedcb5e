package com.garmin.health;

/**
 * Mutable int box. Subclasses decide where the value is kept.
 */
public abstract class IntegerHolder {
  /**
   * Gets the value of this holder.
   */
  public abstract int getValue();

  /**
   * Sets the value of this holder.
   */
  public abstract void setValue(int v);
}
