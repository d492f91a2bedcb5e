/*
 * The task is a wildcard subtype, so one listener can serve tasks whose result type extends T.
 */
package com.garmin.health;

/** Told once when a {@link ListenableTask} it was added to has finished. */
public interface TaskListener<T> {
  void onComplete(ListenableTask<? extends T> task);
}
