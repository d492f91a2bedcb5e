/*
 * Runs a collector that the subclass creates for each file. startProcessing makes a new delegate
 * and has the subclass wire it to the broadcaster. finishProcessing then adds the delegate's
 * results to an accumulating list, but only if the license check passes. Nothing here clears that
 * list, so results from successive files add up.
 */
package com.garmin.health;

import com.garmin.health.internal.AbstractSyncData;
import com.garmin.health.licensing.LicenseProto;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects sync data produced by a delegate while a FIT file is processed.
 * The delegate's results are kept only if the license allows the feature.
 */
public abstract class LicensedSyncProcessor<T extends AbstractSyncData, U extends DataCollector<T>>
        implements SyncProcessor {

    private final GarminLogger log = GarminLogger.forClass(getClass());

    private final LicenseProto.Feature feature;
    private final LicenseResults licenseValidator;

    private final List<T> items;

    private U delegate;

    LicensedSyncProcessor(LicenseProto.Feature feature, LicenseResults licenseValidator) {
        this.feature = feature;
        this.licenseValidator = licenseValidator;
        items = new ArrayList<>();
    }

    @Override
    public void startProcessing(MesgBroadcaster mesgBroadcaster) {
        log.debug("startProcessingFile()");
        // A new delegate for each file keeps the partial state of one file out of the next.
        delegate = createDelegate();
        try {
            registerListeners(mesgBroadcaster, delegate);
        } catch (Throwable t) {
            log.errorWithThrowable("Failed to register listeners", t);
        }
    }

    protected List<T> getItems() {
        return items;
    }

    protected abstract void registerListeners(MesgBroadcaster mesgBroadcaster, U delegate);

    @Override
    public void finishProcessing() {
        log.debug("finishProcessingFile()");

        // If the validator or the feature is null, the check is skipped and the results are kept.
        if (licenseValidator != null && feature != null) {
            if (!licenseValidator.hasFeature(feature))
                return;
        }

        // Covers a finish with no prior start.
        if (delegate == null)
            return;

        List<T> delegateResults = delegate.getActivities();

        if (delegateResults != null) {
            items.addAll(delegateResults);
        }
    }

    protected abstract U createDelegate();
}
