/*
 * Turns FIT monitoring callbacks into per-minute wellness epochs. onPacket must supply the
 * ActivityValues before onResult, which otherwise drops each record. onResult subtracts running
 * totals kept in summaryRecords from each record's steps, distance and calories, records baseline
 * and latest step counts per activity, and collects rawRecords. finishProcessing pulls heart-rate,
 * intensity-minute and ascent/descent records out of rawRecords, folds them onto the remaining
 * records by time overlap, then sorts those and splits them into 60-second slices. buildEpochs,
 * called after finishProcessing, converts the slices to epochs and can append one filler epoch
 * when their step total falls short of the cached counts.
 */
package com.garmin.health;

import android.util.Log;

import com.garmin.fit.data.MonitoringData;
import com.garmin.fit.data.MonitoringData.TimestampType;
import com.garmin.health.sync.ActivityType;
import com.garmin.health.sync.Timestamp;
import com.garmin.health.sync.WellnessData;
import com.garmin.health.sync.WellnessEpoch;
import com.garmin.health.sync.managers.WellnessEpochUtilities;
import com.google.common.collect.Collections2;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

import org.joda.time.DateTime;

/**
 * This class parses monitoring data from .fit files and returns the parsed data as wellness epochs.
 */
public class MonitoringParser implements PacketListener, DataCallback3, FileIdListener {
  private static final GarminLogger log = GarminLogger.forClass(MonitoringParser.class);

  /**
   * Per-minute slices built by expandRecords from the sorted rawRecords; empty until
   * finishProcessing runs, and it is the only record list buildEpochs turns into epochs.
   */
  private List<MonitoringData>        expandedRecords = new ArrayList<>();
  /**
   * Set only by the two-argument constructor and called with null when step caching fails or the
   * step check in buildEpochs finds a mismatch it reports.
   */
  private Consumer<Void>              processingErrorHandler;
  private FileIdInfo                  fileIdInfo      = null;
  /**
   * Latest ActivityValues from onPacket; onResult ignores records until it is set, and its
   * per-activity max and average values scale derived distance and calories.
   */
  private ActivityValues              monitoringInfo  = null;
  /**
   * Complete records from onResult after adjustment; finishProcessing removes the heart-rate,
   * intensity and ascent records from it and merges their values into what is left.
   */
  private List<MonitoringData>        rawRecords      = new ArrayList<>();
  /**
   * Running totals per activity-type set, which adjustSummaryValues subtracts from new records and
   * then advances; onResult also adds each record with steps recorded.
   */
  private List<MonitoringData>        summaryRecords  = new ArrayList<>();
  /**
   * Two slots per activity: slot 0 is the baseline step count and slot 1 the latest count not
   * below it; buildEpochs sums slot 1 minus slot 0 as the expected step total.
   */
  private Map<LegacyActivityType, List<Integer>> stepCountsByActivity = new HashMap<>();

  /**
   * Slices a record into 60-second records from its begin time; 60 s or less comes back unchanged
   * as a singleton list. The slice count rounds up, so 150 s gives 3 slices ending at begin + 180.
   * Steps and intensity minutes are dealt out as integers that keep a non-negative total, while
   * distance, ascent, descent and calories are each scaled by 60 over the duration (0.4 for 150 s)
   * and heart rate is copied to every slice.
   */
  public static List<MonitoringData> splitToMinutes(MonitoringData monitoringData) {
    List<MonitoringData> monitoringDataList = new ArrayList<>();
    long DURATION_INTERVAL_SECONDS = 60L;

    if (monitoringData.getTimestamp().getDuration() <= DURATION_INTERVAL_SECONDS) {
      return Collections.singletonList(monitoringData);
    }

    // Ceiling division, so 121 s gives 3 slices rather than 2; since the duration is above 60
    // here, there are always at least 2.
    int numberOfWholeIntervals = BigDecimal
        .valueOf(monitoringData.getTimestamp().getDuration())
            .divide(BigDecimal.valueOf(DURATION_INTERVAL_SECONDS), RoundingMode.CEILING).intValue();

    SplitValue stepSplitValue = splitEvenly(monitoringData.getSteps(), 
        numberOfWholeIntervals, (int)DURATION_INTERVAL_SECONDS);
    SplitValue moderateSplitValue = splitEvenly(monitoringData.getModerateIntensityMinutes(), 
        numberOfWholeIntervals, (int)DURATION_INTERVAL_SECONDS);
    SplitValue vigorousSplitValue = splitEvenly(monitoringData.getVigorousIntensityMinutes(), 
        numberOfWholeIntervals, (int)DURATION_INTERVAL_SECONDS);

    double factor = DURATION_INTERVAL_SECONDS / (double)monitoringData.getTimestamp().getDuration();
    double distanceInterval = monitoringData.getDistance() * factor;
    double activeCalsInterval = monitoringData.getActiveCalories() * factor;
    double calsInterval = monitoringData.getTotalCalories() * factor;
    double ascentInterval = monitoringData.getMetersAscended() * factor;
    double descentInterval = monitoringData.getMetersDescended() * factor;
    int hrInterval = monitoringData.getHeartRate();

    for (int i = 0; i < numberOfWholeIntervals; i++) {
      int intervalSteps = shareForPosition(stepSplitValue, i);
      int moderateIntensityMinutes = shareForPosition(moderateSplitValue, i);
      int vigorousIntensityMinutes = shareForPosition(vigorousSplitValue, i);
      EnumSet<ActivityType> activityTypes;
      // Each slice gets its own copy of the activity set, so changing one slice's types leaves the
      // others alone; an empty set becomes GENERIC.
      if (monitoringData.getActivityTypes().size() > 0) {
        activityTypes = EnumSet.copyOf(monitoringData.getActivityTypes());
      } else {
        activityTypes = EnumSet.of(ActivityType.GENERIC);
      }

      // Slice i starts 60 * i after the record's begin time and lasts 60 in the same Garmin
      // timestamp scale.
      long beginTimestamp = monitoringData.getTimestamp().getBeginTimestampGarmin()
          + (DURATION_INTERVAL_SECONDS * (long)i);
      long endTimestamp = beginTimestamp + DURATION_INTERVAL_SECONDS;
      MonitoringData intervalData = new MonitoringData(beginTimestamp, endTimestamp);
      intervalData.setActivityTypes(activityTypes);
      intervalData.setSteps(intervalSteps);
      // Every scaled decimal is truncated to hundredths by roundToHundredths.
      intervalData.setDistance(roundToHundredths(distanceInterval));
      intervalData.setMetersAscended(roundToHundredths(ascentInterval));
      intervalData.setMetersDescended(roundToHundredths(descentInterval));
      intervalData.setTotalCalories(roundToHundredths(calsInterval));
      intervalData.setActiveCalories(roundToHundredths(activeCalsInterval));
      intervalData.setModerateIntensityMinutes(moderateIntensityMinutes);
      intervalData.setVigorousIntensityMinutes(vigorousIntensityMinutes);
      intervalData.setHeartRate(hrInterval);
      monitoringDataList.add(intervalData);
    }
    return monitoringDataList;
  }

  /**
   * Create a new parser instance.
   * @param processingError What to notify on processing errors or steps not adding up.
   * @param licenseValues The license results.
   */
  public MonitoringParser(Consumer<Void> processingError, LicenseResults licenseValues) {
    this(licenseValues);
    processingErrorHandler = processingError;
  }

  public MonitoringParser(LicenseResults licenseValues) {
  }

  /**
   * Stores the file identity and stamps every key in summaryValues with the file's creation time,
   * which onResult later passes into each new MonitoringData; a null message is only logged.
   * Replacing values of existing keys while iterating keySet is not a structural change, so the
   * loop does not throw ConcurrentModificationException.
   */
  @Override
  public void onFileId(FileIdMessage fileIdMesg) {
    if (null == fileIdMesg) {
      log.error("ASSERT: File Identification Message in FIT file was null on parse");
      return;
    }

    fileIdInfo = new FileIdInfo(fileIdMesg);
    for (TimestampType timestamp : summaryValues.keySet()) {
      summaryValues.put(timestamp, fileIdInfo.getTimeCreated());
    }
  }

  /**
   * Assemble all processed monitoring data into health epochs.
   * @return The completed list of health epochs.
   */
  public List<WellnessEpoch> buildEpochs() {
    // Reads only expandedRecords, so finishProcessing must have run; each slice becomes one epoch
    // with its decimals truncated to hundredths.
    List<WellnessEpoch> wellnessEpochs = new ArrayList<>();

    for (MonitoringData mer : expandedRecords) {
      WellnessEpochBuilder wellnessEpochBuilder = WellnessEpochBuilder.createDefault();
      wellnessEpochBuilder
          .setBeginTimestamp(mer.getTimestamp().getBeginTimestampGarmin())
          .setEndTimestamp(mer.getTimestamp().getEndTimestampGarmin());
      wellnessEpochBuilder.addActivityTypes(mer.getActivityTypes());
      wellnessEpochBuilder.setSteps2(mer.getSteps());
      wellnessEpochBuilder.setDistance2(MonitoringParser.roundToHundredths(mer.getDistance()));
      wellnessEpochBuilder.addMetersAscended(MonitoringParser.roundToHundredths(mer.getMetersAscended()));
      wellnessEpochBuilder.addMetersDescended(MonitoringParser.roundToHundredths(mer.getMetersDescended()));
      wellnessEpochBuilder.setTotalCalories2(MonitoringParser.roundToHundredths(mer.getTotalCalories()));
      wellnessEpochBuilder.setActiveCalories2(MonitoringParser.roundToHundredths(mer.getActiveCalories()));
      wellnessEpochBuilder.setModerateMinutes(mer.getModerateIntensityMinutes());
      wellnessEpochBuilder.setVigorousMinutes(mer.getVigorousIntensityMinutes());
      wellnessEpochBuilder.setHeartRate2(mer.getHeartRate());

      wellnessEpochs.add(wellnessEpochBuilder.build());
    }

    try {
      // Expected total: for each activity with both slots set, latest minus baseline, e.g. [500,
      // 800] adds 300; a pair with an unset slot is skipped.
      int summarySteps = 0;
      for (List<Integer> stepValues : stepCountsByActivity.values()) {
        if (null != stepValues && null != stepValues.get(0) && null != stepValues.get(1)) {
          int activitySteps = stepValues.get(1) - stepValues.get(0);

          if (activitySteps < 0) {
            // Caught by the surrounding catch, which ends the check but keeps the epochs already
            // built.
            throw new AssertionError("This value should be positive.");
          }

          summarySteps += activitySteps;
        }
      }

      // The step count of the merged epoch is the parsed total compared against the expected one.
      WellnessEpoch mergedEpoch = WellnessEpochUtilities.merge(wellnessEpochs);
      int parsedSteps = mergedEpoch.getWellnessData().getSteps();
      if (summarySteps != parsedSteps) {
        // By missingSteps: below 0 or above 200 only notifies the handler; 121 to 200 notifies and
        // still adds a filler; 1 to 120 adds a filler without notice, and 0 cannot reach here.
        int missingSteps = summarySteps - parsedSteps;
        if (missingSteps < 0 || missingSteps > 200) {
          processingErrorHandler.accept(null);
        } else {
          if (missingSteps > 120) {
            processingErrorHandler.accept(null);
          }

          WellnessEpochBuilder builder = WellnessEpochBuilder.createDefault();
          // The filler starts where the merged epochs end and lasts 60; with no epochs it sits at
          // the STEP entry of summaryValues, and a null entry ends the check without a filler.
          if (wellnessEpochs.size() > 0) {
            builder.setBeginTimestamp(mergedEpoch.getTimestamp().getEndTimestampGarmin())
                    .setEndTimestamp(mergedEpoch.getTimestamp().getEndTimestampGarmin() + 60);
          } else {
            Long summaryTimestamp = summaryValues.get(TimestampType.STEP);

            if (null == summaryTimestamp) {
              processingErrorHandler.accept(null);
              return wellnessEpochs;
            }

            builder.setBeginTimestamp(summaryTimestamp)
                    .setEndTimestamp(summaryTimestamp + 60);
          }
          builder.setSteps2(missingSteps);

          // Under 100 missing steps the filler counts as walking, otherwise running; distance is
          // that activity's max value times steps over 2 and active calories its average value
          // times steps over 2, so a max value of 1.5 and 50 steps give 37.5.
          if (missingSteps < 100 ) {
            builder.addActivityTypes(EnumSet.of(ActivityType.WALKING));
            builder.setDistance2(roundToHundredths(
                    monitoringInfo.getMaxValue(LegacyActivityType.WALKING) * missingSteps / 2.f)
            );
            builder.setActiveCalories2(roundToHundredths(
                    monitoringInfo.getAverageValue(LegacyActivityType.WALKING) * missingSteps / 2.f)
            );
          } else {
            builder.addActivityTypes(EnumSet.of(ActivityType.RUNNING));
            builder.setDistance2(roundToHundredths(
                    monitoringInfo.getMaxValue(LegacyActivityType.RUNNING) * missingSteps / 2.f)
            );
            builder.setActiveCalories2(roundToHundredths(
                    monitoringInfo.getAverageValue(LegacyActivityType.RUNNING) * missingSteps / 2.f)
            );
          }

          // Total calories add sportIndex * 30 / 86400 to the filler's active calories, the
          // formula adjustSummaryValues uses with the record's duration in place of 30; a
          // sportIndex of 2880 adds 1.0.
          builder.setTotalCalories2(builder.build().getWellnessData().getActiveCalories()
                  + (monitoringInfo.getSportIndex() * (30)) / 86400.f);

          wellnessEpochs.add(builder.build());
        }
      }
    } catch (Throwable e) {
      // the summary step check is best effort; the parsed epochs are returned regardless
      Log.i("FitParser", "FIT STEP SUMMARY-CHECK FAILED");
    }
    return wellnessEpochs;
  }

  /**
   * Rebuilds expandedRecords from scratch in rawRecords order, so it must follow the sort in
   * finishProcessing for the slices to be chronological.
   */
  private void expandRecords() {
    List<MonitoringData> newRecords = new ArrayList<>();
    for (MonitoringData monitoringData : rawRecords) {
      newRecords.addAll(splitToMinutes(monitoringData));
    }
    this.expandedRecords = newRecords;
  }

  /**
   * Each monitoring-info packet replaces the previous ActivityValues; a null event is logged and
   * ignored.
   */
  @Override
  public void onPacket(PacketEvent monitoringInfoMesg) {
    if (null == monitoringInfoMesg) {
      log.error("ASSERT: Monitoring Information Message in FIT file was null on parse");
      return;
    }

    monitoringInfo = new ActivityValues(monitoringInfoMesg);
  }

  /**
   * Sets each remaining raw record's heart rate to the rounded mean of positive heart rates among
   * the given records whose spans overlap it; spans that only touch do not count because both
   * comparisons are strict. Values 72 and 75 give 73.5, rounded to 74, and no positive value gives
   * -1.
   */
  private void averageHeartRate(Collection<MonitoringData> hrRecords) {

    // for each monitoring data point, average the heart rate data points over that time window
    for (final MonitoringData monitoringData : this.rawRecords) {
      if (null == monitoringData.getTimestamp()) {
        continue;
      }

      // Collections2.filter returns a lazy view, so the predicate runs while the loop below
      // iterates.
      Collection<MonitoringData> thisWindow =
          Collections2.filter(hrRecords, input ->
              null != input && null != input.getTimestamp() && (
                  input.getTimestamp().getBeginTimestampSeconds()
                      < monitoringData.getTimestamp().getEndTimestampSeconds()
                  && input.getTimestamp().getEndTimestampSeconds()
                      > monitoringData.getTimestamp().getBeginTimestampSeconds())
          );

      int totalHeartRate = 0;
      int heartRateTally = 0;

      for (MonitoringData thsDataPoint : thisWindow) {
        if (thsDataPoint.getHeartRate() > 0) {
          totalHeartRate += thsDataPoint.getHeartRate();
          heartRateTally++;
        }
      }

      if (heartRateTally > 0) {
        float averageHeartRate = ((float)totalHeartRate) / ((float)heartRateTally);
        monitoringData.setHeartRate(Math.round(averageHeartRate));
      } else {
        monitoringData.setHeartRate(-1);
      }
    }
  }

  /**
   * Drops every record until onPacket has supplied monitoringInfo. A valid record with steps first
   * feeds cacheSummarySteps, so the cache sees its step count before adjustSummaryValues rewrites
   * it; isFirstEntry holds only while rawRecords is still empty. A valid record that is not
   * incomplete is adjusted and kept in rawRecords, so one record can enter both lists.
   */
  @Override
  public void onResult(ServiceResult serviceResult) {
    if (null == monitoringInfo) {
      log.error("ASSERT: Monitoring Information Message in FIT file was null when we needed it");
      return;
    }

    MonitoringData monitoringData = new MonitoringData(serviceResult, monitoringInfo, summaryValues);
    if (monitoringData.isValid()) {
      if (monitoringData.hasStepsRecorded()) {
        cacheSummarySteps(monitoringData, rawRecords.isEmpty());

        summaryRecords.add(monitoringData);
      }

      if (!monitoringData.isIncomplete()) {
        adjustSummaryValues(monitoringData);

        rawRecords.add(monitoringData);
      }
    }
  }

  /**
   * Timestamp per data kind, seeded with 0 below and overwritten with the file creation time by
   * onFileId; onResult hands it to each new MonitoringData, and buildEpochs uses the STEP entry to
   * place a filler when there are no epochs.
   */
  private Map<TimestampType, Long> summaryValues = new HashMap<>();
  {
    summaryValues.put(TimestampType.STEP, 0L);
    summaryValues.put(TimestampType.HEART_RATE, 0L);
    summaryValues.put(TimestampType.ASCENT, 0L);
    summaryValues.put(TimestampType.ACTIVITY_MINUTES, 0L);
  }

  /**
   * Turns a new record's cumulative counters into amounts for this record using the last
   * summaryRecords entry whose activity-type set equals the record's, then advances that summary.
   * The record's last activity type is mapped by name to LegacyActivityType, so a type with no
   * same-named constant throws IllegalArgumentException, and an empty set leaves it null.
   */
  private void adjustSummaryValues(MonitoringData newEntry) {
    MonitoringData summaryEntry = null;
    LegacyActivityType activityType = null;
    // No break, so a later matching entry replaces an earlier one.
    for (MonitoringData mer: summaryRecords) {
      if (newEntry.getActivityTypes().equals(mer.getActivityTypes())) {
        summaryEntry = mer;
      }
    }

    if (summaryEntry == null
            || summaryEntry.getActivityTypes() == null
            || summaryEntry.getActivityTypes().size() != 1)
    {
      log.debug("FYI: No summary data existed to match to types of monitoring data during adjust values.");
    }

    for (ActivityType activity: newEntry.getActivityTypes()) {
      activityType = LegacyActivityType.valueOf(activity.name());
    }

    // Measured steps and distance: a summary of 1000 steps and a record of 1250 leave the record
    // with 250 and bring the summary to 1250.
    if (newEntry.getSteps() > 0 && summaryEntry != null
            && !newEntry.isDistanceDerived()) {
      newEntry.setSteps(newEntry.getSteps() - summaryEntry.getSteps());
      newEntry.setDistance(newEntry.getDistance() - summaryEntry.getDistance());

      summaryEntry.setSteps(newEntry.getSteps() + summaryEntry.getSteps());
      summaryEntry.setDistance(newEntry.getDistance() + summaryEntry.getDistance());
    } else if (newEntry.isDistanceDerived()) {
      // A record count below the summary's means the count restarted, so the record keeps its own
      // steps and the summary is reset to them; otherwise the summary steps are subtracted and
      // then added back onto the summary.
      boolean summaryNotYetExists = ((newEntry.getSteps() - (summaryEntry == null ? 0 : summaryEntry.getSteps()) < 0));
      if (!summaryNotYetExists) {
        newEntry.setSteps(newEntry.getSteps() - (summaryEntry != null ? summaryEntry.getSteps() : 0));
      }
      // Derived distance is the activity's max value times steps over 2, as in the buildEpochs
      // filler.
      newEntry.setDistance(monitoringInfo.getMaxValue(activityType) * newEntry.getSteps() / 2.0f);
      if (summaryEntry == null) {
        MonitoringData summaryRecord = new MonitoringData(newEntry);
        summaryRecords.add(summaryRecord);
      } else if (summaryNotYetExists) {
        summaryEntry.setSteps(newEntry.getSteps());
      } else {
        summaryEntry.setSteps(summaryEntry.getSteps() + newEntry.getSteps());
      }
    }

    // Measured calories: total calories drop by the same summary active-calorie amount as active
    // calories, and the summary advances by the record's remaining active calories.
    if (newEntry.getActiveCalories() > 0 && summaryEntry != null
            && !newEntry.isActiveCaloriesDerived()) {
      newEntry.setActiveCalories(newEntry.getActiveCalories() - summaryEntry.getActiveCalories());
      newEntry.setTotalCalories(newEntry.getTotalCalories() - summaryEntry.getActiveCalories());

      summaryEntry.setActiveCalories(
          newEntry.getActiveCalories() + summaryEntry.getActiveCalories()
      );
    } else if (newEntry.isActiveCaloriesDerived()) {
      // Derived active calories use the activity's average value times steps over 2; total
      // calories add sportIndex scaled by duration over 86400, so a 60 s record with sportIndex
      // 1440 adds 1.0.
      newEntry.setActiveCalories(
              monitoringInfo.getAverageValue(activityType) * newEntry.getSteps() / 2.0f
      );
      newEntry.setTotalCalories(newEntry.getActiveCalories()
              + (monitoringInfo.getSportIndex() * newEntry.getTimestamp().getDuration())
              / 86400f);
    }

    // The first record for an activity-type set seeds its running totals with a copy, so later
    // records are measured against it.
    if ((newEntry.getSteps() > 0 || newEntry.getActiveCalories() > 0) && summaryEntry == null) {
      MonitoringData summaryRecord = new MonitoringData(newEntry);
      summaryRecords.add(summaryRecord);
    }
  }

  /**
   * Should be called after all data is available ahead of buildEpochs.
   */
  public void finishProcessing() {
    // clear nulls
    Collection<MonitoringData> nullRecords = Collections2.filter(rawRecords, Objects::isNull);
    rawRecords.removeAll(nullRecords);

    // find hr records
    Collection<MonitoringData> heartRateRecords = Collections2.filter(
        rawRecords,
        input -> null == input || input.getHeartRate() > 0);
    // Copied before removeAll because the filter is a live view of rawRecords and would be empty
    // once its elements are removed. Heart-rate records are taken first, so a record with heart
    // rate and intensity minutes lands only in the heart-rate group.
    List<MonitoringData> heartRateRecordList = new ArrayList<>(heartRateRecords);

    // remove hr records from base list of raw records
    rawRecords.removeAll(heartRateRecords);

    // find intensity minute records
    Collection<MonitoringData> intensityMinuteRecords = Collections2.filter(
        rawRecords,
        input -> null == input
            || input.getVigorousIntensityMinutes() > 0
            || input.getModerateIntensityMinutes() > 0
            );
    List<MonitoringData> intensityMinuteRecordList = new ArrayList<>(intensityMinuteRecords);

    // remove intensity minute records from base list of raw records
    rawRecords.removeAll(intensityMinuteRecords);

    // Only records with neither heart rate nor intensity minutes can reach the ascent group.
    Collection<MonitoringData> ascentDescentRecords = Collections2.filter(
        rawRecords,
        input -> null == input
            || (input.getMetersAscended() > 0.0 || input.getMetersDescended() > 0.0)
            );
    List<MonitoringData> ascentDescentRecordList = new ArrayList<>(ascentDescentRecords);

    // remove ascent/descent records from base list of raw records
    rawRecords.removeAll(ascentDescentRecords);

    // join the data points in these sets with the remaining records over the same time ranges
    alignAscentDescent(ascentDescentRecordList);
    mergeIntensityMinutes(intensityMinuteRecordList);
    averageHeartRate(heartRateRecordList);

    // Records without a timestamp are removed here because the sort comparator below dereferences
    // it.
    Iterator<MonitoringData> recordIterator = rawRecords.iterator();
    while (recordIterator.hasNext()) {
      MonitoringData record = recordIterator.next();

      if (null == record.getTimestamp()) {
        recordIterator.remove();
      }
    }

    // sort remaining records by time stamp ascending
    Collections.sort(rawRecords, (data1, data2) -> Long.compare(
        data1.getTimestamp().getBeginTimestampSeconds(),
        data2.getTimestamp().getBeginTimestampSeconds()));

    // Slices only after sorting so expandedRecords comes out in time order.
    expandRecords();
  }

  /**
   * Copies each intensity record's minutes onto the raw record whose span contains its begin time,
   * both ends included; the values overwrite rather than add.
   */
  private void mergeIntensityMinutes(Collection<MonitoringData> intensityMinuteData) {
    // for each intensity minute entry, find the matching activity entry and add in intensity minutes
    for (MonitoringData intensityData : intensityMinuteData) {
      if (null == intensityData.getTimestamp()) {
        continue;
      }

      // intensity minute timestamps occur within the time frame of the activity

      Collection<MonitoringData> matchingSet = Collections2.filter(
          rawRecords,
          input -> null != input && null != input.getTimestamp() && (
                  input.getTimestamp().getBeginTimestampSeconds()
                          <= intensityData.getTimestamp().getBeginTimestampSeconds()
                          && input.getTimestamp().getEndTimestampSeconds()
                          >= intensityData.getTimestamp().getBeginTimestampSeconds()
          )
      );

      if (null == matchingSet || matchingSet.isEmpty()) {
        log.error("ASSERT: Should have overlapping records for activity minutes merge.");
        // Break, not continue: one intensity record without a match stops the merge for every
        // later one.
        break;
      }

      // With several matches only the first in rawRecords' insertion order, which is not yet
      // sorted, receives the minutes.
      if (matchingSet.size() != 1) {
        log.error("ASSERT: Should not have more than one overlapping record for activity minute merge.");
      }

      WellnessData workingData = matchingSet.iterator().next();
      workingData.setVigorousIntensityMinutes(intensityData.getVigorousIntensityMinutes());
      workingData.setModerateIntensityMinutes(intensityData.getModerateIntensityMinutes());
    }
  }

  /**
   * Collapses the ascent/descent records into summaries and spreads each summary over the
   * overlapping raw records. DateTime only carries the seconds value here: getMillis returns the
   * same number it was built from, so all comparisons stay in seconds.
   */
  private void alignAscentDescent(Collection<MonitoringData> ascentData) {
    if (null == ascentData || ascentData.isEmpty()) {
      return;
    }

    // merge contiguous ascent/descent entries into summaries
    Collection<MonitoringData> ascentDescentStitched = new ArrayList<>();
    DateTime startDate = null;
    DateTime endDate = null;
    double ascentSum = 0.0;
    double descentSum = 0.0;
    for (MonitoringData mer : ascentData) {
      if (null == endDate) {
        // first point special case
        startDate = new DateTime(mer.getTimestamp().getBeginTimestampSeconds());
        endDate = new DateTime(mer.getTimestamp().getEndTimestampSeconds());
        ascentSum = mer.getMetersAscended();
        descentSum = mer.getMetersDescended();
      } else if (endDate.getMillis() == (mer.getTimestamp().getBeginTimestampSeconds())) {
        // new data point starts exactly at the current end
        endDate = new DateTime(mer.getTimestamp().getEndTimestampSeconds());
        ascentSum += mer.getMetersAscended();
        descentSum += mer.getMetersDescended();
      } else {
        // new data point is not contiguous: close the current summary
        if (mer.getTimestamp().getEndTimestampSeconds() > endDate.getMillis()) {
          endDate = new DateTime(mer.getTimestamp().getEndTimestampSeconds());
        }
        ascentSum += mer.getMetersAscended();
        descentSum += mer.getMetersDescended();
        Timestamp newDate = new Timestamp();
        newDate.setBeginTimestamp(startDate.getMillis());
        newDate.setEndTimestamp(endDate.getMillis());
        MonitoringData newSummary = new MonitoringData();
        newSummary.setTimestamp(newDate);
        newSummary.setMetersAscended(ascentSum);
        newSummary.setMetersDescended(descentSum);
        ascentDescentStitched.add(newSummary);

        startDate = null;
        endDate = null;
        ascentSum = 0.0;
        descentSum = 0.0;
      }
    }
    // close final collation
    if (ascentSum > 0.0 || descentSum > 0.0) {
      Timestamp newDate = new Timestamp();
      newDate.setBeginTimestamp(startDate.getMillis());
      newDate.setEndTimestamp(endDate.getMillis());
      MonitoringData newSummary = new MonitoringData();
      newSummary.setTimestamp(newDate);
      newSummary.setMetersAscended(ascentSum);
      newSummary.setMetersDescended(descentSum);
      ascentDescentStitched.add(newSummary);
    }

    // distribute collated ascent+descent summaries onto the raw records
    for (final MonitoringData monitoringData : ascentDescentStitched) {
      if (null == monitoringData.getTimestamp()) {
        continue;
      }

      Collection<MonitoringData> thisRange = Collections2.filter(
          rawRecords,
          input -> null != input && null != input.getTimestamp() && (
                  input.getTimestamp().getBeginTimestampSeconds()
                          < monitoringData.getTimestamp().getEndTimestampSeconds()
                          && input.getTimestamp().getEndTimestampSeconds()
                          > monitoringData.getTimestamp().getBeginTimestampSeconds())
      );

      // Shares are taken in rawRecords' insertion order, and each one reduces what the summary
      // still holds for later records.
      for (MonitoringData thsData: thisRange) {
        int startBefore = Long.compare(
            monitoringData.getTimestamp().getBeginTimestampSeconds(),
            thsData.getTimestamp().getBeginTimestampSeconds()
            );
        int endBefore = Long.compare(
            monitoringData.getTimestamp().getEndTimestampSeconds(),
            thsData.getTimestamp().getEndTimestampSeconds()
            );

        // A summary starting after the record only logs and leaves that record's values as they
        // were.
        if (startBefore > 0) {
          log.error("ASSERT: Aligning ascent/descent records encountered unexpected issue in FIT parsing.");
        } else if (endBefore > 0) {
          // this record lies inside the summary
          double interval = monitoringData.getTimestamp().getDuration();
          double thsProp =  ((double)thsData.getTimestamp().getDuration()) / interval;
          thsData.setMetersAscended(monitoringData.getMetersAscended() * thsProp);
          thsData.setMetersDescended(monitoringData.getMetersDescended() * thsProp);

          monitoringData.setMetersAscended(monitoringData.getMetersAscended() - thsData.getMetersAscended());
          monitoringData.setMetersDescended(monitoringData.getMetersDescended() - thsData.getMetersDescended());
        } else {
          // this straddles the end of the summary
          thsData.setMetersAscended(monitoringData.getMetersAscended());
          thsData.setMetersDescended(monitoringData.getMetersDescended());
        }
      }
    }
  }

  /**
   * Keeps per activity a baseline step count in slot 0 and the latest count not below it in slot
   * 1. The baseline is this record's steps only when it is the first raw record overall and the
   * activity is new, otherwise 0: a first record of 500 then 800 gives [500, 800], while an
   * activity first seen later gives [0, steps]. Any exception is logged and reported to the error
   * handler.
   */
  private void cacheSummarySteps(MonitoringData monitoringData,
                                 boolean isFirstEntry) {
    try {
      LegacyActivityType activityType = monitoringData.getActivityType();

      boolean fullEntryExists = false;

      if (isFirstEntry && !stepCountsByActivity.containsKey(activityType)) {
        fullEntryExists = true;
      }

      if (null == activityType || null == monitoringData.getStepCount()) {
        return;
      }

      if (!stepCountsByActivity.containsKey(activityType)) {
        // Arrays.asList gives a fixed-size list whose two slots can still be set.
        stepCountsByActivity.put(
            activityType,
            Arrays.asList(null, null)
        );
      }

      if (fullEntryExists) {
        stepCountsByActivity.get(activityType).set(0, monitoringData.getSteps());
      } else {
        if (null == stepCountsByActivity.get(activityType).get(0)) {
          stepCountsByActivity.get(activityType).set(0, 0);
        }

        if (stepCountsByActivity.get(activityType).get(0) <= monitoringData.getSteps()) {
          stepCountsByActivity.get(activityType).set(1, monitoringData.getSteps());
        }
      }
    } catch (Exception e) {
      log.error("ASSERT: Summary step caching failed.");
      processingErrorHandler.accept(null);
    }
  }

  /**
   * baseShare is what every slice gets and remainder how many leading slices get one more.
   */
  private static class SplitValue {
    private int baseShare;
    private int remainder;
    private int spare;
  }

  /**
   * maxIntervalSeconds cancels out, so share is total over numberOfSplits truncated: 10 over 3
   * gives 3 each with remainder 1, and 2 over 3 gives 0 each with remainder 2.
   */
  private static SplitValue splitEvenly(int total,
                                 int numberOfSplits,
                                 int maxIntervalSeconds) {
    SplitValue splitValue = new SplitValue();
    int share = (int) ( (double)maxIntervalSeconds /
        (maxIntervalSeconds * numberOfSplits)
            * (double)total);
    if (share < 1) {
      splitValue.baseShare = 0;
      splitValue.remainder = total;
      splitValue.spare = 0;
    } else {
      splitValue.baseShare = share;
      splitValue.remainder = total - (numberOfSplits * share);
      splitValue.spare = 0;
    }
    return splitValue;
  }

  /**
   * The first remainder positions get baseShare plus 1, so 10 over 3 deals 4, 3, 3 and 2 over 3
   * deals 1, 1, 0.
   */
  private static int shareForPosition(SplitValue value, int position) {
    if (position < value.remainder) {
      return value.baseShare + 1;
    }
    return value.baseShare;
  }

  /**
   * Truncates toward zero at two decimals instead of rounding: 1.239 gives 1.23 and -1.239 gives
   * -1.23.
   */
  public static float roundToHundredths(double input) {
    double ooh = input * 100;
    return (float)((ooh < 0 ? Math.ceil(ooh) : Math.floor(ooh)) / 100.0);
  }
}
