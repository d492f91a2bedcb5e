/*
 * Gathers wellness epochs through addEpochs and turns them into a licensed, non-overlapping,
 * time-stamped list in processEpochs. That call runs three passes in a fixed order: zero the data
 * of features the license lacks, sort by begin time and merge overlapping neighbours, then stamp
 * each result with timezone, file id and packed date and time integers. Clearing first means
 * merging works on already cleared values, and stamping last means merged epochs get the time
 * fields too. The epoch objects are changed in place.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.WellnessEpoch;
import com.garmin.health.sync.managers.WellnessEpochUtilities;

import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

public class WellnessEpochMerger {
    /**
     * Accumulates across addEpochs calls and is replaced by the merged list during processEpochs,
     * so later additions join that merged list.
     */
    private List<WellnessEpoch> epochs = new ArrayList<>();
    private final LicenseResults license;

    private WellnessEpochMerger(LicenseResults license) {
        this.license = license;
    }

    public static WellnessEpochMerger create(LicenseResults license) {
        return new WellnessEpochMerger(license);
    }

    public List<WellnessEpoch> processEpochs(TimeZone timeZone, long fileId) {
        applyFeatureRestrictions();
        epochs = mergeOverlapping();
        applyTimeFields(timeZone, fileId);
        return epochs;
    }

    /**
     * Copies the element references into the internal list; the caller's list object itself is not
     * kept.
     */
    public void addEpochs(List<WellnessEpoch> epochs) {
        this.epochs.addAll(epochs);
    }

    private void applyTimeFields(TimeZone timeZone, long fileId) {
        for (WellnessEpoch epoch : epochs) {
            // startTimestamp is in seconds, so it is scaled to milliseconds before being converted
            // into the given zone's local time.
            LocalDateTime dateTime = LocalDateTime.ofInstant(Instant.ofEpochMilli(epoch.startTimestamp() * 1000L), ZoneId.of(timeZone.getID()));
            int calDate = dateTime.getYear() * 10000 + dateTime.getMonthValue() * 100 + dateTime.getDayOfMonth();
            // Packs the local time as hhmmss, e.g. 09:05:30 becomes 9*10000 + 5*100 + 30 = 90530;
            // calDate packs year, month and day the same way into yyyymmdd.
            int calTime = dateTime.getHour() * 10000 + dateTime.getMinute() * 100 + dateTime.getSecond();
            epoch.setTimezone(timeZone.getID());
            epoch.setFileId(fileId);
            epoch.setDate(calDate);
            epoch.setTime(calTime);
        }
    }

    /**
     * NONE, RAW and UNRECOGNIZED are never restricted; every other feature the license lacks is
     * cleared from every epoch.
     */
    private void applyFeatureRestrictions() {
        EnumSet<LicenseProto.Feature> restrictedFeatures = EnumSet.noneOf(LicenseProto.Feature.class);

        for (LicenseProto.Feature feature : LicenseProto.Feature.values()) {
            if (feature != LicenseProto.Feature.NONE &&
                    feature != LicenseProto.Feature.RAW &&
                    feature != LicenseProto.Feature.UNRECOGNIZED &&
                    !this.license.hasFeature(feature)) {
                restrictedFeatures.add(feature);
            }
        }

        for (WellnessEpoch epoch : epochs) {
            clearFeatures(epoch, restrictedFeatures);
        }
    }

    private List<WellnessEpoch> mergeOverlapping() {
        List<WellnessEpoch> mergedEpochs = new ArrayList<>();
        // Sorting in place by begin time lets the loop below compare each epoch only with the one
        // just before it.
        Collections.sort(epochs, (w1, w2) -> Long.compare(w1.getTimestamp().getBeginTimestampSeconds(),
                w2.getTimestamp().getBeginTimestampSeconds()));
        if (this.epochs.size() < 2) {
            mergedEpochs.addAll(epochs);
            return mergedEpochs;
        }
        Iterator<WellnessEpoch> iter = epochs.iterator();
        WellnessEpoch currentEpoch = iter.next();
        while (iter.hasNext()) {
            WellnessEpoch nextEpoch = iter.next();
            // Strict comparison, so an epoch starting exactly when the current one ends stays
            // separate. For A [0,60), B [30,90), C [120,180), A and B merge; if C starts at or
            // after the merged end, the merged epoch is added and then C, since it is last.
            if (nextEpoch.startTimestamp() < currentEpoch.endTimestamp()) {
                currentEpoch = WellnessEpochUtilities.merge(currentEpoch, nextEpoch);
                // The loop has no trailing add, so each branch flushes the pending epoch itself
                // once the iterator is exhausted.
                if (!iter.hasNext()) {
                    mergedEpochs.add(currentEpoch);
                }
            } else {
                mergedEpochs.add(currentEpoch);
                if (!iter.hasNext()) {
                    mergedEpochs.add(nextEpoch);
                }
                currentEpoch = nextEpoch;
            }
        }
        return mergedEpochs;
    }

    private void clearFeatures(WellnessEpoch wellnessEpoch, EnumSet<LicenseProto.Feature> restrictedFeatures) {
        for (LicenseProto.Feature feature : restrictedFeatures) {
            clearFeature(wellnessEpoch, feature);
        }
    }

    /**
     * Cleared values are set to zero, not removed; STEPS also empties the activity types, and
     * features without a case leave the epoch untouched.
     */
    private void clearFeature(WellnessEpoch wellnessEpoch, LicenseProto.Feature feature) {
        switch (feature) {
            case STEPS:
                wellnessEpoch.getWellnessData().setSteps(0);
                wellnessEpoch.getActivityTypes().clear();
                break;
            case CALORIES:
                wellnessEpoch.getWellnessData().setTotalCalories(0f);
                break;
            case DISTANCE:
                wellnessEpoch.getWellnessData().setDistance(0.0);
                break;
            case HEART_RATE:
                wellnessEpoch.getWellnessData().setHeartRate(0);
                break;
            case FLOORS_CLIMBED:
                wellnessEpoch.getWellnessData().setMetersAscended(0.0);
                wellnessEpoch.getWellnessData().setMetersDescended(0.0);
                break;
            case INTENSITY_MINUTES:
                wellnessEpoch.getWellnessData().setModerateIntensityMinutes(0);
                wellnessEpoch.getWellnessData().setVigorousIntensityMinutes(0);
                break;
            default:
                break;
        }
    }
}
