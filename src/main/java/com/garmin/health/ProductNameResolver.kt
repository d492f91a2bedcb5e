package com.garmin.health

/**
 * Names the model type of a product number, as a discovered device carries it.
 */
object ProductNameResolver {

    /**
     * @return the name of the model that lists the product number, or null for an unknown one.
     */
    @JvmStatic
    fun resolve(productNumber: String): String? = DeviceModel2.modelsByProductNumber[productNumber]?.name
}
