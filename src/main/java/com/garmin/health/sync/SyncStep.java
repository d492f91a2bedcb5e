package com.garmin.health.sync;

/** Enumeration of allowed sync steps */
public enum SyncStep {
  /** Download step */
  DOWNLOAD(0.5f, 0),
  /** Upload step */
  UPLOAD(0.4f, 50),
  /** Processing step */
  PROCESSING(0.1f, 90);

  private final float adder;
  private final float multiplier;

  /**
   * Arguments are multiplier first, then adder. The adders 0, 50 and 90 are the running sums of
   * the earlier multipliers times 100, and the multipliers add up to 1.
   */
  SyncStep(float mul, float add) {
    multiplier = mul;
    adder = add;
  }

  public float getAdder() {
    return adder;
  }

  public float getMultiplier() {
    return multiplier;
  }
}
