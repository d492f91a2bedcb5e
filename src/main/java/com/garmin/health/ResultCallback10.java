package com.garmin.health;

/**
 * Single-method interface, so a lambda taking a SoftwareImageMessage can implement it.
 */
public interface ResultCallback10 {
   void onResult(SoftwareImageMessage softwareImageMesg);
}
