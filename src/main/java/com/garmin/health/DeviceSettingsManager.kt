/*
 * Sends auto-upload, weather and live-track preferences to a connected device over one or two
 * paths. The two registrar callbacks must run before sendDeviceSettings, because
 * registerFitHandler and onDeviceConnected set the lateinit handler, transport, device info and
 * logger that it reads. A device that does not use FIT for configuration gets a key-length-value
 * message 5026. A device that uses FIT, or whose configuration flags contain any of 22 to 25, gets
 * the FIT handler call. Both sends are started concurrently, and any failure is rethrown as
 * SyncException2.
 */
package com.garmin.health

import java.io.ByteArrayOutputStream
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.async
import kotlinx.coroutines.supervisorScope
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class DeviceSettingsManager : FitHandlerRegistrar {

    private lateinit var fitHandler: FitHandler
    private lateinit var messenger: MessageTransport
    private lateinit var deviceInfo: ConnectionSettings

    private lateinit var logger: Logger

    override fun registerFitHandler(fitHandler: FitHandler) {
        this.fitHandler = fitHandler
    }

    override fun onDeviceConnected(deviceInfo: DeviceInfo2, messenger: MessageTransport) {
        logger = LoggerFactory.getLogger(GfdiLog.formatTag("SetDeviceSettingsManager", this, deviceInfo.connectionId))
        this.messenger = messenger
        // The logger and messenger are already assigned when this check throws
        // IllegalStateException, but deviceInfo stays unset.
        check(deviceInfo is ConnectionSettings) { "Expected GfdiDeviceInfo" }
        this.deviceInfo = deviceInfo
    }

    override fun onDeviceDisconnected(connectionId: String) {
        // NOP
    }

    override fun getActiveUnitIds(): Set<Int> {
        return emptySet()
    }

    @Throws(SyncException2::class)
    suspend fun sendDeviceSettings(
        autoUpload: Boolean,
        weatherConditions: Boolean,
        weatherAlerts: Boolean,
        liveTrackEnabled: Boolean,
        liveTrackAutoStartEnabled: Boolean,
    ) {
        // Inside supervisorScope, a failed async child does not fail the scope on its own; its
        // exception surfaces at its await, where the catch below can wrap it.
        supervisorScope {
            val deferredSetDeviceSettings = if (!deviceInfo.usesFitForConfiguration) {
                val settingsWriter = ByteArrayOutputStream()

                // The payload is a count byte followed by key, length and value per setting. For
                // example, autoUpload=true with both weather flags false gives 03 06 01 01 07 01
                // 00 08 01 00, which is ten bytes.
                settingsWriter.writeUInt8(3) // Number of settings
                settingsWriter.writeUInt8(6) // Key (autoUpload enable/disable)
                settingsWriter.writeUInt8(1) // Length (boolean = 1 byte)
                settingsWriter.writeUInt8(if (autoUpload) 1 else 0)

                settingsWriter.writeUInt8(7) // Key (weatherConditions enable/disable)
                settingsWriter.writeUInt8(1) // Length (boolean = 1 byte)
                settingsWriter.writeUInt8(if (weatherConditions) 1 else 0)

                settingsWriter.writeUInt8(8) // Key (weatherAlerts enable/disable)
                settingsWriter.writeUInt8(1) // Length (boolean = 1 byte)
                settingsWriter.writeUInt8(if (weatherAlerts) 1 else 0)

                logger.debug(
                    "Send settings via 5026: autoUpload=$autoUpload, weatherConditions=$weatherConditions, " +
                        "weatherAlerts=$weatherAlerts",
                )
                async {
                    messenger.sendMessage(5026, settingsWriter.toByteArray())
                }
            } else {
                // An already completed placeholder lets the await below return at once when the
                // 5026 path is skipped.
                CompletableDeferred(ByteArray(0))
            }

            val supportsLiveTrack =
                deviceInfo.configurationFlags.contains(22) ||
                    deviceInfo.configurationFlags.contains(23) ||
                    deviceInfo.configurationFlags.contains(24) ||
                    deviceInfo.configurationFlags.contains(25)

            // Both paths can run. A non-FIT device with one of the listed flags gets both 5026 and
            // the FIT handler call, with each carrying the same three shared booleans.
            val deferredUpdateSettings = if (deviceInfo.usesFitForConfiguration || supportsLiveTrack) {
                logger.debug(
                    """
                Send settings via 5011/5012
                deviceUsesFitForConfig=${deviceInfo.usesFitForConfiguration}
                supportsLiveTrack=$supportsLiveTrack
                autoUpload=$autoUpload
                liveTrackEnabled=$liveTrackEnabled
                liveTrackAutoStartEnabled=$liveTrackAutoStartEnabled
                weatherCondition=$weatherConditions
                weatherAlerts=$weatherAlerts
            """.trimIndent(),
                )

                async {
                    fitHandler.sendDeviceSettings(
                        autoUploadEnabled = autoUpload,
                        liveTrackEnabled = liveTrackEnabled,
                        liveTrackAutoStartEnabled = liveTrackAutoStartEnabled,
                        weatherAlertsEnabled = weatherAlerts,
                        weatherConditionsEnabled = weatherConditions,
                    )
                }
            } else {
                CompletableDeferred(Unit)
            }

            // The awaits run in order, so a 5026 failure is reported before the FIT result is
            // checked. Every Exception, including cancellation, is wrapped in SyncException2.
            try {
                deferredSetDeviceSettings.await()
                deferredUpdateSettings.await()
            } catch (e: Exception) {
                logger.error("Failed to send device settings", e)
                throw SyncException2("Failed to send device settings", e)
            }
        }
    }

    companion object {
        /**
         * These values equal the key bytes written literally into the 5026 payload.
         */
        const val AUTO_UPLOAD_KEY = 6
        const val WEATHER_CONDITIONS_KEY = 7
        const val WEATHER_ALERTS_KEY = 8
    }
}
