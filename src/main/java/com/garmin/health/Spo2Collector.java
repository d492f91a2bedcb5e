/*
 * Each accepted message adds one reading made of its timestamp value, SpO2 value and confidence.
 */
package com.garmin.health;

import com.garmin.health.sync.SPO2Reading;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps one SPO2Reading per spo2_data message that carries a time, a reading and its confidence,
 * in arrival order.
 */
public class Spo2Collector implements DataCollector<SPO2Reading>, Spo2DataListener {

  private final List<SPO2Reading> readings = new ArrayList<>();

  @Override
  public List<SPO2Reading> getActivities() {
    // This returns the live list, so messages that arrive later also show up in a list already
    // handed out.
    return readings;
  }

  @Override
  public void onSpo2Data(Spo2DataMesg m) {
    // A message missing any of the three values is dropped without notice; the fourth constructor
    // argument is always null.
    if (m.getTimestamp() != null && m.getReadingSpo2() != null && m.getReadingConfidence() != null) {
      readings.add(new SPO2Reading(m.getTimestamp().getValue(), m.getReadingSpo2(), m.getReadingConfidence(), null));
    }
  }
}
