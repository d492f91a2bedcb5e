/*
 * Contract for controlling a sync with a typed listener; cancel's flag defaults to true.
 */
package com.garmin.health

interface SyncController2<T> {
    fun setListener(listener: T)
    fun start2()
    fun cancel(shouldCancelSyncIfRunning: Boolean = true)
    fun finish()
}
