/*
 * Breaks a SyncData whose estimated size is too large into smaller SyncData parts by halving every
 * list it carries. splitSyncData builds two new objects from the front and back halves made by
 * sliceHalf, then recurses into each half that came out smaller than its parent. The returned
 * parts keep the original order, front half first.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SyncDataSplitter {

    private static final GarminLogger LOG = GarminLogger.getLogger(SyncDataSplitter.class);

    // Splits recursively until every part's estimated size is below the limit or a part no longer shrinks.
    public static List<SyncData> splitSyncData(SyncData result) {
        // A result under 700000 is returned alone, unsplit.
        if (result.estimateSize() < 700000L) {
            return Collections.singletonList(result);
        } else {
            List<SyncData> results = new ArrayList<SyncData>();
            SyncData newResult1 = new SyncData();
            SyncData newResult2 = new SyncData();
            newResult1.setWellnessEpochs(sliceHalf(true, result.getWellnessEpochs()));
            newResult2.setWellnessEpochs(sliceHalf(false, result.getWellnessEpochs()));
            newResult1.setActivitySyncData(sliceHalf(true, result.getActivityList()));
            newResult2.setActivitySyncData(sliceHalf(false, result.getActivityList()));
            newResult1.setMoveIQEventList(sliceHalf(true, result.getMoveIQEventList()));
            newResult2.setMoveIQEventList(sliceHalf(false, result.getMoveIQEventList()));
            newResult1.setMotionIntensityList(sliceHalf(true, result.getMotionIntensityList()));
            newResult2.setMotionIntensityList(sliceHalf(false, result.getMotionIntensityList()));
            newResult1.setStressList(sliceHalf(true, result.getStressList()));
            newResult2.setStressList(sliceHalf(false, result.getStressList()));
            // These single values are copied only into the first part, so they appear once across
            // all results.
            newResult1.setVO2Max(result.getVO2Max());
            newResult1.setBatteryLevel(result.getBatteryLevel());
            newResult1.setRestingHeartRateList(sliceHalf(true, result.getRestingHeartRates()));
            newResult2.setRestingHeartRateList(sliceHalf(false, result.getRestingHeartRates()));
            newResult1.setSpo2DataList(sliceHalf(true, result.getSpo2DataList()));
            newResult2.setSpo2DataList(sliceHalf(false, result.getSpo2DataList()));
            newResult1.setRespirationList(sliceHalf(true, result.getRespirationList()));
            newResult2.setRespirationList(sliceHalf(false, result.getRespirationList()));
            newResult1.setSleepResultList(sliceHalf(true, result.getSleepResultList()));
            newResult2.setSleepResultList(sliceHalf(false, result.getSleepResultList()));
            newResult1.addWeightScaleData(sliceHalf(true, result.getWeightScaleData()));
            newResult2.addWeightScaleData(sliceHalf(false, result.getWeightScaleData()));
            // Recursion happens only on a strict size drop, which ends it when halving stops
            // helping, such as when the bulk is one entry that can't be split.
            results.addAll(newResult1.estimateSize() < result.estimateSize()
                    ? splitSyncData(newResult1) : Collections.singletonList(newResult1));
            results.addAll(newResult2.estimateSize() < result.estimateSize()
                    ? splitSyncData(newResult2) : Collections.singletonList(newResult2));
            return results;
        }
    }

    /**
     * Odd sizes give the extra element to the second half: a size 5 list gives indices 0 to 1 and
     * 2 to 4, and a size 1 list gives an empty first half and the whole list as the second.
     */
    private static <T> List<T> sliceHalf(boolean first, List<T> list) {
        // A null or empty list is returned as is, so both halves get that same reference.
        if (list == null || list.size() == 0) return list;
        int half = list.size() / 2;
        int start, end;
        if (first) { // part of list up to the middle point
            start = 0;
            end = half;
        } else { // part of list from the middle to the end
            start = half;
            end = list.size();
        }
        // subList gives a view backed by the caller's list, not a copy, so changes to that list
        // show through in every part.
        return list.subList(start, end);
    }
}
