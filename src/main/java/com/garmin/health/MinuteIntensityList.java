package com.garmin.health;

import com.garmin.health.sync.ActivityType;
import com.garmin.health.sync.MotionIntensity;
import com.google.gson.annotations.SerializedName;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Turns an ordered list of MotionIntensity samples into per-minute records, filling gaps between
 * samples with UNMONITORED minutes.
 */
public final class MinuteIntensityList {
    private static final GarminLogger LOG = GarminLogger.getLogger(MinuteIntensityList.class);
    private static final int SECONDS_PER_MINUTE = 60;
    private static final int SECONDS_PER_DAY = SECONDS_PER_MINUTE * 1440;

    /**
     * This record for a minute of time with activity.
     */
    @SerializedName("minuteIntensities")
    private List<MinuteIntensity> minuteIntensities;

    /**
     * State is shared across samples, so they must arrive in time order. A sample that completes
     * no minute adds nothing.
     */
    MinuteIntensityList(List<MotionIntensity> motionIntensities) {
        IntensityState intensityState = new IntensityState();

        minuteIntensities = new ArrayList<>();
        for (MotionIntensity motionIntensity : motionIntensities) {
            MinuteIntensity minuteIntensity = appendIntensity(intensityState, motionIntensity);

            if (minuteIntensity != null) {
                minuteIntensities.add(minuteIntensity);
            }
        }
    }

    public List<MinuteIntensity> getMinuteIntensities() {
        return minuteIntensities;
    }


    /**
     * Advances the state by one sample. blockStart is the start of the minute being built, and
     * nextBoundary is where the latest sample ends. Returns the last record produced, or null;
     * any earlier records are added to the list directly.
     */
    private MinuteIntensity appendIntensity(IntensityState motionIntensityWrapper,
                                            MotionIntensity motionIntensity) {
        //  Usually only one, but when a big gap appears, multiple Unmonitored
        // MinuteIntensity pieces could appear.
        List<MinuteIntensity> minuteIntensities = new ArrayList<>(1);

        //  First, allocate a new Intensity, or stitch this one onto the last one ...

        if (motionIntensityWrapper.lastIntensity == null) {
            //  Have not had intensity since last gap ...
            if (motionIntensityWrapper.nextBoundary > 0) {
                //  This should usually be the case.  The initial nextBoundary is zero.  The
                //  nextBoundary was set at the end of the last sample.
                long timestamp = motionIntensity.getTimestamp().getBeginTimestampSeconds();

                //  Move blockStart up to the start of this sample; any gap past nextBoundary
                //  becomes Unmonitored minutes.
                motionIntensityWrapper.blockStart = timestamp;

                // Seconds between the end of the previous sample and the start of this one. For
                // example, if the previous sample ended at 1000 and this one starts at 1130,
                // adjust is 130: two UNMONITORED minutes and 10 leftover seconds.
                long adjust = motionIntensityWrapper.blockStart - motionIntensityWrapper.nextBoundary;

                if (adjust > 0) {
                    if (adjust >= SECONDS_PER_MINUTE) {
                        if (adjust > SECONDS_PER_DAY) {
                            //  Unmonitored works by days-at-a-time.  It's not worth tracking an
                            // entire day of "unmonitored" if a year goes by!
                            if (adjust > (SECONDS_PER_DAY * 14L)) {
                                // A gap over 14 days keeps only what lies past whole days, so 15
                                // days plus 90 s becomes 90 s.
                                adjust = adjust % SECONDS_PER_DAY;
                            }

                            // One 1440-minute record per full day while more than a day remains.
                            // Exactly one day left falls through to the minute record below.
                            for (; adjust > SECONDS_PER_DAY; adjust -= SECONDS_PER_DAY) {
                                minuteIntensities.add(new MinuteIntensity(ActivityType.UNMONITORED, 0f,
                                        1440));
                            }
                        }

                        //  This intensity tracker had a gap for at least one minute (and a few seconds,
                        //  but for simplicity, don't add a minuteIntensity for seconds, for simplicity.
                        minuteIntensities.add(new MinuteIntensity(ActivityType.UNMONITORED, 0f,
                                (int) adjust / SECONDS_PER_MINUTE));
                    }
                    motionIntensityWrapper.nextBoundary = motionIntensityWrapper.blockStart +
                            motionIntensity.getTimestamp().getDuration();
                    // Backs blockStart up by the leftover seconds so they count toward the next
                    // minute: 1130 - 10 = 1120.
                    motionIntensityWrapper.blockStart = motionIntensityWrapper.blockStart -
                            ((int) adjust % SECONDS_PER_MINUTE);
                } else {
                    //  adjust is 0 or negative.
                    motionIntensityWrapper.nextBoundary = timestamp +
                            motionIntensity.getTimestamp().getDuration();
                }
            } else {
                //  First intensity.
                Calendar calendar = Calendar.getInstance();
                // Only the seconds field of this Calendar is read, to snap blockStart back to the
                // minute start.
                calendar.setTimeInMillis(motionIntensity.getTimestamp().getBeginTimestampSeconds() * 1000L);
                //  Have not had a previous intensity yet!
                motionIntensityWrapper.blockStart = motionIntensity.getTimestamp().getBeginTimestampSeconds();
                // nextBoundary is the real end of the sample, while blockStart slides back. A
                // start at :45 lasting 30 s therefore spans 75 s from the minute start.
                motionIntensityWrapper.nextBoundary = motionIntensityWrapper.blockStart + motionIntensity.getTimestamp().getDuration();
                //  Start with a clean minute boundary.
                if (calendar.get(Calendar.SECOND) != 0) {
                    //  Slide backward to a minute boundary.
                    motionIntensityWrapper.blockStart -= calendar.get(Calendar.SECOND);
                }
            }
        } else {
            //  Continuing the current minute!
            long blockDuration = motionIntensity.getTimestamp().getBeginTimestampSeconds() - motionIntensityWrapper.blockStart;

            // blockDuration is this sample's offset from the start of the open minute.
            if (blockDuration < SECONDS_PER_MINUTE) {
                //  motionIntensity starts within the current minute.
                blockDuration = (int) (blockDuration + motionIntensity.getTimestamp().getDuration());

                // On the second sample in a minute, the saved lastIntensity goes in first so it is
                // weighed too.
                if (motionIntensityWrapper.pendingIntensities == null) {
                    //  Just needed 1 intensity this minute so far, so far.  Keep accumulating intensries for this minute.
                    motionIntensityWrapper.pendingIntensities = new ArrayList<>();
                    motionIntensityWrapper.pendingIntensities.add(motionIntensityWrapper.lastIntensity);
                }
                motionIntensityWrapper.pendingIntensities.add(motionIntensity);

                if (blockDuration < SECONDS_PER_MINUTE) {
                    motionIntensityWrapper.lastIntensity = motionIntensity;
                    //  Nothing to return yet. Expect more to come!
                    return minuteIntensities.isEmpty() ? null : minuteIntensities.get(0);
                }

                //  motionIntensity ends just past the minute boundary, so wrap things up.  Calc the dominant Intensity!
                MinuteIntensity minuteIntensity = computeDominantIntensity(motionIntensityWrapper.blockStart,
                        motionIntensityWrapper.pendingIntensities);
                // Cleared so the next minute starts its own list.
                motionIntensityWrapper.pendingIntensities = null;
                minuteIntensities.add(minuteIntensity);
                motionIntensityWrapper.nextBoundary = motionIntensity.getTimestamp().getBeginTimestampSeconds() +
                        motionIntensity.getTimestamp().getDuration();
                motionIntensityWrapper.blockStart = motionIntensityWrapper.blockStart +
                        SECONDS_PER_MINUTE;
            } else {
                //  Sample starts a minute (or more than a minute!) later.

                //  Wrap up the current/previous minute -- finish generating it. The current
                // motionIntensity will begin the next minute.
                if (motionIntensityWrapper.pendingIntensities != null) {
                    // Closes the open minute before the gap is handled.
                    minuteIntensities.add(computeDominantIntensity(motionIntensityWrapper.blockStart,
                            motionIntensityWrapper.pendingIntensities));
                    motionIntensityWrapper.pendingIntensities = null;
                } else {
                    //  Only the last intensity covered the previous minute.
                    minuteIntensities.add(new MinuteIntensity(motionIntensityWrapper.lastIntensity.getActivityType(),
                            motionIntensityWrapper.lastIntensity.getIntensityLevel(), 1));
                }

                //  Fill in the other minutes, between the end of previous and the start of the newest.
                motionIntensityWrapper.nextBoundary = motionIntensityWrapper.blockStart + SECONDS_PER_MINUTE;
                // Now counts seconds after the closed minute. A sample 200 s after blockStart
                // leaves 140 s: two UNMONITORED minutes and 20 leftover seconds.
                blockDuration -= SECONDS_PER_MINUTE;

                if (blockDuration >= SECONDS_PER_MINUTE) {
                    if (blockDuration > SECONDS_PER_DAY) {
                        //  Unmonitored works by days-at-a-time.  It's not worth tracking an
                        // entire day of "unmonitored" if a year goes by!
                        if (blockDuration > (SECONDS_PER_DAY * 14L)) {
                            // Same 14-day reduction as for a gap with no open minute.
                            blockDuration = blockDuration % SECONDS_PER_DAY;
                        }

                        for (; blockDuration > SECONDS_PER_DAY; blockDuration -= SECONDS_PER_DAY) {
                            minuteIntensities.add(new MinuteIntensity(ActivityType.UNMONITORED, 0f, 1440));
                        }
                    }

                    int minutes = (int) (blockDuration / SECONDS_PER_MINUTE);
                    minuteIntensities.add(new MinuteIntensity(ActivityType.UNMONITORED, 0f,
                            minutes));
                }

                //  Fill in the samples in the new minute, if any, starting with this motionIntensity.
                motionIntensityWrapper.nextBoundary = motionIntensity.getTimestamp().getBeginTimestampSeconds() +
                        motionIntensity.getTimestamp().getDuration();
                //  Starting fresh after any gaps.
                motionIntensityWrapper.blockStart = motionIntensity.getTimestamp().getBeginTimestampSeconds();

                //  Shift blockStart back by the leftover seconds of the gap.
                int lastFewSeconds = (int) blockDuration % SECONDS_PER_MINUTE;
                // Continuing the example, a start 200 s after the old blockStart minus 20 s gives
                // 180, a whole minute past the closed one.
                motionIntensityWrapper.blockStart = motionIntensityWrapper.blockStart - lastFewSeconds;
            }
        }

        //  Fall thru from same minute (immediate, or two intensities ago).  Create minutes for this next intensity
        // since it should be long enough to deserve a minutes.
        int departure = (int) (motionIntensityWrapper.nextBoundary - motionIntensityWrapper.blockStart);

        // Whole minutes of this sample go into one record. A departure of 150 gives 2 minutes with
        // 30 s left, and blockStart becomes nextBoundary - 30.
        if (departure >= SECONDS_PER_MINUTE) {
            //  The duration of the motion sample is at least a minute. So minutes are ahead of us. And a remainder
            // with no minutes.
            minuteIntensities.add(new MinuteIntensity(motionIntensity.getActivityType(),
                    motionIntensity.getIntensityLevel(), departure / SECONDS_PER_MINUTE));
            departure = departure % SECONDS_PER_MINUTE;

            //  Shift blockStart to a minute boundary.
            motionIntensityWrapper.blockStart = motionIntensityWrapper.nextBoundary - departure;
        }

        // Leftover seconds keep the minute open with this sample. An exact fit resets the state so
        // the next sample starts a fresh minute.
        if (departure != 0) {
            //  This intensity is remembered only if it leaves some leftover time.
            motionIntensityWrapper.lastIntensity = motionIntensity;
        } else {
            //  So the next call to this method will restart at a fresh minute.
            motionIntensityWrapper.lastIntensity = null;
            motionIntensityWrapper.pendingIntensities = null;
        }

        //  Earlier generated MinuteIntensity records go straight into the list; the last one is returned.
        if (minuteIntensities.size() > 1) {
            this.minuteIntensities.addAll(minuteIntensities.subList(0, minuteIntensities.size() - 1));
        }
        return !minuteIntensities.isEmpty() ? minuteIntensities.get(minuteIntensities.size() - 1) : null;
    }

    //  Merges the intensities pending within one minute into the dominant activity for that minute.
    private MinuteIntensity computeDominantIntensity(long startMinute, List<MotionIntensity> pendingIntensities) {
        // Each sample is clipped to 0..60 s relative to startMinute. One starting 50 s in and
        // lasting 30 s covers 50 to 60.
        int numberOfPendingIntensities = pendingIntensities.size();
        int[] pendingIntensitiesStart = new int[numberOfPendingIntensities];
        int[] pendingIntensitiesEnd = new int[numberOfPendingIntensities];
        double[] pendingIntensitiesLevel = new double[numberOfPendingIntensities];

        int position = 0;
        for (MotionIntensity motionIntensity : pendingIntensities) {
            long startTimestampSeconds = motionIntensity.getTimestamp().getBeginTimestampSeconds();
            pendingIntensitiesStart[position] = (int) Math.max(startTimestampSeconds - startMinute, 0);
            pendingIntensitiesEnd[position] = (int) Math.min(startTimestampSeconds +
                    motionIntensity.getTimestamp().getDuration() - startMinute, SECONDS_PER_MINUTE);
            pendingIntensitiesLevel[position] = motionIntensity.getIntensityLevel();
            position++;
        }

        //  New intesities may over-ride the remainder of earlier ones. Truncate the earlier ones accordingly.
        for (int p = 1; p < numberOfPendingIntensities; p++) {
            // Only adjacent samples are compared, and the longer one keeps the shared span.
            // Nothing changes when the earlier one has no length.
            if ((pendingIntensitiesEnd[p - 1] - pendingIntensitiesStart[p - 1]) > 0) {
                //  The earlier intensity did have a duration!
                if ((pendingIntensitiesEnd[p] - pendingIntensitiesStart[p]) >
                        (pendingIntensitiesEnd[p - 1] - pendingIntensitiesStart[p - 1])) {
                    //  The latest intensity over-rides the previous end!
                    pendingIntensitiesEnd[p - 1] = pendingIntensitiesStart[p];
                } else {
                    //  The previous intensity is still the longer.  Shift the beginning of the later one
                    //  to truncate that overlap!
                    pendingIntensitiesStart[p] = pendingIntensitiesEnd[p - 1];
                }
            }
        }

        //  With the duration overlap out of the way, find the winning intensity!  And the magnitutde.

        Map<ActivityType, Map.Entry<Integer, Integer>> activityTypeMap = new HashMap<>();
        for (int p = 0; p < numberOfPendingIntensities; p++) {
            ActivityType activityType = pendingIntensities.get(p).getActivityType();
            int duration = pendingIntensitiesEnd[p] - pendingIntensitiesStart[p];

            // Durations and weighted levels of samples of the same type are summed.
            int weighted = (int) (duration * pendingIntensitiesLevel[p]);
            Map.Entry<Integer, Integer> previous = activityTypeMap.get(activityType);
            if (previous != null) {
                duration += previous.getKey();
                weighted += previous.getValue();
            }
            activityTypeMap.put(activityType, new AbstractMap.SimpleEntry<>(duration, weighted));
        }

        //  Durations and weighted intensities are kept by ActivityType. Find the activity with the lead!
        ActivityType dominantActivityType = ActivityType.UNMONITORED;
        int dominantDuration = 0;
        // The winner must beat the current duration strictly. Ties go to whichever type the
        // HashMap yields first, and all-zero durations leave UNMONITORED.
        for (ActivityType activityType : activityTypeMap.keySet()) {
            if (activityTypeMap.get(activityType).getKey() > dominantDuration) {
                dominantDuration = activityTypeMap.get(activityType).getKey();
                dominantActivityType = activityType;
            }
        }

        // Weighted level divided by duration in integer math. For example, 30 s at level 2.5 gives
        // 75 / 30 = 2.
        int dominantIntensity = (dominantDuration != 0 && activityTypeMap.get(dominantActivityType) != null) ?
                activityTypeMap.get(dominantActivityType).getValue() / dominantDuration : 0;

        return new MinuteIntensity(dominantActivityType, dominantIntensity, 1);
    }

    /**
     * lastIntensity is non-null while a minute is partly filled. pendingIntensities is non-null
     * only once a second sample joins that minute.
     */
    private static class IntensityState {
        MotionIntensity lastIntensity;
        long blockStart;
        long nextBoundary;
        List<MotionIntensity> pendingIntensities;
    }
}
