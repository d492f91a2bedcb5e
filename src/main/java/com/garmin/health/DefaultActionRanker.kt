/*
 * Overrides getActionIndex so every action list, empty or not, yields one fixed index.
 */
package com.garmin.health

import com.garmin.android.gncs.persistence.GncsNotificationAction

/**
 * Default action ranker — always returns -2.
 */
class DefaultActionRanker : ConfigurableDataMapper() {
    override fun getActionIndex(actions: List<GncsNotificationAction>): Int = -2
}
