package com.garmin.health

import android.text.TextUtils
import java.util.Timer
import java.util.TimerTask
import org.slf4j.Logger

/**
 * Downloads the device XML of a device, with optional retries and a response timeout.
 *
 * @param logger logger for progress and failures
 * @param macAddress mac address for the device to download xml from
 * @param listener receives the download progress and result
 * @param allowRetries number of retries after a failed download
 * @param shouldTimeout whether the download fails when no response arrives in time
 */
class DeviceXmlDownloader(private val logger: Logger, private val macAddress: String, private val listener: DeviceXmlListener, private val allowRetries: Int = 0, private val shouldTimeout: Boolean = true) {
    /**
     * Receives the progress and the result of a device XML download.
     */
    interface DeviceXmlListener {
        /**
         * @param bytesTransferred number of bytes received so far
         * @param fileSize total size of the file
         */
        fun onProgress(bytesTransferred: Long, fileSize: Long) {

        }
        /**
         *  @param deviceXMLBytes bytes of XML fetched
         * @param failureReason reason the download failed, if it did
         */
        fun onDeviceXmlRead(deviceXMLBytes: ByteArray?, failureReason: String? = null)
    }

    /** count of failures in XML reading attempts */
    private var retryCount = 0

    private var xmlTimer: Timer? = null

    /**
     * Companion fields are shared by every instance, so the progress log throttle spans all
     * downloads.
     */
    companion object {
        /**
         * Used as the progress log throttle interval: at most one debug line every 2 seconds, with
         * the rest logged at trace level.
         */
        private const val TIMEOUT_MS: Long = 2000
        private const val DEFAULT_TIMEOUT_SECONDS: Int = 30

        /**
         * Time at which progress was last logged at debug level.
         */
        private var lastProgressLogTime: Long = 0
    }

    /**
     * Cancels the response timeout timer, if one is running.
     */
    private fun cancelXmlTimer() {
        if (xmlTimer != null) {
            logger.debug("cancelXmlTimer")
            xmlTimer?.cancel()
            xmlTimer = null
        }
    }

    /**
     * Cancels the response timeout.
     */
    fun cancel() {
        cancelXmlTimer()
    }

    /**
     * Reads the device XML asynchronously and returns immediately. The result is delivered to [DeviceXmlListener.onDeviceXmlRead].
     */
    fun readDeviceXml() {
        logger.debug("readGarminDeviceXml($macAddress) shouldTimeout:$shouldTimeout, allowedRetries:$allowRetries")
        // The timer starts before the request is made. 30 seconds becomes 30000 ms.
        startXmlTimer(DEFAULT_TIMEOUT_SECONDS)
        PairingInitializer.gdiAdapter.addListener(macAddress, object : DeviceXmlListener {
            override fun onProgress(bytesTransferred: Long, fileSize: Long) {
                // The first progress callback cancels the timeout, so the rest of this attempt has
                // no time limit.
                cancelXmlTimer()
                val now = System.currentTimeMillis()
                // Throttle messages here but pass everything on
                if (now - lastProgressLogTime >= TIMEOUT_MS) {
                    lastProgressLogTime = now
                    logger.debug("readGarminDeviceXml.progress($macAddress, $bytesTransferred/$fileSize)")
                } else {
                    logger.trace("readGarminDeviceXml.progress($macAddress, $bytesTransferred/$fileSize)")
                }
                listener.onProgress(bytesTransferred, fileSize)
            }

            override fun onDeviceXmlRead(deviceXMLBytes: ByteArray?, failureReason: String?) {
                cancelXmlTimer()
                // An empty array counts as a failure, the same as null.
                if (deviceXMLBytes == null || deviceXMLBytes.isEmpty()) {
                    handleDownloadFailure(failureReason)
                } else {
                    listener.onDeviceXmlRead(deviceXMLBytes)
                }
            }
        })
    }

    /**
     * Handle failures of XML download
     * @see DeviceXmlDownloader.retryCount
     * @param failureReason the reason for the failure, may be null
     */
    private fun handleDownloadFailure(failureReason: String?) {
        // Pre-increment: with allowRetries = 2, failures 1 and 2 retry and the third is reported.
        // With 0, the first failure is final.
        if (++retryCount <= allowRetries) {
            logger.warn("handleDeviceXMLDownloadFailure: $failureReason")
            logger.debug("Attempting retry $retryCount")
            // A retry starts a fresh timer and a new download request.
            readDeviceXml()
        } else {
            var errorStr = "Failed to download device xml"
            if (!TextUtils.isEmpty(failureReason)) {
                errorStr += ": $failureReason"
            }
            // After retries run out, the listener gets null bytes and a message that includes the
            // reason when one is present.
            listener.onDeviceXmlRead(null, errorStr)
        }
    }

    /**
     * Starts a timer that reports a response timeout after [timeoutInSeconds] seconds.
     */
    private fun startXmlTimer(timeoutInSeconds: Int) {
        // When shouldTimeout is false, no timer is created and only the adapter's callbacks end
        // the attempt.
        if (shouldTimeout) {
            logger.debug("startXmlTimer")
            xmlTimer = Timer()
            xmlTimer?.schedule(object : TimerTask() {
                override fun run() {
                    // This runs on the Timer's own thread, so handleDownloadFailure and the
                    // listener can be called from that thread.
                    handleDownloadFailure("Response timeout")
                }
            }, (timeoutInSeconds * 1000).toLong())
        }
    }
}
