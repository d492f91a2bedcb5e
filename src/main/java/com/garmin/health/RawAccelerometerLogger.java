/*
 * Turns accelerometer record messages into timestamped log entries for one device address.
 * onRecord holds one pending message and, when the next arrives, logs the pending one with the
 * tick delta between them, or with the running average delta after a gap, a seconds rollover or a
 * passed type-0 event. flush logs the last pending message.
 */
package com.garmin.health;

import com.garmin.health.database.dtos.RawAccelerometerLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RawAccelerometerLogger implements DataProvider<RawAccelerometerLog>, RecordMesgListener, HsaEventListener {

    /**
     * Millisecond jump between whole-second timestamps at or beyond which the pending interval is
     * closed and a new one begun.
     */
    private static final float ROLLOVER_THRESHOLD = 1.31071E08F;
    /**
     * Longer deltas, e.g. 65536 ticks = 2.0 s, count as gaps and are not averaged.
     */
    private static final double MAX_MESSAGE_DURATION_SECONDS = 1.5d;

    /**
     * Sum and count of non-gap deltas; neither is ever reset, so the average spans every interval
     * since construction.
     */
    private long accumulatedTicks = 0;
    private long messageCount = 0;
    /**
     * Time assigned to the pending message; advanced by each measured delta, so it keeps a
     * fractional part.
     */
    private Double lastTimestampMs = null;
    /**
     * Set by a type-0 event; the first record at or after it closes the interval.
     */
    private Double eventTimestampMs = null;
    private HsaAccelerometerMesg currentMesg;
    private List<RawAccelerometerLog> logs = new ArrayList<>();
    private final String macAddress;

    public RawAccelerometerLogger(String macAddress) {
        this.macAddress = macAddress;
    }

    /**
     * Integer division truncates, e.g. 98305 ticks over 3 messages gives 32768; null until one
     * delta is averaged.
     */
    private Integer averageTicks() {
        return messageCount <= 0 ? null : (int) (accumulatedTicks / messageCount);
    }

    @Override
    public List<RawAccelerometerLog> getActivities() {
        return logs;
    }

    public void flush() {
        // The pending message has no successor to measure against, so it takes the average delta.
        if (currentMesg != null && averageTicks() != null) {
            addLog(averageTicks(), currentMesg);
        }
    }

    private void beginMesg(HsaAccelerometerMesg mesg) {
        currentMesg = mesg;
        // Restarts the interval clock at whole seconds, dropping fractions built up from earlier
        // deltas.
        lastTimestampMs = (double) GarminEpochTime.toUnixTime(
                mesg.getTimestamp().getSeconds(),
                TimeUnit.SECONDS,
                TimeUnit.MILLISECONDS
        );
    }

    @Override
    public void onEvent(EventMesg2 nextMesg) {
        if (nextMesg.getEventType() == 0) {
            eventTimestampMs = (double) GarminEpochTime.toUnixTime(
                    nextMesg.getTimestamp().getSeconds(),
                    TimeUnit.SECONDS,
                    TimeUnit.MILLISECONDS
            );
        }
    }

    @Override
    public synchronized void onRecord(HsaAccelerometerMesg nextMesg) {
        DateTime2 nextTimestamp = nextMesg.getTimestamp();
        Long nextTimeStamp32k = nextMesg.getTimestamp32k();
        if (nextTimestamp == null || nextTimeStamp32k == null) {
            // Skip messages without timestamps
            return;
        }
        double nextTimestampMs = GarminEpochTime.toUnixTime(nextTimestamp.getSeconds(), TimeUnit.SECONDS, TimeUnit.MILLISECONDS);

        if (lastTimestampMs == null || currentMesg == null) {
            // Initialize first mesg
            beginMesg(nextMesg);
        } else if (eventTimestampMs != null && eventTimestampMs <= nextTimestampMs) {
            // Finalize the last mesg for an interval if existing, then continue
            addLog(averageTicks(), currentMesg);
            this.eventTimestampMs = null;
            beginMesg(nextMesg);
        } else {
            double currentTimestampMs = GarminEpochTime.toUnixTime(currentMesg.getTimestamp().getSeconds(), TimeUnit.SECONDS, TimeUnit.MILLISECONDS);
            // Compares whole-second times only; the tick counter is not consulted here.
            if (isRollover(currentTimestampMs, nextTimestampMs)) {
                // Rollover - Start a new interval from this current mesg
                addLog(averageTicks(), currentMesg);
                beginMesg(nextMesg);
            } else {
                // Calculate delta and act accordingly
                long deltaTicks = elapsedTicks(currentMesg.getTimestamp32k(), nextMesg.getTimestamp32k());
                // 32768 ticks make one second, e.g. 16384 ticks is 0.5 s and advances
                // lastTimestampMs by 500 ms.
                double deltaSeconds = ((double) deltaTicks) / 32768d;
                if (isGap(deltaSeconds)) {
                    // Gap - log the current mesg with the average tick count
                    addLog(averageTicks(), currentMesg);
                } else {
                    // Add current mesg to the averaging set
                    addLog((int) deltaTicks, currentMesg);
                    messageCount++;
                    accumulatedTicks += deltaTicks;
                }

                // Continue with new mesg
                lastTimestampMs = lastTimestampMs + (deltaSeconds * 1000.0d);
                // The new message stays pending until its successor arrives or flush runs.
                currentMesg = nextMesg;
            }
        }
    }

    private void addLog(Integer deltaTicks, HsaAccelerometerMesg mesg) {
        // With no average yet, gaps, rollovers and events seen before any averaged delta drop the
        // pending message.
        if (lastTimestampMs == null || deltaTicks == null) {
            return;
        }

        // Each axis is copied into its own array, and the three may differ in length.
        Float[] x = new Float[mesg.getAccelXCount()];
        for (int i = 0; i < mesg.getAccelXCount(); i++) {
            x[i] = mesg.getAccelX(i);
        }

        Float[] y = new Float[mesg.getAccelYCount()];
        for (int i = 0; i < mesg.getAccelYCount(); i++) {
            y[i] = mesg.getAccelY(i);
        }

        Float[] z = new Float[mesg.getAccelZCount()];
        for (int i = 0; i < mesg.getAccelZCount(); i++) {
            z[i] = mesg.getAccelZ(i);
        }

        Float[][] xyz = {x, y, z};

        // Split into whole milliseconds and the fractional remainder
        long timestampMs = (long) lastTimestampMs.doubleValue();
        // E.g. 1000.75 becomes 1000 ms plus a remainder of 0.75.
        double deltaTimestampMs = lastTimestampMs - ((double) timestampMs);

        RawAccelerometerLog log = new RawAccelerometerLog(macAddress, timestampMs, deltaTimestampMs, deltaTicks, xyz);
        logs.add(log);
    }

    private long elapsedTicks(long currentTicks, long nextTicks) {
        if (currentTicks <= nextTicks) {
            return nextTicks - currentTicks;
        }

        // E.g. current 4294967290 and next 5 gives 5 + 5 = 10 ticks.
        long ticksUntilRollover = 0xFFFFFFFFL - currentTicks; // 32-bit unsigned counter
        return ticksUntilRollover + nextTicks;
    }

    private boolean isGap(double deltaSeconds) {
        return deltaSeconds > MAX_MESSAGE_DURATION_SECONDS;
    }

    private boolean isRollover(double currentTimestampMs, double nextTimestampMs) {
        double deltaMs = nextTimestampMs - currentTimestampMs;
        // A backward jump gives a negative delta and never counts as rollover.
        return deltaMs >= ROLLOVER_THRESHOLD;
    }
}
