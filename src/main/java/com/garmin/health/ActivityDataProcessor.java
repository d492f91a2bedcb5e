/*
 * Turns per-type lists of raw samples into one summary sample per activity type for the window
 * from lastTime to currentTime. Callers set the time range, window size and offset first. process
 * then merges and time-sorts all samples and feeds each one to a per-type chain of field
 * accumulators. A chain is created the first time a type is seen and kept for later calls, so
 * accumulator state carries from one window to the next. A type's summary survives only if it has
 * a sample inside the window and some accumulator fills a field into it.
 */
package com.garmin.health;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ActivityDataProcessor implements SampleAggregator {

    /**
     * Orders samples by the numeric value of their timestamp, ascending; Collections.sort is
     * stable, so samples with equal times keep their input order.
     */
    private static Comparator<ServiceResult> TIMESTAMP_COMPARATOR = new Comparator<ServiceResult>() {
        @Override
        public int compare(ServiceResult first, ServiceResult second) {
            return first.getTimestamp().getTime().compareTo(second.getTimestamp().getTime());
        }
    };

    /**
     * Widens the upper bound of the in-window test past currentTime; stays zero until
     * setWindowSize is called.
     */
    private int windowSize;
    private Interpolator2 calculator;
    /**
     * Chains are created lazily in process and reused on every later call for the same type.
     */
    private TreeMap<LegacyActivityType, List<FieldAccumulator>> processorsByType;
    /**
     * Gates by field id which accumulators receive samples; the constructor enables every id
     * reported by the four accumulator kinds.
     */
    private HashMap<Integer, Boolean> enabledMap;
    /**
     * These instances are built once and appended to every type's chain, so all types share their
     * state.
     */
    private LinkedList<FieldAccumulator> processors;
    private long currentTime;
    private long lastTime;
    /**
     * Timestamp of the last sample group processed while a delta accumulator was enabled; delta
     * accumulators receive it as their previous timestamp.
     */
    private long lastActiveTime;
    private long timeOffset;
    private boolean suppressGymSamples;

    public ActivityDataProcessor() {
        calculator = new LinearInterpolator();
        processorsByType = new TreeMap<>();
        enabledMap = new HashMap<>();
        processors = new LinkedList<>();
        currentTime = 0;
        lastTime = 0;
        lastActiveTime = 0;
        timeOffset = 0;
        suppressGymSamples = false;
        for (Integer i : DeltaAccumulator.getFieldIds()) {
            enabledMap.put(i, true);
        }
        for (Integer i : GymAccumulator.getFieldIds()) {
            enabledMap.put(i, true);
        }
        for (Integer i : InterpolatingAccumulator.getFieldIds()) {
            enabledMap.put(i, true);
            processors.add(new InterpolatingAccumulator(ServiceResult.FIELDS.byId(i), calculator));
        }
        for (Integer i : SumAccumulator.getSupportedIds()) {
            enabledMap.put(i, true);
        }
    }

    /**
     * Builds a new chain in a fixed order: delta accumulators, gym accumulators, the shared
     * interpolating ones, then sum accumulators.
     */
    private List<FieldAccumulator> createProcessors() {
        List<FieldAccumulator> processors = new LinkedList<>();

        for (Integer i : DeltaAccumulator.getFieldIds()) {
            DeltaAccumulator accum = new DeltaAccumulator(ServiceResult.FIELDS.byId(i), calculator);
            // Delta fields 2 and 3 keep unrounded values; every other delta field is rounded.
            if (3 != i && 2 != i) {
                accum.setRoundValues(true);
            } else {
                accum.setRoundValues(false);
            }
            processors.add(accum);
        }
        for (Integer i : GymAccumulator.getFieldIds()) {
            processors.add(new GymAccumulator(ServiceResult.FIELDS.byId(i)));
        }

        processors.addAll(this.processors);

        for (Integer i : SumAccumulator.getSupportedIds()) {
            processors.add(new SumAccumulator(ServiceResult.FIELDS.byId(i)));
        }

        return processors;
    }

    @Override
    public SortedMap<LegacyActivityType, ServiceResult> process(SortedMap<LegacyActivityType, List<ServiceResult>> source) {

        // An empty input yields null rather than an empty map.
        if (source.size() == 0) {
            return null;
        }

        List<ServiceResult> all = new LinkedList<ServiceResult>();
        TreeMap<LegacyActivityType, ServiceResult> toProcess = new TreeMap<>();

        // Each input type gets a blank summary; for example, range 1000..61000 with offset 3600
        // gives local time 64600 and duration 60000.
        for (LegacyActivityType t : source.keySet()) {
            ServiceResult sample = new ServiceResult();
            sample.setTimestamp(new DateTime2(currentTime));
            sample.setLocalTime(currentTime + timeOffset);
            sample.setType(t);
            sample.setDuration(currentTime - lastTime);
            toProcess.put(t, sample);
            all.addAll(source.get(t));
        }

        // Sorting the merged list feeds accumulators in time order across types and lets the
        // lookahead below compare neighbouring samples.
        Collections.sort(all, TIMESTAMP_COMPARATOR);

        HashSet<LegacyActivityType> toSave = new HashSet<>();

        int index = 0;
        for (ServiceResult data : all) {
            LegacyActivityType type = data.getType();

            long timestamp = data.getTimestamp().getTime();

            // Bounds are strict: with lastTime 1000, currentTime 61000 and window 5000, samples at
            // 1001 through 65999 count. Samples outside the window still reach the accumulators.
            if (timestamp > lastTime && timestamp < currentTime + windowSize) {
                toSave.add(type);
            }

            // The chain is chosen by the sample's own type, not by the source key it was listed
            // under.
            List<FieldAccumulator> processors = processorsByType.get(type);
            if (processors == null) {
                processors = createProcessors();
                processorsByType.put(type, processors);
            }

            // Set only on the last sample of a run sharing one timestamp, so every sample in that
            // run sees the same previous timestamp before lastActiveTime moves.
            boolean last = false;
            for (FieldAccumulator processor : processors) {
                // Every accumulator gets the range, even a disabled one.
                processor.setTimeRange(lastTime, currentTime);
                if (enabledMap.get(processor.getFieldId())) {
                    if (DeltaAccumulator.getFieldIds().contains(processor.getFieldId())) {
                        ((DeltaAccumulator) processor).setLastTimestamp(lastActiveTime);
                        int idx = index + 1;
                        if (idx >= all.size() || all.get(idx).getTimestamp().getTime() != timestamp) {
                            last = true;
                        }
                    }
                    // With gym suppression on, gym fields still have the range set but receive no
                    // samples.
                    if (!suppressGymSamples || !GymAccumulator.getFieldIds().contains(processor.getFieldId())) {
                        processor.add(data);
                    }
                }
            }
            if (last) {
                lastActiveTime = timestamp;
            }
            index++;
        }

        /* Drop types without any sample inside the time window */
        for (LegacyActivityType t : source.keySet()) {
            // First pass: drop types that had no sample inside the window.
            if (!toSave.contains(t)) {
                toProcess.remove(t);
            }
        }

        /* Ensure that at least one field from the sample is available */
        HashSet<LegacyActivityType> toSave2 = new HashSet<>();
        // Second pass: keep a type only if some accumulator fills a field into its summary. fill
        // runs on every accumulator in the chain, even after the type already qualifies.
        for (LegacyActivityType t : source.keySet()) {
            List<FieldAccumulator> processors = processorsByType.get(t);
            if (processors != null) {
                for (FieldAccumulator processor : processors) {
                    // Null when the first pass has already removed this type.
                    ServiceResult sample = toProcess.get(t);
                    if (sample != null && processor.fill(sample)) {
                        // Field 28 alone does not keep a walking or running summary.
                        if (28 != processor.getFieldId() || isStationary(t)) {
                            toSave2.add(t);
                        }

                    }
                }
            }
        }
        for (LegacyActivityType t : source.keySet()) {
            if (!toSave2.contains(t)) {
                toProcess.remove(t);
            }
        }
        // Can be empty when no type passes both checks.
        return toProcess;
    }

    @Override
    public Map<String, Boolean> getEnabledStates() {
        Map<String, Boolean> states = new HashMap<>();
        for (Map.Entry<Integer, Boolean> entry : enabledMap.entrySet()) {
            states.put(ServiceResult.FIELDS.byId(entry.getKey()).getName(), entry.getValue());
        }
        return states;
    }

    @Override
    public void enableAll() {
        // Only values of existing keys change, so the map's structure is untouched during the
        // loop.
        for (Integer sample : enabledMap.keySet()) {
            enabledMap.put(sample, true);
        }
    }

    @Override
    public void disableAll() {
        for (Integer sample : enabledMap.keySet()) {
            enabledMap.put(sample, false);
        }
    }

    @Override
    public void suppressGym() {
        // Nothing in this class turns suppression back off.
        suppressGymSamples = true;
    }

    @Override
    public void setEnabled(String sample, boolean enabled) {
        // A name whose id was not registered in the constructor adds a new entry.
        Integer type = ServiceResult.FIELDS.byName(sample).getId();
        enabledMap.put(type, enabled);
    }

    @Override
    public void setAllEnabled(Map<String, Boolean> states) {
        for (Map.Entry<String, Boolean> entry : states.entrySet()) {
            Integer type = ServiceResult.FIELDS.byName(entry.getKey()).getId();
            enabledMap.put(type, entry.getValue());
        }
    }

    @Override
    public void setWindowSize(int size) {
        windowSize = size;
    }

    @Override
    public void setTimeRange(long lastTime, long currentTime) {
        // Must be set before process, which stamps and filters summaries with these bounds.
        this.lastTime = lastTime;
        this.currentTime = currentTime;
    }

    @Override
    public void setTimeOffset(long offset) {
        timeOffset = offset;
    }

    /**
     * Every type except walking and running counts as stationary.
     */
    private boolean isStationary(LegacyActivityType type) {
        return LegacyActivityType.WALKING != type &&
                LegacyActivityType.RUNNING != type;
    }

}
