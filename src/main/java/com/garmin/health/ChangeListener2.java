package com.garmin.health;

/**
 * A single-method callback for updated UiCommentMesg values, so a lambda can implement it.
 */
public interface ChangeListener2 {
  /**
   * Called with a mesg that has been updated.
   *
   * @param mesg
   *     The mesg that has been updated.
   */
  void onChanged(UiCommentMesg mesg);
}
