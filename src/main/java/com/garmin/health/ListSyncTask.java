/*
 * Drives one collector per decoded file: addListener creates and registers it, and reset harvests
 * it and drops the reference. addListener replaces any collector not yet harvested, so each file
 * needs its reset before the next addListener. Kept logs accumulate across files in one list.
 */
package com.garmin.health;

import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.licensing.LicenseProto;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * The handler of one kind of logged data in a logging file: before decoding, the collector it
 * creates for the file listens on the file's broadcaster; once decoding finished (reset), what the
 * collector gathered is kept, but only while the licence grants the handler's logging feature. The
 * subclass puts the kept logs into the result. Like {@link LicensedSyncProcessor} for logged data.
 *
 * @param <T> the log type
 * @param <C> the collector that builds the logs from the file's messages
 */
abstract class ListSyncTask<T, C extends DataCollector<T>> implements SyncCallbacks<LegacyLoggingResult> {
    private final LicenseProto.LoggingFeature feature;
    private final LicenseResults licenseResults;
    private final List<T> logs = new ArrayList<>();
    private C listener;

    ListSyncTask(LicenseProto.LoggingFeature feature, LicenseResults licenseResults) {
        this.feature = feature;
        this.licenseResults = licenseResults;
    }

    protected abstract C createListener();

    protected void registerListener(MesgBroadcaster broadcaster, C listener) {
        broadcaster.addListener(listener);
    }

    @Override
    public void addListener(MessageBroadcaster broadcaster) {
        listener = createListener();
        // The broadcaster must be a MesgBroadcaster, or the cast throws ClassCastException;
        // subclasses can override registerListener to subscribe differently.
        registerListener((MesgBroadcaster) broadcaster, listener);
    }

    @Override
    public void reset() {
        // The licence is checked at each reset, so a file decoded while the feature is not granted
        // adds nothing; reset without a prior addListener also adds nothing.
        if (listener != null && licenseResults.hasLoggingFeature(feature)) {
            logs.addAll(listener.getActivities());
        }
        // Clearing prevents a second reset from adding the same collector's logs twice.
        listener = null;
    }

    /** The logs kept from the files decoded so far. */
    protected List<T> getLogs() {
        // Returns the live list, not a copy.
        return logs;
    }

    @Override
    public void setFileId(long fileId) {
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
    }
}
