/*
 * Turns IEEE 754 half precision bits into a float using integer bit arithmetic: it rebiases the
 * 5-bit exponent, widens the 10-bit mantissa and moves the sign, then makes a single
 * Float.intBitsToFloat call.
 */
package com.garmin.health;

public class Float16 {

  private static final short MANTISSA_MASK = 0x03ff;
  private static final short EXPONENT_MASK = 0x7C00;
  private static final int SIGN_BIT = 0x8000;
  private static final short EXPONENT_MASK_COPY = 0x7C00;
  private static final short MANTISSA_MAX = 0x03ff;
  private static final int SPECIAL_EXPONENT_BITS = 0x3fc00;
  private static final int SUBNORMAL_EXPONENT_BASE = 0x1c400;
  private static final int EXPONENT_REBIAS = 0x1c000;
  private static final short SUBNORMAL_STEP = 1024;
  private static final byte FLOAT_SIGN_SHIFT = 16;
  private static final byte MANTISSA_SHIFT = 13;


  /**
   * Converts the IEEE 754 half precision bits held in the low two bytes of an integer to a float.
   * @param shortOfHalfFloat half precision bits
   * @return a floating point number
   */
  public static float halfToFloat(int shortOfHalfFloat) {
    int mant = shortOfHalfFloat & MANTISSA_MASK;
    int exponent = shortOfHalfFloat & EXPONENT_MASK;
    // An all-ones half exponent maps to the all-ones float exponent and keeps the mantissa, so
    // infinity and NaN carry over.
    if (exponent == EXPONENT_MASK_COPY) {
      exponent = SPECIAL_EXPONENT_BITS;
    } else if (exponent != 0x0000) {
      // Adds the bias difference 112 placed at bit 10; for 1.0, 0x3C00 becomes 0x1FC00, which the
      // 13-bit shift turns into 0x3F800000.
      exponent += EXPONENT_REBIAS;
    } else if (mant != 0x0) {
      // Subnormals shift left until bit 10 is set, each shift lowering the exponent by one, so
      // 0x0001 ends at 2^-24; a zero mantissa skips this and gives signed zero.
      exponent = SUBNORMAL_EXPONENT_BASE;
      do {
        mant <<= 1;
        exponent -= SUBNORMAL_STEP;
      } while ((mant & (MANTISSA_MAX + 1)) == 0);
      mant &= MANTISSA_MAX;
    }
    exponent |= mant;
    int sign = shortOfHalfFloat & SIGN_BIT;
    int floatBis = (sign << FLOAT_SIGN_SHIFT) | (exponent << MANTISSA_SHIFT);
    return Float.intBitsToFloat(floatBis);
  }

}
