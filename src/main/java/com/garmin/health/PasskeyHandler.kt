package com.garmin.health

/**
 * Implementers must supply onTemporaryKeyEntered. onPasskeyEntered can keep its default
 * passkey-to-key conversion.
 */
interface PasskeyHandler {

    /**
     * Inform the handler that the passkey has been entered.
     * By default the passkey is converted to a temporary key and passed to [onTemporaryKeyEntered].
     */
    fun onPasskeyEntered(passkey: String) {
        val temporaryKey: ByteArray = PasskeyUtils.computeTemporaryKey(passkey)
        onTemporaryKeyEntered(temporaryKey)
    }

    /**
     * Inform the handler that the temporary key has been entered.
     */
    fun onTemporaryKeyEntered(passkey: ByteArray)
}
