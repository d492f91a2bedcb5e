/*
 * Single-method callback handed each ProgressUpdate, usable as a lambda target.
 */
package com.garmin.health;

public interface ProgressListener3 {
   void onProgress(ProgressUpdate progress);
}
