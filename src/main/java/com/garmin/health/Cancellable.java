/*
 * Declares a single cancel hook whose effect each implementer defines.
 */
package com.garmin.health;

public interface Cancellable {
  public void cancel();
}
