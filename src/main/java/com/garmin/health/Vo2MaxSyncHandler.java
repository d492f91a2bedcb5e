/*
 * Registers a Vo2MaxListener on a message broadcaster and, in applySyncData, takes the VO2Max
 * items held by the licensed base processor. It sorts them in reverse natural order, stamps each
 * with the stored time zone ID and file id, and writes the first one into the SyncData.
 * setTimeZone and setFileId only update fields, so they must run before applySyncData; otherwise
 * the default zone and file id -1 are stamped.
 */
package com.garmin.health;

import com.garmin.health.sync.SyncData;
import com.garmin.health.sync.VO2Max;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public final class Vo2MaxSyncHandler extends LicensedSyncProcessor<VO2Max, Vo2MaxListener> {
    ///////////////////////////////////////////////////////////////////////////
    // Static: Logger
    ///////////////////////////////////////////////////////////////////////////

    private static final GarminLogger LOG = GarminLogger.getLogger(Vo2MaxSyncHandler.class);

    ///////////////////////////////////////////////////////////////////////////
    // Private: Members
    ///////////////////////////////////////////////////////////////////////////

    private long fileId = -1;
    /**
     * Captured at construction, so a later change of the JVM default is not picked up unless
     * setTimeZone is called.
     */
    private TimeZone timeZone = TimeZone.getDefault();


    ///////////////////////////////////////////////////////////////////////////
    // Construction
    ///////////////////////////////////////////////////////////////////////////

    Vo2MaxSyncHandler(final LicenseResults licenseResults) {
        super(null, licenseResults);
    }

    ///////////////////////////////////////////////////////////////////////////
    // Overrides
    ///////////////////////////////////////////////////////////////////////////

    @Override
    protected Vo2MaxListener createDelegate() {
        return new Vo2MaxListener();
    }

    @Override
    public void applySyncData(final SyncData syncResult) {
        LOG.debug("populateSyncResult()");

        // With no items, or a null list, setVO2Max is never called and the SyncData is left
        // unchanged.
        if ((getItems() != null) && (false == getItems().isEmpty())) {
            // Sorted in place in reverse natural order, so element 0 is the greatest VO2Max under
            // its compareTo.
            final List<VO2Max> vo2Maxes = getItems();

            //sort descending
            Collections.sort(vo2Maxes, Collections.reverseOrder());

            for (final VO2Max vo2Max : vo2Maxes) {
                vo2Max.setTimezone(timeZone.getID());
                vo2Max.setFileId(fileId);
                vo2Max.setTimestamp(vo2Max.getTimestamp(), TimeUnit.SECONDS);
            }

            // Only the first record reaches SyncData; the others are stamped but not stored here.
            syncResult.setVO2Max(vo2Maxes.get(0));
        }
    }

    @Override
    public void setTimeZone(final TimeZone timezone) {
        this.timeZone = timezone;
    }

    @Override
    public void setFileId(final long fileId) {
        this.fileId = fileId;
    }

    @Override
    protected void registerListeners(final MesgBroadcaster mesgBroadcaster, final Vo2MaxListener listener) {
        LOG.debug("registerListener()");
        mesgBroadcaster.addListener(listener);
    }
}
