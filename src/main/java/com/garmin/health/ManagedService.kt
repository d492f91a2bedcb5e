/*
 * Subclasses implement registerFactories by calling the protected registerFactory once per service
 * type. Factory is a fun interface, so a Kotlin lambda can serve as one.
 */
package com.garmin.health

/**
 * Registrar of one or more services: [registerFactories] hands each service's factory to
 * [ServiceLocator], which creates the instance on first use.
 */
abstract class ManagedService {

    fun interface Factory<out T> {
        fun createInstance(): T
    }

    abstract fun registerFactories()

    protected fun <T> registerFactory(type: Class<T>, factory: Factory<T?>) {
        ServiceLocator.register(type, factory)
    }
}
