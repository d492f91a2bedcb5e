package com.garmin.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.SortedMap;
import java.util.TreeMap;
import org.junit.Test;

public class RecordMergerTest {

    private static final SortedMap<LegacyActivityType, ServiceResult> NONE = new TreeMap<>();

    /** A merger whose monitoring_info lists running and walking with their cycle factors. */
    private static RecordMerger merger() {
        PacketEvent info = new PacketEvent();
        info.setActivityType(0, LegacyActivityType.RUNNING);
        info.setActivityType(1, LegacyActivityType.WALKING);
        info.setFieldValue(PacketEvent.CYCLES_TO_DISTANCE_FIELD, 0, 1.0f);
        info.setFieldValue(PacketEvent.CYCLES_TO_DISTANCE_FIELD, 1, 1.2f);
        info.setFieldValue(PacketEvent.CYCLES_TO_CALORIES_FIELD, 0, 0.1f);
        info.setFieldValue(PacketEvent.CYCLES_TO_CALORIES_FIELD, 1, 0.557f);
        RecordMerger merger = new RecordMerger();
        merger.setProfile(info);
        return merger;
    }

    private static ServiceResult record(LegacyActivityType type) {
        ServiceResult record = new ServiceResult();
        if (type != null) {
            record.setActivityType(type);
        }
        return record;
    }

    /**
     * A full timestamp sets the running time, a 16-bit one advances it across the wrap and an
     * 8-bit one counts minutes; the base value shifts each result only, and local time is the
     * shifted time plus the offset unless the record gives its own.
     */
    @Test
    public void compressedTimestampsAdvanceTheRunningTime() {
        RecordMerger merger = merger();
        merger.setBaseValue(1000);
        merger.setTimestampOffset(3600);

        ServiceResult full = record(null);
        full.setTimestamp(new DateTime2(131056));
        ServiceResult merged = merger.mergeRecord(full, NONE);
        assertEquals(Long.valueOf(132056), merged.getTimestamp().getValue());
        assertEquals(Long.valueOf(132056 + 3600), merged.getLocalTimestamp());

        ServiceResult wrapped = record(null);
        wrapped.setTimestamp16(5);
        assertEquals(Long.valueOf(131077 + 1000), merger.mergeRecord(wrapped, NONE).getTimestamp().getValue());

        // 131077 s is minute 2184 (low byte 136); 138 is two minutes on, seconds dropped.
        ServiceResult minutes = record(null);
        minutes.setFieldValue(MonitoringMesg.TIMESTAMP_MIN_8_FIELD, 0, (short) 138);
        minutes.setLocalTimestamp(5L);
        merged = merger.mergeRecord(minutes, NONE);
        assertEquals(Long.valueOf(2186 * 60 + 1000), merged.getTimestamp().getValue());
        assertEquals(Long.valueOf(5), merged.getLocalTimestamp());
    }

    /** Compressed counters add their forward distance to the last merged record of the same type. */
    @Test
    public void compressedCountersContinueThePreviousRecordOfTheirType() {
        ServiceResult previous = record(LegacyActivityType.WALKING);
        previous.setCycles(10.5f);
        previous.setDistance(12.5f);
        previous.setActiveTime(100.4f);
        SortedMap<LegacyActivityType, ServiceResult> merged = new TreeMap<>();
        merged.put(LegacyActivityType.WALKING, previous);

        ServiceResult walking = record(LegacyActivityType.WALKING);
        walking.setFieldValue(MonitoringMesg.CYCLES_16_FIELD, 0, 30);
        walking.setFieldValue(MonitoringMesg.DISTANCE_16_FIELD, 0, 1300);
        walking.setFieldValue(MonitoringMesg.ACTIVE_TIME_16_FIELD, 0, 130);
        ServiceResult result = merger().mergeRecord(walking, merged);
        // Half cycles: 10.5 is 21, and 30 is 9 on from it.
        assertEquals(15f, result.getCycles(), 1e-3f);
        assertEquals(13.0f, result.getDistance(), 1e-3f);
        assertEquals(130f, result.getActiveTime(), 1e-3f);

        // No earlier running record: the counters start from 0.
        ServiceResult running = record(LegacyActivityType.RUNNING);
        running.setFieldValue(MonitoringMesg.CYCLES_16_FIELD, 0, 25);
        assertEquals(12.5f, merger().mergeRecord(running, merged).getCycles(), 1e-3f);
    }

    /** A record without a category continues no earlier record: its compressed active time counts from 0. */
    @Test
    public void aRecordWithoutACategoryCountsItsCompressedActiveTimeFrom0() {
        ServiceResult record = record(null);
        record.setFieldValue(MonitoringMesg.ACTIVE_TIME_16_FIELD, 0, 130);
        assertEquals(130f, merger().mergeRecord(record, NONE).getActiveTime(), 1e-3f);
    }

    /**
     * A record with cycles alone gets distance and calories from the last full values of its type
     * and the profile's factors for that type (calories truncated); a type the profile does not
     * list gets neither.
     */
    @Test
    public void cycleOnlyRecordsAreInterpolatedByTheirTypesFactors() {
        RecordMerger merger = merger();
        ServiceResult full = record(LegacyActivityType.WALKING);
        full.setCycles(100f);
        full.setDistance(100f);
        full.setTotalCalories(55);
        merger.mergeRecord(full, NONE);

        ServiceResult cycles = record(LegacyActivityType.WALKING);
        cycles.setCycles(110f);
        ServiceResult result = merger.mergeRecord(cycles, NONE);
        assertEquals(112f, result.getDistance(), 1e-2f);
        // 55.7 kept as the base (100 x 0.557 truncates to the reported 55), plus 10 x 0.557.
        assertEquals(Integer.valueOf(61), result.getCalories());

        ServiceResult unlisted = record(LegacyActivityType.GENERIC);
        unlisted.setCycles(110f);
        result = merger.mergeRecord(unlisted, NONE);
        assertNull(result.getDistance());
        assertNull(result.getCalories());
    }
}
