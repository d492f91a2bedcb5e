/*
 * Keeps one RecordStore, folds each incoming RecordMesg into it, then notifies every registered
 * listener with that same store instance.
 */
package com.garmin.health;

import java.util.ArrayList;

public class DataDispatcher implements SettingsListener {
  private RecordStore store = new RecordStore();
  /**
   * Duplicates are allowed, so a listener added twice is notified twice, and remove drops only one
   * occurrence.
   */
  private ArrayList<RecordStoreListener> listeners = new ArrayList<>();

  public void addListener(RecordStoreListener listener) {
    this.listeners.add(listener);
  }

  public void removeListener(RecordStoreListener listener) {
    this.listeners.remove(listener);
  }

  // Updates the store and hands it to every registered listener.
  @Override
  public void onSettings(RecordMesg record) {
    this.store.update(record);
    for (RecordStoreListener listener : this.listeners) {
      listener.onStoreUpdated(this.store);
    }

  }
}
