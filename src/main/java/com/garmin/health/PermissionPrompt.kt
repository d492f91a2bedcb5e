/*
 * Defines the hooks a permission flow uses to decide whether Bluetooth and location steps are
 * needed and to show the matching prompts; every request-code property defaults to null. Builder
 * collects a callback, request codes and dialog strings, and build returns a PromptImpl that reads
 * the builder's fields whenever it is called. Each PromptImpl prompt shows a custom dialog only
 * when all of its strings are set; otherwise it falls back to the interface default or throws.
 * Rejections from the dialogs reach onResult, which goes to the builder callback first and
 * otherwise to the host if the host is a PreReqChecker.Callback.
 */
package com.garmin.health

/**
 * Interface for customizing permission prompts.
 *
 * To customize the permission messaging: do so using the Builder.
 *
 * To use your own context based UI, override the implementations from the interface.
 *
 * All <requestCode> methods are optional.
 */
interface PermissionPrompt {

    /**
     * Return true if Bluetooth has to be turned on; false by default.
     */
    fun isBluetoothRequired(context: PermissionHost): Boolean = false

    /**
     * Request code for the Bluetooth enable prompt.
     */
    val bluetoothRequestCode: Int?
        get() = null

    /**
     * Return true if location permission handling is required; false by default.
     */
    fun isLocationPermissionRequired(context: PermissionHost): Boolean = false

    /**
     * Request code for the location permission; null by default.
     */
    val locationPermissionRequestCode: Int?
        get() = null

    /**
     * Request code for the location enable prompt.
     */
    val locationEnableRequestCode: Int?
        get() = null

    /**
     * Request code for the Bluetooth settings opened after the enable prompt was declined.
     */
    val bluetoothDeniedRequestCode: Int?
        get() = null

    /**
     * Request code for the app settings prompt.
     */
    val rationaleRequestCode: Int?
        get() = null

    /**
     * Request code for the location permission request.
     */
    val resultRequestCode: Int?
        get() = null

    /**
     * Shows the Bluetooth enable prompt.
     */
    fun showBluetoothRationale(context: PermissionHost) {
        // The default passes the request code, which may be null, to the helper without any custom
        // text.
        LocationBluetoothHelper.requestBluetoothEnable(context, bluetoothRequestCode)
    }

    /**
     * Requests the location permission with the rationale messaging.
     */
    fun showLocationPermissionRationale(context: PermissionHost)

    /**
     * Shows the location enable prompt.
     */
    fun showLocationEnableRationale(context: PermissionHost)

    /**
     * Delivers the result; does nothing by default.
     */
    fun onResult(context: PermissionHost, result: PreReqResult) {
    }

    /**
     * Every setter returns the same builder for chaining, and each setter overwrites all fields in
     * its group, so optional arguments left out reset to null.
     */
    class Builder {

        /**
         * When set, this takes precedence over the host in onResult.
         */
        private var callback: ((PreReqResult) -> Unit)? = null

        // Bluetooth enable messaging
        private var bluetoothRequestCode: Int? = null
        /**
         * All three Bluetooth strings must be set for the custom enable dialog; otherwise the
         * default prompt is used.
         */
        private var bluetoothRationaleMessage: String? = null
        private var bluetoothRationalePositive: String? = null
        private var bluetoothRationaleNegative: String? = null

        // location enable messaging
        private var locationEnableRequestCode: Int? = null
        /**
         * All three strings are required by showLocationEnableRationale, which throws if any is
         * null.
         */
        private var locationEnableMessage: String? = null
        private var locationEnablePositive: String? = null
        private var locationEnableNegative: String? = null

        // location permission rationale messaging
        private var permissionRequestCode: Int? = null
        /**
         * These two strings and permissionRequestCode are all required by
         * showLocationPermissionRationale, which throws if any is null.
         */
        private var permissionRationaleMessage: String? = null
        private var permissionRationaleButton: String? = null

        // app settings messaging
        private var settingsRequestCode: Int? = null
        /**
         * When all three settings strings are set, isLocationPermissionRequired shows the app
         * settings dialog.
         */
        private var settingsMessage: String? = null
        private var settingsButton: String? = null
        private var settingsCancelButton: String? = null

        fun setCallback(callback: (PreReqResult) -> Unit): Builder {
            this.callback = callback
            return this
        }

        /**
         * Every parameter is optional, so calling this with no arguments clears values set
         * earlier.
         */
        fun setLocationPermissionRationale(requestCode: Int? = null, message: String? = null, button: String? = null): Builder {
            this.permissionRequestCode = requestCode
            this.permissionRationaleMessage = message
            this.permissionRationaleButton = button
            return this
        }

        fun setLocationEnable(message: String, positive: String, negative: String, requestCode: Int? = null): Builder {
            this.locationEnableMessage = message
            this.locationEnablePositive = positive
            this.locationEnableNegative = negative
            this.locationEnableRequestCode = requestCode
            return this
        }

        fun setSettingsPrompt(message: String, settingsButton: String, cancelButton: String, requestCode: Int? = null): Builder {
            this.settingsMessage = message
            this.settingsButton = settingsButton
            this.settingsCancelButton = cancelButton
            this.settingsRequestCode = requestCode
            return this
        }
        fun setBluetoothRationale(
            requestCode: Int? = null,
            message: String? = null,
            positive: String? = null,
            negative: String? = null,
        ): Builder {
            this.bluetoothRequestCode = requestCode
            this.bluetoothRationaleMessage = message
            this.bluetoothRationalePositive = positive
            this.bluetoothRationaleNegative = negative
            return this
        }

        /**
         * PromptImpl keeps a reference to this builder instead of copying it, so setters called
         * after build change the prompt already built.
         */
        fun build(): PromptImpl = PromptImpl(this)

        open class PromptImpl(private val builder: Builder) : PermissionPrompt {

            override val bluetoothRequestCode: Int?
                get() = builder.bluetoothRequestCode

            override fun showBluetoothRationale(context: PermissionHost) {
                val bluetoothRationaleMessage = builder.bluetoothRationaleMessage
                val bluetoothRationalePositive = builder.bluetoothRationalePositive
                val bluetoothRationaleNegative = builder.bluetoothRationaleNegative

                // If any string is missing, the interface's plain enable request is used.
                if (null != bluetoothRationaleMessage && null != bluetoothRationalePositive && null != bluetoothRationaleNegative) {
                    LocationBluetoothHelper.showEnableBluetoothDialog(
                        context,
                        bluetoothRationaleMessage,
                        bluetoothRationalePositive,
                        bluetoothRationaleNegative,
                        builder.bluetoothRequestCode,
                    ) {
                        // Whenever the helper invokes this lambda, USER_REJECTED_BLUETOOTH_ENABLE
                        // is reported through onResult.
                        this.onResult(context, PreReqResult.USER_REJECTED_BLUETOOTH_ENABLE)
                    }
                } else {
                    super.showBluetoothRationale(context)
                }
            }

            override val locationEnableRequestCode: Int?
                get() = builder.locationEnableRequestCode

            // Besides answering, this shows the app settings dialog and returns true when all
            // three settings strings are set; otherwise it returns the default false.
            override fun isLocationPermissionRequired(context: PermissionHost): Boolean {
                // check settings requisites
                val settingsMessage = this.builder.settingsMessage
                val settingsButton = this.builder.settingsButton
                val settingsCancelButton = this.builder.settingsCancelButton

                // check if all required fields are existent
                val showSettingsMessaging = listOf(settingsMessage, settingsButton, settingsCancelButton).all { it != null }

                return if (showSettingsMessaging) {
                    LocationBluetoothHelper.showAppSettingsDialog(context, settingsMessage, settingsButton, settingsCancelButton, builder.settingsRequestCode) {
                        this.onResult(context, PreReqResult.USER_DID_NOT_ENABLE_LOCATION_PERMISSION)
                    }

                    true
                } else {
                    super.isLocationPermissionRequired(context)
                }
            }

            override fun showLocationPermissionRationale(context: PermissionHost) {
                val permissionRequestCode = this.builder.permissionRequestCode
                val permissionRationaleMessage = this.builder.permissionRationaleMessage
                val permissionRationaleButton = this.builder.permissionRationaleButton

                // check if all required fields are existent
                if (listOf(permissionRequestCode, permissionRationaleMessage, permissionRationaleButton).any { null == it }) {
                    throw IllegalArgumentException("Must supply locationPermission messaging strings in builder or override method")
                }

                LocationBluetoothHelper.requestLocationPermission(
                    context,
                    permissionRequestCode,
                    permissionRationaleMessage,
                    permissionRationaleButton,
                )
            }

            override fun showLocationEnableRationale(context: PermissionHost) {

                val locationEnableMessage = this.builder.locationEnableMessage
                val locationEnablePositive = this.builder.locationEnablePositive
                val locationEnableNegative = this.builder.locationEnableNegative

                // check if all required fields are existent
                if (listOf(locationEnableMessage, locationEnablePositive, locationEnableNegative).any { null == it }) {
                    throw IllegalArgumentException("Must supply enableLocation messaging strings in builder or override method")
                }

                // The !! assertions can't fail here, because the check above rejected any null
                // among these local values.
                LocationBluetoothHelper.showLocationSettingsDialog(
                    context,
                    locationEnableMessage!!,
                    locationEnablePositive!!,
                    locationEnableNegative!!,
                    builder.locationEnableRequestCode,
                ) {
                    this.onResult(context, PreReqResult.USER_REJECTED_LOCATION_ENABLE)
                }
            }

            // The settings request code doubles as the rationale code, and resultRequestCode
            // reuses permissionRequestCode.
            override val rationaleRequestCode: Int?
                get() = builder.settingsRequestCode

            // Only one target receives the result: the builder callback, or else the host if it is
            // a PreReqChecker.Callback, or else the default no-op. The return inside let exits
            // onResult itself.
            override fun onResult(context: PermissionHost, result: PreReqResult) {
                builder.callback?.let { callback ->
                    callback.invoke(result)
                    return
                }

                if (context is PreReqChecker.Callback) {
                    context.onStatus(result)
                    return
                }

                super.onResult(context, result)
            }

            override val resultRequestCode: Int?
                get() = builder.permissionRequestCode
        }
    }
}
