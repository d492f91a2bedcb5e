package com.garmin.health

import com.garmin.health.sleep.SleepError
import com.garmin.health.sleep.SleepResult
import com.garmin.health.sleep.SleepResultListener
import java.util.Date

/**
 * An instance of this class is obtained through [requestManager]. Use
 * this instance to make requests.
 */
class GarminRequestManager(private val mGarminRequestManagerDelegate: RequestFactory) {

    /**
     * Each construction replaces the shared instance, so requestManager returns whichever manager
     * was created most recently.
     */
    init {
        instance = this
    }

    /**
     * Use this request to request firmware updates for a device.
     *
     * @param deviceAddress The address of the device
     * @param firmwareResultsListener A listener for receiving firmware request responses
     * @return A [GarminRequest] object for this request
     */
    fun requestFirmwareUpdates(deviceAddress: String, firmwareResultsListener: FirmwareResultListener): GarminRequest =
            mGarminRequestManagerDelegate.requestFirmware(deviceAddress, firmwareResultsListener)

    /**
     *
     * Use this request to obtain sleep data.
     *
     * @param deviceAddress:    The address of the device
     * @param wakeDate:         The wake date for which sleep data is requested
     * @param sleepResultListener: A Callback for receiving the sleep data and errors
     * @returns A GarminRequest object for this request
     *
     */
    @Deprecated("There is a new function for requesting sleep data.  " +
                        "It takes a Kotlin lambda instead of a LegacySleepResultListener.")
    fun requestSleepData(deviceAddress: String, wakeDate: Date, sleepResultListener: SleepResultListener): GarminRequest =
            mGarminRequestManagerDelegate.requestSleepData(deviceAddress, wakeDate, sleepResultListener)

    /**
     * Use this request to obtain sleep data.
     *
     * @param deviceAddress:    The address of the device
     * @param wakeDate:         The wake date for which sleep data is requested
     * @param handleResult:     A callback for receiving the sleep data and errors
     * @returns A GarminRequest object for this request
     */
    fun requestSleepData(
            deviceAddress: String,
            wakeDate: Date,
            handleResult: (GarminHealthResult<SleepResult?, out SleepError>) -> Unit
    ): GarminRequest {
        // The adapter turns the listener callbacks into Success or Failure values, so the delegate
        // only ever deals with a SleepResultListener.
        val listener = SleepResultListenerAdapter(handleResult)
        return mGarminRequestManagerDelegate.requestSleepData(deviceAddress, wakeDate, listener)
    }

    companion object {
        /**
         * Stays null until the first manager is constructed, because only init assigns it.
         */
        private var instance: GarminRequestManager? = null

        /**
         * The shared instance of GarminRequestManager.  Throws [IllegalStateException] if no
         * instance has been created yet.
         */
        val requestManager: GarminRequestManager
            get() {
                // A null instance means no manager has been constructed yet, so this fails fast
                // instead of handing back null.
                if (instance == null) {
                    throw IllegalStateException("GarminHealth.initialize() must be called before retrieving the GarminRequestManager")
                }

                // The !! is needed because Kotlin does not smart-cast a mutable var after the null
                // check.
                return instance!!
            }
    }
}
