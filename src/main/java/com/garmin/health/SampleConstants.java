/*
 * Holds fixed sample values of several primitive types and a string, plus one mutable static byte
 * field.
 */
package com.garmin.health;

public class SampleConstants {
  public static final long LONG_VALUE = 1L;
  public static final int INT_VALUE = 1;
  public static final float FLOAT_VALUE = -1f;
  public static final String STRING_VALUE = "SHORT_STRING_FOR_SIZE";
  public static final double DOUBLE_VALUE = 1.0;
  public static byte scratchByte;
}
