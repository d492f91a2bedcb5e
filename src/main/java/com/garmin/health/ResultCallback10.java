package com.garmin.health;

/**
 * Single-method interface, so a lambda taking a SoftwareImage message can implement it.
 */
public interface ResultCallback10 {
   void onResult(SoftwareImage softwareImageMesg);
}
