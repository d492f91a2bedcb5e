/*
 * Holds process-wide state in static fields with static accessors, so every caller sees one shared
 * value; running starts true and overrideTime starts at -1.
 */
package com.garmin.health;

public class TrackingState
{
    public static boolean running = true;
    public static long overrideTime = -1;

    public static boolean isRunning()
    {
        return running;
    }

    public static long getOverrideTime() { 
        return overrideTime; 
        }

    public static void setOverrideTime(long timestamp) { 
        overrideTime = timestamp; 
    }

    public static void setRunning(boolean isStart)
    {
        running = isStart;
    }
}
