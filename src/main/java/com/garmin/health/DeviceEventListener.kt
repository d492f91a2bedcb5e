package com.garmin.health

/**
 * Both callbacks carry fromOtherApp, so a listener can tell products detected by other
 * applications apart from its own.
 */
interface DeviceEventListener {
    /**
     * Called when a product is attached.
     *
     * @param unitId the unit ID
     * @param productNumber the product number
     * @param fromOtherApp true if the product was detected by a different application
     */
    fun onProductAttached(unitId: Long, productNumber: String, fromOtherApp: Boolean)

    /**
     * Called when a product is detached.
     *
     * @param unitId the unit ID
     * @param productNumber the product number
     * @param fromOtherApp true if the product was detected by a different application
     */
    fun onProductDetached(unitId: Long, productNumber: String, fromOtherApp: Boolean)
}
