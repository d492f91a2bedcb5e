/*
 * Gathers the activities a device detected by itself from a FIT file and puts them on a sync
 * result under the MOVE_IQ feature. The base class gets a collector from createDelegate and
 * registers it on the message broadcaster, and the collector keeps each matching event message as
 * a MoveIQEvent. applySyncData then stamps the items with the time zone and file id, so
 * setTimeZone and setFileId must be called before it.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;
import com.garmin.health.sync.MoveIQEvent;
import com.garmin.health.sync.SyncData;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Collects the activities the device detected by itself (FIT events of category
 * AUTO_ACTIVITY_DETECT) as MoveIQ events (MOVE_IQ licence).
 */
public final class MoveIqSyncHandler extends SyncSource<MoveIQEvent, MoveIqSyncHandler.MoveIqCollector> {

    /** Turns each auto-detected activity event of a file into a MoveIQ event. */
    static final class MoveIqCollector implements DataCollector<MoveIQEvent>, EventMesgListener {
        private final List<MoveIQEvent> events = new ArrayList<>();

        @Override
        public void handle(EventMesg eventMesg) {
            if (eventMesg.getCategory() == ActivityCategory2.AUTO_ACTIVITY_DETECT) {
                events.add(new MoveIQEvent(eventMesg));
            }
        }

        @Override
        public List<MoveIQEvent> getActivities() {
            // Returns the live list, not a copy, so events handled later show up in it.
            return events;
        }
    }

    /**
     * Events keep -1 as their file id when setFileId was never called.
     */
    private long fileId = -1L;
    private TimeZone timeZone = TimeZone.getDefault();

    MoveIqSyncHandler(LicenseResults licenses) {
        super(LicenseProto.Feature.MOVE_IQ, licenses);
    }

    @Override
    protected MoveIqCollector createDelegate() {
        return new MoveIqCollector();
    }

    @Override
    protected void registerListeners(MesgBroadcaster broadcaster, MoveIqCollector collector) {
        broadcaster.addListener(collector);
    }

    @Override
    public void applySyncData(SyncData result) {
        List<MoveIQEvent> events = getItems();
        // With no events, the result's MoveIQ list is left unset rather than set to an empty list.
        if (!events.isEmpty()) {
            for (MoveIQEvent event : events) {
                event.setTimezone(timeZone.getID());
                event.setFileId(fileId);
                // The event's start timestamp, read as seconds, becomes its timestamp.
                event.setTimestamp(event.getStartTimestamp(), TimeUnit.SECONDS);
            }
            result.setMoveIQEventList(events);
        }
    }

    @Override
    public void setTimeZone(TimeZone timeZone) {
        this.timeZone = timeZone;
    }

    @Override
    public void setFileId(long fileId) {
        this.fileId = fileId;
    }
}
