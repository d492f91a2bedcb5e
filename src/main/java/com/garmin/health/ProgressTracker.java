/*
 * Turns bytes written into a progress percentage, measured either against a known total size or
 * interpolated across batches that each claim part of the bar. Reports never drop below the
 * previous value and are capped at 90. finish returns the last value and resets every counter.
 */
package com.garmin.health;

public class ProgressTracker {

    private static final GarminLogger LOG = GarminLogger.getLogger(ProgressTracker.class);

    private static final int MAX_PROGRESS = 90;
    private boolean started = false;
    private int lastReported;
    private boolean sizeKnown;
    private double fileSizeTotal;
    private double fileCountTotal;
    private double bytesWritten;
    private double filesCompleted;
    private int batchBaseline;
    private int batchStart;
    private double batchTotalBytes;
    private double batchBytesWritten;

    public synchronized void addBytes(int byteCount) {
        bytesWritten += byteCount;
        batchBytesWritten += byteCount;
    }

    public synchronized Integer getPercent() {
        if (!started) {
            // Before start, and again after finish, 90 is reported.
            return MAX_PROGRESS;
        }

        int adjustedPercent;
        if (sizeKnown) {
            // With a known size, 200 of 800 bytes gives floor(25.0) = 25.
            adjustedPercent = (int) Math.round(Math.floor(bytesWritten / fileSizeTotal * 100.0));
        } else {
            // Without a size, the value moves from batchBaseline toward batchStart by the fraction
            // of batch bytes written; baseline 0, start 45 and half the bytes give round(22.5) =
            // 23.
            adjustedPercent = (int) (batchBaseline + Math.round((batchStart - batchBaseline) * (batchBytesWritten / batchTotalBytes)));
        }

        // Keeps the value from going backwards; anything then below 0 or above 90 is reported as
        // 90.
        adjustedPercent = Math.max(adjustedPercent, lastReported);
        lastReported = (adjustedPercent < 0 || adjustedPercent > MAX_PROGRESS)
                ? MAX_PROGRESS
                : adjustedPercent;
        return lastReported;
    }

    public synchronized void onFileCompleted() {
        ++filesCompleted;
    }

    /**
     * Resets the tracker.
     *
     * @return the percent value reported before the reset
     */
    public synchronized int finish() {
        final int percent = getPercent();
        started = false;
        fileSizeTotal = 0L;
        fileCountTotal = 0L;
        sizeKnown = false;
        bytesWritten = 0L;
        filesCompleted = 0L;
        lastReported = 0;
        batchBaseline = 0;
        batchStart = 0;
        batchTotalBytes = 0L;
        batchBytesWritten = 0L;

        return percent;
    }

    public synchronized void start() {
        started = true;
    }

    /**
     * Call after determining total size and number of files to be transferred.
     */
    public synchronized void updateTotals(
            final int totalSize,
            final int fileCount) {
        // Leaves fileSizeTotal equal to totalSize minus bytesWritten: 1000 total with 200 written
        // gives 800.
        fileSizeTotal += totalSize - (bytesWritten + fileSizeTotal);
        fileCountTotal = fileCount - (filesCompleted + fileCountTotal);
        sizeKnown = true;
    }

    public synchronized void startBatch(int totalBytesToRead, boolean isBatchFull) {
        batchBaseline = batchStart;
        int maxRemainingPercent = MAX_PROGRESS - batchStart;

        // A full batch takes half the remaining range and any other batch takes all of it; from 0,
        // a full batch ends at 45 and the next full one at 45 + 45/2 = 67.
        int barSize = isBatchFull ? maxRemainingPercent / 2 : maxRemainingPercent;
        batchStart += barSize;

        batchTotalBytes = totalBytesToRead;
        batchBytesWritten = 0L;
    }
}
