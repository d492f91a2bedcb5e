/*
 * Turns per-phase transfer reports into one overall percentage and forwards start, progress,
 * completion and failure to both a sync listener and a USB delegate. A Builder registers weighted
 * phases in order, each remembering the weight of the phases before it, and build() gives every
 * phase the grand total. reportProgress asks the phase for the overall percent, rejects values out
 * of range or going backwards, then notifies the listener (when the device is found) and the
 * delegate. All public instance methods synchronize on the tracker.
 */
package com.garmin.health;

import com.garmin.health.sync.AbstractSyncListener;
import com.garmin.health.sync.SyncException;
import com.garmin.health.usb.UsbError;

import java.util.HashMap;
import java.util.Map;

class SyncTransferTracker {
    public static Builder builder(final AbstractSyncListener syncListener, final UsbDelegate usbDelegate, final long deviceId, final DeviceProvider deviceProvider) {
        return new Builder(syncListener, usbDelegate, deviceId, deviceProvider);
    }

    public enum ProgressType {
        CUMULATIVE,
        UPDATED,
    }

    private static final Logger2 LOG = Logger2.getLogger(SyncTransferTracker.class);
    private final AbstractSyncListener syncListener;
    private final UsbDelegate usbDelegate;
    private final long deviceId;
    private final DeviceProvider deviceProvider;
    /**
     * The Builder's own map, not a copy, so a phase added to the builder after build() appears
     * here with a total weight of 0 and reports null.
     */
    private final Map<String, SyncPhase> phases;
    private SyncAuditor auditor = null;
    /**
     * Highest percent accepted so far across all phases; a later report below it is rejected.
     */
    private int lastProgress = 0;

    /**
     * Unknown identifiers are ignored, and only a phase added without a total takes one.
     */
    public synchronized void setPhaseTotal(final String phaseIdentifier, final int phaseTotal) {
        final SyncPhase phase = this.phases.get(phaseIdentifier);
        if (phase != null) {
            phase.setPhaseTotal(phaseTotal);
        }
    }

    private SyncTransferTracker(final AbstractSyncListener syncListener, final UsbDelegate usbDelegate, final long deviceId, final DeviceProvider deviceProvider, final Map<String, SyncPhase> phases) {
        this.syncListener = syncListener;
        this.usbDelegate = usbDelegate;
        this.deviceId = deviceId;
        this.deviceProvider = deviceProvider;
        this.phases = phases;
    }

    public synchronized void setAuditor(final SyncAuditor auditor) {
        this.auditor = auditor;
    }

    /**
     * The listener hears only when the device is still found, while the delegate is always told.
     */
    public synchronized void start() {
        Device device = this.deviceProvider.findDeviceById(this.deviceId);
        if (device != null) {
            this.syncListener.onSyncStarted(device);
        }
        this.usbDelegate.onTransferStarted(this.deviceId);
    }

    /**
     * Audit results go out marked successful only when an auditor was set and the device was
     * found.
     */
    public synchronized void complete(final boolean isComplete) {
        Device device = this.deviceProvider.findDeviceById(this.deviceId);
        if (device != null) {
            this.syncListener.onSyncComplete(device);
            if (this.auditor != null) {
                this.syncListener.onSyncAuditComplete(device, true, this.auditor.getAuditResults());
            }
        }
        this.usbDelegate.onTransferComplete(this.deviceId, isComplete);
    }

    public synchronized void fail(final Throwable throwable, final UsbError error) {
        Device device = this.deviceProvider.findDeviceById(this.deviceId);
        if (device != null) {
            // Other throwables are wrapped so the listener always gets a SyncException; the
            // delegate still receives the original throwable and error.
            SyncException syncException = (throwable instanceof SyncException) ? ((SyncException) throwable) : new SyncException("Logging Sync Failed", throwable);
            this.syncListener.onSyncFailed(device, syncException);
            if (this.auditor != null) {
                this.syncListener.onSyncAuditComplete(device, false, this.auditor.getAuditResults());
            }
        }

        this.usbDelegate.onTransferFailed(this.deviceId, throwable, error);
    }

    /**
     * Example: phases A (weight 30) then B (weight 70, total 200) start B at 30 of 100; an UPDATED
     * report of 100 on B gives round((0.30 + 100/200 * 0.70) * 100) = 65.
     */
    public synchronized void reportProgress(final String phaseIdentifier, final int phasePercent) {
        final SyncPhase phase = this.phases.get(phaseIdentifier);
        if (phase != null) {
            Integer progressPct = phase.computePercent(phasePercent);
            if (rejectInvalidProgress(progressPct)) {
                return;
            }

            Device device = this.deviceProvider.findDeviceById(this.deviceId);
            if (device != null) {
                this.syncListener.onSyncProgress(device, progressPct);
            }

            this.usbDelegate.onTransferProgress(this.deviceId, progressPct);
        }
    }

    private boolean rejectInvalidProgress(Integer progressPct) {
        // Zero is rejected and equal values pass; on rejection the delegate gets null, the
        // listener hears nothing, and lastProgress is kept.
        if (progressPct == null || progressPct <= 0 || progressPct > 100 || progressPct < lastProgress) {
            LOG.error("USB Sync Calculated Progress was invalid, no valid progress report.");
            this.usbDelegate.onTransferProgress(this.deviceId, null);
            return true;
        } else {
            lastProgress = progressPct;
            return false;
        }
    }

    /**
     * One phase's slice of the bar: proceedingWeight is the sum of weights added before it,
     * phaseWeight its own share.
     */
    private static class SyncPhase {
        private int totalWeight;
        private int progress = 0;
        private final int proceedingWeight;
        private final int phaseWeight;
        private final ProgressType phaseType;
        private Integer phaseTotal;

        private void setTotalWeight(final int totalWeight) {
            this.totalWeight = totalWeight;
        }

        private SyncPhase(final int proceedingWeight, final ProgressType phaseType, final int phaseWeight, final int phaseTotal) {
            this.proceedingWeight = proceedingWeight;
            this.phaseWeight = phaseWeight;
            this.phaseTotal = phaseTotal;
            this.phaseType = phaseType;
        }

        private void setPhaseTotal(final int phaseTotal) {
            // A total given at construction, including 0, is never replaced.
            if (this.phaseTotal == null) {
                this.phaseTotal = phaseTotal;
            }
        }

        public Integer computePercent(final int progress) {
            // Null also comes back when build() never set the weight or a phase total of 0 was
            // given.
            if (this.totalWeight <= 0 || this.phaseTotal == null || this.phaseTotal == 0) {
                return null;
            }

            if (this.phaseType == ProgressType.CUMULATIVE) {
                // The running sum stays increased even when the result is then rejected as over
                // the total.
                this.progress += progress;
            } else if (this.phaseType == ProgressType.UPDATED) {
                this.progress = progress;
            } else {
                // Reached only for a null phaseType.
                return null;
            }

            if (this.progress > this.phaseTotal) {
                return null;
            }

            // The phase's fraction of its own total is scaled by its weight share and added to the
            // share already passed, in float to keep fractions.
            return Math.round((this.proceedingWeight / (float) this.totalWeight + (this.progress / (float) this.phaseTotal) * (this.phaseWeight / (float) this.totalWeight)) * 100);
        }

        //Phase whose total is set later through setPhaseTotal
        private SyncPhase(final int proceedingWeight, final ProgressType phaseType, final int phaseWeight) {
            this.proceedingWeight = proceedingWeight;
            this.phaseWeight = phaseWeight;
            this.phaseType = phaseType;
        }
    }


    public static class Builder {
        private final AbstractSyncListener syncListener;
        private final UsbDelegate usbDelegate;
        private final long deviceId;
        private final DeviceProvider deviceProvider;
        private int totalWeight = 0;

        private final Map<String, SyncPhase> phases = new HashMap<>();

        private int phaseCount = 0;

        public Builder(final AbstractSyncListener syncListener, final UsbDelegate usbDelegate, final long deviceId, final DeviceProvider deviceProvider) {
            this.syncListener = syncListener;
            this.usbDelegate = usbDelegate;
            this.deviceId = deviceId;
            this.deviceProvider = deviceProvider;
        }

        public Builder addPhase(final String phaseIdentifier, final ProgressType phaseType, final int phaseWeight, final int phaseTotal) {
            // proceedingWeight is captured before this phase's weight is added, so call order sets
            // each phase's place; a reused identifier replaces the phase but its earlier weight
            // stays counted.
            phases.put(phaseIdentifier, new SyncPhase(this.totalWeight, phaseType, phaseWeight, phaseTotal));
            totalWeight += phaseWeight;
            return this;
        }

        public Builder addPhase(final String phaseIdentifier, final ProgressType phaseType, final int phaseWeight) {
            phases.put(phaseIdentifier, new SyncPhase(this.totalWeight, phaseType, phaseWeight));
            totalWeight += phaseWeight;
            return this;
        }

        /**
         * Until this runs, every phase has total weight 0 and computePercent returns null.
         */
        public SyncTransferTracker build() {
            for(SyncPhase phase : this.phases.values()) {
                phase.setTotalWeight(this.totalWeight);
            }

            return new SyncTransferTracker(this.syncListener, this.usbDelegate, this.deviceId, this.deviceProvider, this.phases);
        }
    }
}
