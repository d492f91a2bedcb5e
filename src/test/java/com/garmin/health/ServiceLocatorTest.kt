/*
 * Registers a chain of 70 services whose factories each look up the next service through
 * ServiceLocator. It then checks that every lookup returns the very object registered for its
 * class.
 */
package com.garmin.health

import org.junit.Assert.assertSame
import org.junit.Test

class ServiceLocatorTest {
    /**
     * Services whose factories get other services (as NotificationManager2's gets the NotificationStore) are each made
     * once, whichever bins of the locator's map their classes hash into: a chain of 70, more classes than the map has
     * bins, puts two of them in one bin. (Made inside computeIfAbsent, a nested get for a class of the same bin threw
     * "Recursive update", in about one JVM of fifteen for those two, and the smart-notification handlers were never made.)
     */
    @Test
    fun servicesMadeFromOtherServicesAreEachMadeOnce() {
        // Each a String array of its own dimension, so each of its own class.
        val services = (1..70).map { java.lang.reflect.Array.newInstance(String::class.java, *IntArray(it)) }
        services.forEachIndexed { i, service ->
            @Suppress("UNCHECKED_CAST")
            ServiceLocator.register(service.javaClass as Class<Any>, ManagedService.Factory {
                // The nested lookup runs before the factory returns. The first get below therefore
                // builds the whole chain, 70 factories deep, while the outer factories are still
                // running; the last service has no successor.
                services.getOrNull(i + 1)?.let { ServiceLocator.get(it.javaClass) }
                service
            })
        }
        // The check is identity, not equality: each class must map to its own registered array,
        // whether that array was built by the outer call or inside another factory.
        services.forEach { assertSame(it, ServiceLocator.get(it.javaClass)) }
    }
}
