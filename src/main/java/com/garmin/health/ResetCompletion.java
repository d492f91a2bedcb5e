/*
 * Parcelable handle that receives a yes-or-no answer on whether to reset.
 */
package com.garmin.health;

import android.os.Parcelable;

public interface ResetCompletion extends Parcelable {
  void shouldReset(boolean reset);
}
