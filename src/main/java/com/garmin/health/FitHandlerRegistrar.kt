package com.garmin.health

/**
 * Interface for registering FitHandlers.
 */
internal interface FitHandlerRegistrar: DeviceConnectionListener {
    /**
     * Register a new fit handler with this registrar.
     */
    fun registerFitHandler(fitHandler: FitHandler)
}
