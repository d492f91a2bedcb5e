/*
 * Collects a Respiration for each status event that carries a respiration rate; getActivities
 * returns the live list, so later events show up in it.
 */
package com.garmin.health;

import com.garmin.health.sync.Respiration;

import java.util.ArrayList;
import java.util.List;

public class RespirationCollector implements DataCollector<Respiration>, StatusCallback7 {

  private List<Respiration> respirations = new ArrayList<>();

  @Override
  public List<Respiration> getActivities() {
    return respirations;
  }

  @Override
  public void onStatus(ErrorEvent o) {
    if (o.getRespirationRate() != null) {
      respirations.add(new Respiration(o));
    }
  }
}
