/*
 * Holds one strategy's current sync item and turns each change into a log line. setSyncType names
 * the sync, startItem resets the stage and byte count for a new item, setStage and
 * addTransferredSize move it along, and recordResult logs the stage and bytes reached. Every
 * change takes the object's lock, so calls from different threads do not mix one item's data into
 * another item's line.
 */
package com.garmin.android.lib.connectdevicesync;

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType;
import com.garmin.health.LocationUploadTask;
import com.garmin.health.LogUtil;
import com.garmin.health.SyncLogBuffer;

import org.slf4j.Logger;

import java.util.List;
import java.util.Locale;

/**
 * Follows one sync strategy's transfer: the sync type, the item being moved, the stage it has
 * reached, the bytes moved and the failure, and writes each step to the sync log: the steps are
 * held in {@link SyncLogBuffer} until the sync ends, a failure goes out at once.
 */
public class SyncNotifier {

    /**
     * Stages are declared as doing and done pairs, with POSTED_AWAITING_PROCESSING between POSTED
     * and ARCHIVING.
     */
    public enum TransferStage {
        LISTING, LISTED, BROWSING, BROWSED, DOWNLOADING, DOWNLOADED, SAVING, SAVED, EXTRACTING, EXTRACTED,
        POSTING, POSTED, POSTED_AWAITING_PROCESSING, ARCHIVING, ARCHIVED, ACKNOWLEDGING, ACKED
    }

    private final Logger log = LogUtil.getLogger("SyncNotifier");
    private String syncType;
    private String itemId;
    private TransferStage stage;
    /**
     * Set to 0 by startItem and increased only by addTransferredSize.
     */
    private long transferredBytes;

    public synchronized void setSyncType(String syncType) {
        this.syncType = syncType;
    }

    public synchronized void startItem(String itemId, byte fileDataType, byte fileDataSubType) {
        startItem(itemId, fileDataType, fileDataSubType, null);
    }

    /**
     * Starting an item clears the stage and the byte count, so recordResult reports only this
     * item's progress.
     */
    public synchronized void startItem(String itemId, byte fileDataType, byte fileDataSubType, MessageType messageType) {
        this.itemId = itemId;
        this.stage = null;
        this.transferredBytes = 0L;
        // Locale.US keeps the digits the same in any locale. Example: sync "UPLOAD", item "a1",
        // type 4, subtype 1 and no message log "UPLOAD item [a1] started: type=4, subtype=1,
        // message=null".
        SyncLogBuffer.getInstance().add(String.format(Locale.US, "%s item [%s] started: type=%d, subtype=%d, message=%s",
                syncType, itemId, fileDataType, fileDataSubType, messageType));
    }

    public synchronized void setStage(TransferStage stage) {
        setStageResult(stage, null);
    }

    public synchronized void setStageResult(TransferStage stage, String result) {
        this.stage = stage;
        // Example: stage SAVED with result "ok" logs "UPLOAD item [a1] -> SAVED: ok"; a null
        // result adds nothing after the stage.
        SyncLogBuffer.getInstance().add(String.format("%s item [%s] -> %s%s", syncType, itemId, stage, result == null ? "" : ": " + result));
    }

    /**
     * Takes no lock itself; setStageResult takes it. addBytes below works the same way.
     */
    public void recordStage(TransferStage stage, String result) {
        setStageResult(stage, result);
    }

    public synchronized void addTransferredSize(long bytes) {
        transferredBytes += bytes;
    }

    public void addBytes(long bytes) {
        addTransferredSize(bytes);
    }

    public synchronized void recordResult(LocationUploadTask result) {
        // Example: after 300 and 200 bytes at stage POSTED, the line reads "... POSTED after 500
        // bytes: " followed by the task's text.
        SyncLogBuffer.getInstance().add(String.format(Locale.US, "%s item [%s] %s after %d bytes: %s", syncType, itemId, stage, transferredBytes, result));
    }

    public synchronized void notifyFailure(String failure, List<String> transferredItems) {
        // Sent to the logger at once, not to SyncLogBuffer, naming the item and stage current when
        // the sync failed.
        log.error(String.format("%s failed at item [%s], stage %s: %s; items done: %s", syncType, itemId, stage, failure, transferredItems));
    }
}
