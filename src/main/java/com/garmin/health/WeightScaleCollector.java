/*
 * Turns each weight-scale message into a WeightScaleData entry and appends it to a list that
 * getActivities exposes.
 */
package com.garmin.health;

import com.garmin.health.internal.WeightScaleData;

import java.util.ArrayList;
import java.util.List;

public class WeightScaleCollector implements DataProvider<WeightScaleData>, WeightScaleListener {

    List<WeightScaleData> dataList = new ArrayList<>();

    @Override
    public List<WeightScaleData> getActivities() {
        // Returns the live list itself, so entries added later appear in it.
        return dataList;
    }

    @Override
    public void onWeightScaleMesg(WeightScaleMessage weightScaleMesg) {
        Float weight = weightScaleMesg.getWeight();
        Integer bia = weightScaleMesg.getBia();
        // The message must carry a timestamp; a null one throws here.
        Long timestamp = weightScaleMesg.getTimestamp().getValue();

        dataList.add(new WeightScaleData(timestamp, weight, bia));
    }
}
