package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;
import org.junit.Test;

public class ActivityDataProcessorTest {

    private static ServiceResult sample(LegacyActivityType type, long time, float ascent) {
        ServiceResult sample = new ServiceResult();
        sample.setType(type);
        sample.setTimestamp(new DateTime2(time));
        sample.setAscent(ascent);
        return sample;
    }

    /**
     * Each kind with samples inside the window gets one summary of them, stamped with the window's
     * end and length; a kind whose samples all lie outside is dropped, and so is one whose only
     * field has been switched off by name.
     */
    @Test
    public void eachKindGetsOneSummaryOfItsSamplesInTheWindow() {
        ActivityDataProcessor processor = new ActivityDataProcessor();
        processor.setTimeRange(0, 100);
        processor.setTimeOffset(3600);
        SortedMap<LegacyActivityType, List<ServiceResult>> source = new TreeMap<>();
        source.put(LegacyActivityType.WALKING, List.of(sample(LegacyActivityType.WALKING, 50, 3f),
                sample(LegacyActivityType.WALKING, 10, 2f)));
        source.put(LegacyActivityType.GENERIC, List.of(sample(LegacyActivityType.GENERIC, 200, 4f)));

        SortedMap<LegacyActivityType, ServiceResult> result = processor.process(source);

        assertEquals(List.of(LegacyActivityType.WALKING), List.copyOf(result.keySet()));
        ServiceResult walking = result.get(LegacyActivityType.WALKING);
        assertEquals(5f, walking.getAscent(), 1e-3f);
        assertEquals(Long.valueOf(100), walking.getTimestamp().getValue());
        assertEquals(Long.valueOf(100), walking.getDuration());
        assertEquals(Long.valueOf(3700), walking.getLocalTimestamp());

        processor.setEnabled("ascent", false);
        processor.setTimeRange(100, 200);
        source.put(LegacyActivityType.WALKING, List.of(sample(LegacyActivityType.WALKING, 150, 3f)));
        assertTrue(processor.process(source).isEmpty());
    }

    /**
     * The intensity at a window's end is interpolated between the samples around it; a sample that
     * lies past the next window's end too stays the later one for that window.
     */
    @Test
    public void intensityIsInterpolatedAtEachWindowEnd() {
        ActivityDataProcessor processor = new ActivityDataProcessor();
        ServiceResult before = sample(LegacyActivityType.GENERIC, 50, 1f);
        before.setIntensity(2f);
        ServiceResult after = sample(LegacyActivityType.GENERIC, 300, 1f);
        after.setIntensity(6f);
        SortedMap<LegacyActivityType, List<ServiceResult>> source = new TreeMap<>();
        source.put(LegacyActivityType.GENERIC, List.of(before, after));
        processor.setTimeRange(0, 100);

        assertEquals(2.8f, processor.process(source).get(LegacyActivityType.GENERIC).getIntensity(), 1e-3f);

        source.put(LegacyActivityType.GENERIC, List.of(sample(LegacyActivityType.GENERIC, 150, 1f)));
        processor.setTimeRange(100, 200);
        assertEquals(4.4f, processor.process(source).get(LegacyActivityType.GENERIC).getIntensity(), 1e-3f);
    }
}
