/*
 * Plugs weight scale collection into a sync under the BIOMETRICS licence feature. The base class
 * makes a WeightScaleCollector and registers it on the message broadcaster, and applySyncData then
 * moves what it gathered into the sync result.
 */
package com.garmin.health;

import com.garmin.health.internal.WeightScaleData;
import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.SyncData;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the weight scale readings of a sync's files (BIOMETRICS licence); the sync turns them
 * into biometrics data once the file is stored.
 */
public final class BiometricsSyncHandler extends SyncSource<WeightScaleData, WeightScaleCollector> {

    BiometricsSyncHandler(LicenseResults licenses) {
        super(LicenseProto.Feature.BIOMETRICS, licenses);
    }

    @Override
    protected WeightScaleCollector createDelegate() {
        return new WeightScaleCollector();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, WeightScaleCollector collector) {
        broadcaster.addListener(collector);
    }

    @Override
    public void applySyncData(SyncData result) {
        List<WeightScaleData> readings = getItems();
        if (!readings.isEmpty()) {
            // Copies the readings, so later changes to the collected list do not reach the result;
            // with no readings the result is left untouched.
            result.addWeightScaleData(new ArrayList<>(readings));
        }
    }

    @Override
    public void setTimeZone(java.util.TimeZone timeZone) {
    }

    @Override
    public void setFileId(long fileId) {
    }
}
