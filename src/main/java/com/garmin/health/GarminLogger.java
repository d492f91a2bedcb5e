/*
 * Thin Logger2 subclass whose three static factories are interchangeable; each call builds a new
 * logger, and none is cached.
 */
package com.garmin.health;

/** The logger type most classes hold; its levels, tag and backend are Logger2's. */
public class GarminLogger extends Logger2 {

  protected GarminLogger(Class<?> clazz) {
    super(clazz);
  }

  public static GarminLogger forClass(Class<?> clazz) {
    return new GarminLogger(clazz);
  }

  public static GarminLogger getLogger(Class<?> clazz) {
    return forClass(clazz);
  }

  public static GarminLogger createLogger(Class<?> clazz) {
    return forClass(clazz);
  }
}
