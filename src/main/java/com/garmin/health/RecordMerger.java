/*
 * Rebuilds full activity records from a stream whose fields may be compressed, keeping running
 * state between calls. mergeRecord builds a fresh result. applyInterpolation runs first: it
 * expands timestamps, duration, active time, cycles and distance, and estimates distance and
 * calories from cycles. The three copy methods then move over plain fields that are set.
 * Compressed values are wrap-around deltas, taken against the running timestamp or against the
 * last merged result of the same activity category from the caller's map.
 */
package com.garmin.health;

import java.util.SortedMap;
import java.util.TreeMap;

public class RecordMerger implements RecordMergeStrategy {

    private final static int MASK_16BIT = 0xFFFF;
    private final static int MASK_8BIT = 0x00FF;
    private final static char CHAR_LT = '<';
    private final static char CHAR_D = 'd';

    /**
     * Source of the per-category conversion tables. applyInterpolation dereferences it on every
     * call, so setProfile must come first.
     */
    private PacketEvent profile;
    /**
     * Added to the adjusted time when a record carries no local timestamp of its own.
     */
    private long timestampOffset;

    /**
     * Running full timestamp in seconds. Compressed 16-bit and 8-bit minute values are added to it
     * as deltas, so it carries over from one record to the next.
     */
    private long currentTimestamp;
    private long baseValue;
    /**
     * Anchors per category. First and second are the calories and cycles at the last calorie
     * reading. Third and fourth are the cycles and distance at the last distance reading.
     */
    private SortedMap<LegacyActivityType, QuadFloat> stateByKey = new TreeMap<>();
    /**
     * Adjusted time of the previous merged record, used by the activity level branch to add
     * elapsed seconds to active time.
     */
    private long lastTimestamp = 0;

    /**
     * Builds a new result from the given record, resolving compressed values
     * against the previously merged results, which are looked up by category.
     *
     * @param fullResult               the record to merge
     * @param mapByCompressedTimestamp previously merged results by category
     */
    @Override
    public ServiceResult mergeRecord(ServiceResult fullResult, SortedMap<LegacyActivityType, ServiceResult> mapByCompressedTimestamp) {
        // Interpolation runs first, and the copy methods only set fields it never touches, each
        // copying non-null values only. The caller's map is only read here, never updated.
        ServiceResult newFullResult = new ServiceResult();

        applyInterpolation(newFullResult, fullResult, mapByCompressedTimestamp);
        copyGeneralFields(newFullResult, fullResult);
        copyExtraFields(newFullResult, fullResult);
        copyMetricFields(newFullResult, fullResult);
        return newFullResult;
    }

    @Override
    public void copyGeneralFields(ServiceResult fullResult, ServiceResult fullRecord) {
        if (fullRecord.getHeartRate() != null)
            fullResult.setHeartRate(fullRecord.getHeartRate());
        if (fullRecord.getIntensity() != null)
            fullResult.setIntensity(fullRecord.getIntensity());
        if (fullRecord.getActivitySubtype() != null)
            fullResult.setActivitySubtype(fullRecord.getActivitySubtype());
    }

    @Override
    public void copyMetricFields(ServiceResult fullResult, ServiceResult fullRecord) {
        if (fullRecord.getModerateActivityMinutes() != null)
            fullResult.setModerateActivityMinutes(fullRecord.getModerateActivityMinutes());
        if (fullRecord.getTemperatureMin() != null)
            fullResult.setTemperatureMin(fullRecord.getTemperatureMin());
        if (fullRecord.getVigorousActivityMinutes() != null)
            fullResult.setVigorousActivityMinutes(fullRecord.getVigorousActivityMinutes());
        if (fullRecord.getDescent() != null)
            fullResult.setDescent(fullRecord.getDescent());
    }

    @Override
    public void setBaseValue(long baseValue) {
        this.baseValue = baseValue;
    }

    @Override
    public void applyInterpolation(ServiceResult fullResult, ServiceResult fullRecord, SortedMap<LegacyActivityType, ServiceResult> mapByCompressedTimestamp) {
        // A full timestamp resets the running value and a compressed one advances it. Example:
        // running 74565 (low 16 bits 9029) with timestamp16 9040 adds 11, giving 74576. With no
        // timestamp form present, the running value is reused.
        if (fullRecord.getTimestamp() != null) {
            currentTimestamp = fullRecord.getTimestamp().getValue();
        } else if (fullRecord.getTimestamp16() != null) {
            currentTimestamp += wrapDelta16(currentTimestamp, fullRecord.getTimestamp16());
        } else if (fullRecord.getTimestampMin8() != null) {
            // 8-bit compressed timestamps count minutes
            currentTimestamp = currentTimestamp / 60;
            // Dividing first drops the seconds: running 125 becomes 2 minutes, a min8 value of 5
            // adds 3, and the result is 300.
            currentTimestamp += wrapDelta8(currentTimestamp, fullRecord.getTimestampMin8());
            currentTimestamp *= 60;
        }
        DateTime2 dateTime = new DateTime2(currentTimestamp);
        // The base value is applied only to the stored time, so currentTimestamp itself stays
        // unadjusted for the next delta.
        dateTime.applyOffset(baseValue);
        fullResult.setTimestamp(dateTime);
        if (fullRecord.getLocalTimestamp() != null) {
            fullResult.setLocalTimestamp(fullRecord.getLocalTimestamp());
        } else {
            fullResult.setLocalTimestamp(dateTime.getValue() + timestampOffset);
        }
        LegacyActivityType decompressedTimestamp = fullRecord.getActivityCategory();
        QuadFloat quadFloat = null;
        // A record without a category gets a fresh anchor object that is never stored. Its
        // estimates therefore start from whatever a new QuadFloat holds.
        if (decompressedTimestamp != null) {
            fullResult.setActivityCategory(decompressedTimestamp);
            quadFloat = stateByKey.get(decompressedTimestamp);
        }
        if (quadFloat == null) {
            quadFloat = new QuadFloat();
            if (decompressedTimestamp != null) {
                stateByKey.put(decompressedTimestamp, quadFloat);
            }
        }

        // Index of the record's category in the profile tables. The loop does not stop early, so
        // the last match wins. With no match the index stays at Integer.MAX_VALUE, which fails
        // every table-size check below and turns off the cycle-based estimates.
        int interestedFieldCounterAfterMesgNumCheck = Integer.MAX_VALUE;
        if (profile.getNumActivityCategories() > 0) {
            for (int i = 0; i < profile.getNumActivityCategories(); i++) {
                if (profile.getActivityCategory(i) == fullResult.getActivityCategory()) {
                    interestedFieldCounterAfterMesgNumCheck = i;
                }
            }
        }

        // The compressed active time, cycles and distance branches below continue this record,
        // the last merged one of the same category. A record without a category, or the first of
        // its category, gets an empty one, so those counters start from 0.
        ServiceResult previousFullRecord = null;
        if (decompressedTimestamp != null) {
            previousFullRecord = mapByCompressedTimestamp.get(decompressedTimestamp);
        }
        if (previousFullRecord == null) {
            previousFullRecord = new ServiceResult();
        }

        if (fullRecord.getDuration() != null) {
            fullResult.setDuration(fullRecord.getDuration());
        } else if (fullRecord.getDurationMin() != null) {
            // Minute durations become seconds, e.g. 3 becomes 180.
            fullResult.setDuration(fullRecord.getDurationMin() * 60L);
        }

        if (fullRecord.getActiveTime() != null) {
            fullResult.setActiveTime(fullRecord.getActiveTime());
        } else if (fullRecord.getActiveTime16() != null) {
            // The previous active time is rounded to the nearest whole value before the delta:
            // 100.6 becomes 101, and activeTime16 of 120 adds 19, giving 120.
            long previousdistance = previousFullRecord.getActiveTime() != null ? (long) (previousFullRecord.getActiveTime() + 0.5) : 0;
            fullResult.setActiveTime(Float.valueOf(previousdistance + wrapDelta16(previousdistance, fullRecord.getActiveTime16())));
        } else if (fullRecord.getActiveTime8() != null) {
            long previousdistance = previousFullRecord.getActiveTime() != null ? (long) (previousFullRecord.getActiveTime() + 0.5) : 0;
            fullResult.setActiveTime(Float.valueOf(previousdistance + wrapDelta8(previousdistance, fullRecord.getActiveTime8())));
        } else if (fullRecord.getActivityLevel() != null) {
            long previousdistance = previousFullRecord.getActiveTime() != null ? (long) (previousFullRecord.getActiveTime() + 0.5) : 0;
            // Activity level alone adds the seconds since the last merged record, e.g. previous
            // 101 plus 60 seconds gives 161.
            fullResult.setActiveTime(Float.valueOf(previousdistance + (dateTime.getValue() - lastTimestamp)));
        }

        if (fullRecord.getCycles() != null) {
            fullResult.setCycles(fullRecord.getCycles());
        } else if (fullRecord.getCycles16() != null) {
            // Cycles are counted in half cycles. Example: previous 10.5 is 21, and cycles16 of 25
            // adds 4, giving 25 / 2 = 12.5.
            long previousSum = previousFullRecord.getCycles() != null ? (long) (previousFullRecord.getCycles() * 2) : 0;
            fullResult.setCycles((previousSum + wrapDelta16(previousSum, fullRecord.getCycles16())) / 2f);
        }

        if (fullRecord.getDistance() != null) {
            fullResult.setDistance(fullRecord.getDistance());
        } else if (fullRecord.getDistance16() != null) {
            // Distance deltas count hundredths: previous 12.5 is 1250, and distance16 of 1300 adds
            // 50, giving 13.0.
            long previousSum = previousFullRecord.getDistance() != null ? (long) (previousFullRecord.getDistance() * 100) : 0;
            fullResult.setDistance((previousSum + wrapDelta16(previousSum, fullRecord.getDistance16())) / 100f);
        }

        // A real distance becomes the anchor, together with the cycles at that point. Without one,
        // distance is extrapolated from the anchor when the category has a cycles-to-distance
        // factor. Example: anchor 100 at 50 cycles, with 60 cycles and factor 2, gives 120.
        if (fullResult.getDistance() != null) {
            quadFloat.setFourth(fullResult.getDistance());
            if (fullResult.getCycles() != null) {
                quadFloat.setThird(fullResult.getCycles());
            }
            if (decompressedTimestamp != null) {
                stateByKey.put(decompressedTimestamp, quadFloat);
            }
        } else {
            if (interestedFieldCounterAfterMesgNumCheck < this.profile.getNumCyclesToDistance()) {
                if (fullResult.getCycles() != null) {
                    fullResult.setDistance(quadFloat.getFourth() + (fullResult.getCycles() - quadFloat.getThird()) * profile.getCyclesToDistance(interestedFieldCounterAfterMesgNumCheck));
                }
            }
        }

        Integer intervalDistanceScaleAccumulate = fullRecord.getCalories();
        if (intervalDistanceScaleAccumulate != null) {
            fullResult.setCalories(intervalDistanceScaleAccumulate);
            // If cycles times the factor truncates to the reported calories, the unrounded product
            // becomes the anchor, so the fraction carries forward; otherwise the reported value
            // wins. Example: 25 cycles at 0.5 gives 12.5, which is kept when calories is 12.
            if ((fullResult.getCycles() != null) && (interestedFieldCounterAfterMesgNumCheck < profile.getNumCyclesToCalories())) {
                float tempResult = fullResult.getCycles() * this.profile.getCyclesToCalories(interestedFieldCounterAfterMesgNumCheck);

                if ((int) tempResult != intervalDistanceScaleAccumulate.intValue()) {
                    quadFloat.setFirst(intervalDistanceScaleAccumulate);
                } else {
                    quadFloat.setFirst(tempResult);
                }
                quadFloat.setSecond(fullResult.getCycles());
            } else {
                // Without a usable factor only the calorie anchor moves; the cycles paired with it
                // stay as they were.
                quadFloat.setFirst(intervalDistanceScaleAccumulate);
            }
            if (decompressedTimestamp != null) {
                stateByKey.put(decompressedTimestamp, quadFloat);
            }
        } else {
            if (interestedFieldCounterAfterMesgNumCheck < this.profile.getNumCyclesToCalories()) {
                if ((fullResult.getCycles() != null)) {
                    // Estimates truncate toward zero: anchor 10.4 at 20 cycles, with 25 cycles and
                    // factor 0.5, gives 12.9, stored as 12.
                    float interpolatedDistanceScaleAccumulte = (float) (quadFloat.getFirst() + (fullResult.getCycles() - quadFloat.getSecond()) * this.profile.getCyclesToCalories(interestedFieldCounterAfterMesgNumCheck));
                    fullResult.setCalories((int) (interpolatedDistanceScaleAccumulte));
                }
            }
        }

        if (fullRecord.getActiveCalories() != null) {
            fullResult.setActiveCalories(fullRecord.getActiveCalories());
        }

        // Set last so that the next record's activity level branch measures from this one.
        lastTimestamp = dateTime.getValue();
    }

    @Override
    public void setLastTimestamp(long lastTimestamp) {
        this.lastTimestamp = lastTimestamp;
    }

    @Override
    public void setCurrentTimestamp(long currentTimestamp) {
        this.currentTimestamp = currentTimestamp;
    }

    @Override
    public void copyExtraFields(ServiceResult fullResult, ServiceResult extraFields) {
        if (extraFields.getTemperature() != null)
            fullResult.setTemperature(extraFields.getTemperature());
        if (extraFields.getDeviceIndex() != null)
            fullResult.setDeviceIndex(extraFields.getDeviceIndex());
        if (extraFields.getAscent() != null)
            fullResult.setAscent(extraFields.getAscent());
        if (extraFields.getTemperatureMax() != null)
            fullResult.setTemperatureMax(extraFields.getTemperatureMax());
    }

    @Override
    public void setTimestampOffset(long timeOffset) {
        timestampOffset = timeOffset;
    }

    @Override
    public void setProfile(PacketEvent profile) {
        this.profile = profile;
    }

    // Forward distance from the previous value's low 16 bits to the compressed value, with wrap-around
    private long wrapDelta16(long previous, int current) {
        // The result lies in 0..65535 and always counts as forward progress, so a jump of 65536 or
        // more cannot be shown. Example: previous low bits 65520 and current 5 give 21.
        return (current - (previous & MASK_16BIT)) & MASK_16BIT;
    }

    // Forward distance from the previous value's low 8 bits to the compressed value, with wrap-around
    private long wrapDelta8(long previous, short current) {
        // Previous low bits 250 and current 4 give 10.
        return (current - (previous & MASK_8BIT)) & MASK_8BIT;
    }
}
