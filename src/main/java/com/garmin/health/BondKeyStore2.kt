/*
 * Keeps bond key material per connection id, written together by setBondKeys and read back piece
 * by piece as nullable arrays, and handles passkey entry through a PasskeyHandler, optionally with
 * a timeout, or through setPasskey.
 */
package com.garmin.health

interface BondKeyStore2 {
    fun setBondKeys(connectionId: String, ltk: ByteArray, ediv: ByteArray, randomNumber: ByteArray)
    fun getLongTermKey(connectionId: String): ByteArray?
    fun getEdiv(connectionId: String): ByteArray?
    fun getRandomNumber(connectionId: String): ByteArray?
    fun needsGdiAuthentication(connectionId: String): Boolean
    fun requestPasskey(connectionId: String, passkeyHandler: PasskeyHandler)
    fun requestPasskey(connectionId: String, pairingPasskeyTimeout: Int, passkeyHandler: PasskeyHandler)
    fun setPasskey(connectionId: String, passkey: ByteArray)
}
