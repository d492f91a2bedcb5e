/*
 * Keeps two class-keyed maps, factories and cached instances. get checks the cache and, on a miss,
 * runs the factory, caches the result and returns it. All of this happens under this object's
 * monitor, so two threads never build one class twice.
 */
package com.garmin.health

import java.util.concurrent.ConcurrentHashMap

/**
 * Process-wide registry of the notification services. A [ManagedService] registers a factory per
 * class; [get] creates the one instance of that class on first use and returns it from then on.
 */
object ServiceLocator {

    private val factories = ConcurrentHashMap<Class<*>, ManagedService.Factory<*>>()
    private val instances = ConcurrentHashMap<Class<*>, Any>()

    @JvmStatic
    fun <T> register(type: Class<T>, factory: ManagedService.Factory<T?>) {
        // Registering again replaces the factory but leaves an instance already built in the
        // cache.
        factories[type] = factory
    }

    /**
     * Throws IllegalStateException for a class that no registrar has registered. A factory may get
     * another service (NotificationManager2 gets the NotificationStore), so the instance is made under
     * a reentrant lock, not in computeIfAbsent, which throws "Recursive update" when the two classes
     * hash into one bin of the map.
     */
    @JvmStatic
    fun <T> get(type: Class<T>): T = synchronized(this) {
        val instance = instances[type] ?: run {
            val factory = factories[type] ?: throw IllegalStateException("No service registered for ${type.name}")
            (factory.createInstance() ?: throw IllegalStateException("Factory for ${type.name} returned null"))
                .also { instances[type] = it }
        }
        // type.cast checks the cached object against the requested class before it is returned.
        type.cast(instance)
    }

    inline fun <reified T> get(): T = get(T::class.java)
}
