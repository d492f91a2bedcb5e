package com.garmin.health;

import android.content.Context;

/**
 * Supplies an Android context.
 */
public interface ContextProvider
{
    /**
     * Returns the Android Context for callers to use.
     */
    Context getContext();
}
