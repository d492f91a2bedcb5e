/*
 * Helpers that reshape lists of wellness epochs: neighbouring epochs that share an end timestamp
 * are merged into one, and an epoch longer than 60 is split into builders of 60 each. Merging sums
 * counts and amounts, averages nonzero heart rates and takes the widest time span. Splitting hands
 * integer counts out through Allocation so bucket totals add back up, and spreads fractional
 * amounts evenly. Fractional results are truncated toward zero at two decimals.
 */
package com.garmin.health.sync.managers;

import com.garmin.health.WellnessEpochBuilder;
import com.garmin.health.WellnessEpochRecord;
import com.garmin.health.sync.ActivityType;
import com.garmin.health.sync.WellnessEpoch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WellnessEpochUtilities {

    /*package*/ static double truncateTwoPlaces(double number) {
        double decimalAdjustedValue = number * 100.0;
        if (decimalAdjustedValue < 0) {
            decimalAdjustedValue = Math.ceil(decimalAdjustedValue);
        } else {
            decimalAdjustedValue = Math.floor(decimalAdjustedValue);
        }
        return decimalAdjustedValue / 100.0;
    }

    /**
     * Merges only neighbours with equal end timestamps, in list order: ends 60, 60, 120 give two
     * epochs, the first being a merge of two. Equal ends that are not adjacent stay separate. A
     * null list gives an empty result.
     */
    public static List<WellnessEpoch> constructSetFromDtos(List<WellnessEpochRecord> records) {
        List<WellnessEpoch> result = new ArrayList<>();
        if (records == null) {
            return result;
        }
        WellnessEpoch prev = null;
        WellnessEpoch cur;
        for (WellnessEpochRecord steps : records) {
            if (prev == null) {
                prev = steps.getWellnessEpoch();
                continue;
            }
            cur = steps.getWellnessEpoch();
            if (cur.endTimestamp() == prev.endTimestamp()) {
                // The merged epoch stays pending, so a third epoch with the same end also folds
                // into it.
                prev = merge(prev, cur);
                continue;
            }
            result.add(prev);
            prev = cur;
        }

        // complete and return
        if (prev != null) {
            // The loop only adds an epoch once a different end follows, so the last pending one is
            // added here.
            result.add(prev);
        }
        return result;
    }

    /**
     * Builds a new epoch with fileId -1. Heart rate averages only nonzero readings with integer
     * division: 0, 70, 81 give 151 / 2 = 75. Date and time are each the smallest seen, chosen
     * independently, and the timezone is the last epoch's. For an empty list the min and max
     * seeds, such as Long.MAX_VALUE for the start, reach the builder unchanged.
     */
    public static WellnessEpoch merge(List<WellnessEpoch> temp) {
        Set<ActivityType> types = new HashSet<>();
        int timeMin = Integer.MAX_VALUE;
        String timeZone = null;
        float meterAscended = 0;
        long minStart = Long.MAX_VALUE;
        long maxEnd = Long.MIN_VALUE;

        int totalSteps = 0;

        int intensityModerate = 0;
        int intensityVigorous = 0;

        int intensityHeartSum = 0;
        int intensityHeartCount = 0;

        float activeKilocalories = 0;
        float totalKilocalories = 0;
        float lengthMeter = 0;
        float descentMeter = 0;

        int dateMin = Integer.MAX_VALUE;

        for (WellnessEpoch record : temp) {
            totalSteps += record.getWellnessData().getSteps();
            totalKilocalories += record.getWellnessData().getTotalCalories();
            activeKilocalories += record.getWellnessData().getActiveCalories();
            lengthMeter += record.getWellnessData().getDistance();

            intensityModerate += record.getWellnessData().getModerateIntensityMinutes();
            intensityVigorous += record.getWellnessData().getVigorousIntensityMinutes();

            meterAscended += record.getWellnessData().getMetersAscended();
            descentMeter += record.getWellnessData().getMetersDescended();

            if (record.getWellnessData().getHeartRate() != 0){
                intensityHeartCount++;
                intensityHeartSum += record.getWellnessData().getHeartRate();
            }

            minStart = Math.min(minStart, record.getWellnessData().getTimestamp().getBeginTimestampGarmin());
            maxEnd = Math.max(maxEnd, record.getWellnessData().getTimestamp().getEndTimestampGarmin());

            timeMin = Math.min(timeMin, record.time());
            dateMin = Math.min(dateMin, record.date());

            timeZone = record.timezone();

            types.addAll(record.getActivityTypes());
        }

        int intensityHeartAvg = intensityHeartCount == 0 ? 0 : intensityHeartSum / intensityHeartCount;

        WellnessEpoch result = WellnessEpochBuilder.createDefault()
                .setSteps2(totalSteps)
                .setTotalCalories2(roundTwoPlaces(totalKilocalories))
                .setActiveCalories2(roundTwoPlaces(activeKilocalories))
                .setDistance2(roundTwoPlaces(lengthMeter))
                .addMetersAscended(roundTwoPlaces(meterAscended))
                .addMetersDescended(roundTwoPlaces(descentMeter))
                .setModerateMinutes(intensityModerate)
                .setVigorousMinutes(intensityVigorous)
                .setHeartRate2(intensityHeartAvg)
                .setBeginTimestamp(minStart)
                .setEndTimestamp(maxEnd)
                .addActivityTypes(types)
                .build();
        result.setFileId(-1);
        result.setTimezone(timeZone);
        result.setDate(dateMin);
        result.setTime(timeMin);
        return result;
    }

    /**
     * Same truncation as truncateTwoPlaces, narrowed to float for the builder setters; it does not
     * round up, so 2.999 gives 2.99.
     */
    public static float roundTwoPlaces(double number) {
        double decimalAdjustedValue = number * 100.0;
        if (decimalAdjustedValue < 0) {
            decimalAdjustedValue = Math.ceil(decimalAdjustedValue);
        } else {
            decimalAdjustedValue = Math.floor(decimalAdjustedValue);
        }
        return (float) (decimalAdjustedValue / 100.0);
    }

    /**
     * Returns the given builder alone when the duration is 60 or less. Otherwise makes duration /
     * 60 new builders of 60 each from the begin timestamp, dropping leftover time: 150 yields two
     * buckets covering 120. Distance, elevation and calories per bucket are the total scaled by 60
     * / duration, so 100 m over 150 gives 40 m each and the dropped part loses its share. Heart
     * rate and activity types are copied to every bucket.
     */
    public static List<WellnessEpochBuilder> subdivide(WellnessEpochBuilder builder) {

        // Built only to read the totals; the buckets returned below are fresh builders.
        WellnessEpoch epoch = builder.build();

        if (epoch.getWellnessData().getTimestamp().getDuration() <= 60) {
            return Collections.singletonList(builder);
        }

        final long dtsStart = epoch.startTimestamp();
        final int duration = (int) (epoch.endTimestamp() - dtsStart);

        final int targetDuration = 60;
        final int bucketCount = (int) (epoch.getWellnessData().getTimestamp().getDuration() / targetDuration);
        final Allocation stepAdder = divideIntoIntervals(duration, targetDuration, epoch.getWellnessData().getSteps());
        final Allocation moderateAdder = divideIntoIntervals(duration, targetDuration, epoch.getWellnessData().getModerateIntensityMinutes());
        final Allocation vigorousAdder = divideIntoIntervals(duration, targetDuration, epoch.getWellnessData().getVigorousIntensityMinutes());
        final double distanceMeter = (double) targetDuration / epoch.getWellnessData().getTimestamp().getDuration() * epoch.getWellnessData().getDistance();
        final double elevationMeterAscended = (double) targetDuration / epoch.getWellnessData().getTimestamp().getDuration() * epoch.getWellnessData().getMetersAscended();
        final double elevationMeterDescended = (double) targetDuration / epoch.getWellnessData().getTimestamp().getDuration() * epoch.getWellnessData().getMetersDescended();
        final float activeCalories = epoch.getWellnessData().getActiveCalories();
        final float restingCalories = epoch.getWellnessData().getTotalCalories();
        final double activeCaloriesBucket = (double) targetDuration / epoch.getWellnessData().getTimestamp().getDuration() * activeCalories;
        final double restingCaloriesBucket = (double) targetDuration / epoch.getWellnessData().getTimestamp().getDuration() * restingCalories;

        final List<com.garmin.health.WellnessEpochBuilder> buckets = new ArrayList<>();

        for (int i = 0; i < bucketCount; i++) {
            long ts = epoch.getWellnessData().getTimestamp().getBeginTimestampGarmin() + targetDuration * i;

            WellnessEpochBuilder bucketData = WellnessEpochBuilder.createDefault()
                    .setBeginTimestamp(ts)
                    .setEndTimestamp(ts + targetDuration);

            bucketData.addActivityTypes(epoch.getActivityTypes());
            // Counts go through sharePerInterval so the buckets sum to the epoch's total.
            bucketData.setSteps2(sharePerInterval(stepAdder, i));
            bucketData.setDistance2(roundTwoPlaces(distanceMeter));
            bucketData.addMetersAscended(roundTwoPlaces(elevationMeterAscended));
            bucketData.addMetersDescended(roundTwoPlaces(elevationMeterDescended));
            bucketData.setTotalCalories2(roundTwoPlaces(restingCaloriesBucket));
            bucketData.setActiveCalories2(roundTwoPlaces(activeCaloriesBucket));
            bucketData.setModerateMinutes(sharePerInterval(moderateAdder, i));
            bucketData.setVigorousMinutes(sharePerInterval(vigorousAdder, i));
            bucketData.setHeartRate2(epoch.getWellnessData().getHeartRate());
            buckets.add(bucketData);
        }
        return buckets;
    }

    /**
     * The first remainder intervals get one more than wholeValue; with wholeValue 3 and remainder
     * 1, interval 0 gets 4 and the rest get 3.
     */
    private static int sharePerInterval(Allocation allocation, int intervalNr) {
        if (intervalNr < allocation.remainder) {
            return allocation.wholeValue + 1;
        }
        return allocation.wholeValue;
    }

    /**
     * Splits value over duration / interval intervals: 10 over 180 / 60 = 3 gives 3 each with 1
     * left over, so the buckets get 4, 3, 3. When the share is below one, such as 2 over 3, the
     * base is 0 and the whole value becomes the remainder, giving 1, 1, 0.
     */
    private static Allocation divideIntoIntervals(int duration, int interval, int value) {
        final double factor = 1;
        final int intervalCount = duration / interval;
        final int adderCount = (int) (factor / intervalCount * value);

        if (adderCount < 1) {
            return new Allocation(0, value);
        }
        int adderLeftToBeShared = value - intervalCount * adderCount;
        return new Allocation(adderCount, adderLeftToBeShared);
    }

    /**
     * Varargs form that constructSetFromDtos uses to merge a pair.
     */
    public static WellnessEpoch merge(WellnessEpoch... set) {
        return merge(Arrays.asList(set));
    }

    /** Value object to track allocations. */
    private static class Allocation {
        /**
         * Base count for each interval, plus how many leading intervals receive one extra.
         */
        final int wholeValue;
        final int remainder;

        Allocation(int wholeIntervalValue, int remainder) {
            this.wholeValue = wholeIntervalValue;
            this.remainder = remainder;
        }
    }
}
