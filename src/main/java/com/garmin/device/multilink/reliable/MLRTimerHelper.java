/*
 * Schedules one-shot timers on a caller-supplied Timer; when a timer fires, its timerId is passed
 * to the native mlrExecuteTimer. startTimer returns the scheduled task so the caller can cancel
 * it, or null if scheduling throws, for example on a cancelled Timer or a negative delay.
 */
package com.garmin.device.multilink.reliable;

import java.util.Timer;
import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reliable connection protocol timer helper
 *
 */
public final class MLRTimerHelper {
    private static final Logger LOGGER = LoggerFactory.getLogger("MLRTimerHelper");

    private static void detailedLog(String message) {
        if (MLRInitializer.isDebug()) {
            LOGGER.trace(message);
        }
    }

    public static TimerTask startTimer(
            Timer timer,
            final long timerId,
            long millisecondDelay) {
        try {
            final TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    mlrExecuteTimer(timerId);
                }
            };
            timer.schedule(task, millisecondDelay);
            return task;
        } catch (Exception e) {
            LOGGER.error("startTimer: failed", e);
            return null;
        }
    }

    public static native void mlrExecuteTimer(long timerId);
}
