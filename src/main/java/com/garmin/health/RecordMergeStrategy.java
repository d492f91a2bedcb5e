/*
 * Splits the merge into steps: copying general, metric and extra fields from one record into
 * another, and filling values by interpolation against earlier records keyed by activity type. The
 * setters hand in the profile, base value and timestamps the steps work against.
 */
package com.garmin.health;

import java.util.SortedMap;

/**
 * Turns a monitoring record whose values may be compressed (16- and 8-bit timestamps and
 * counters, values left for the reader to work out from cycles) into a full record, against the
 * records merged before it, by activity type.
 */
public interface RecordMergeStrategy {
    /**
     * Returns the full record built from fullResult and the map of records merged before it.
     */
    ServiceResult mergeRecord(ServiceResult fullResult, SortedMap<LegacyActivityType, ServiceResult> mapByCompressedTimestamp);

    void applyInterpolation(ServiceResult fullResult, ServiceResult fullRecord, SortedMap<LegacyActivityType, ServiceResult> mapByCompressedTimestamp);

    void copyGeneralFields(ServiceResult fullResult, ServiceResult fullRecord);

    void copyMetricFields(ServiceResult fullResult, ServiceResult fullRecord);

    void copyExtraFields(ServiceResult fullResult, ServiceResult extraFields);

    /** The monitoring_info message whose per-type factors turn cycles into distance and calories. */
    void setProfile(PacketEvent profile);

    /**
     * These setters keep state for later merge calls.
     */
    void setBaseValue(long baseValue);

    void setTimestampOffset(long timeOffset);

    void setLastTimestamp(long lastTimestamp);

    void setCurrentTimestamp(long currentTimestamp);
}
