/*
 * Adds nothing of its own: the constructor forwards the licence feature and results to
 * LicensedSyncProcessor, and both type parameters keep the same bounds.
 */
package com.garmin.health;

import com.garmin.health.internal.AbstractSyncData;
import com.garmin.health.licensing.LicenseProto;

/**
 * A {@link LicensedSyncProcessor} under the name its handlers extend.
 */
public abstract class SyncSource<T extends AbstractSyncData, L extends DataCollector<T>>
        extends LicensedSyncProcessor<T, L> {

    protected SyncSource(LicenseProto.Feature feature, LicenseResults licenseResults) {
        super(feature, licenseResults);
    }
}
