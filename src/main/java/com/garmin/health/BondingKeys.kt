package com.garmin.health

/**
 * Holds the connection id and keys used for pairing.
 * @param connectionId - The connectionId of the connection.
 * @param oobPasskey - The oob passkey.
 * @param ltk - Long Term Key.
 * @param ediv - Encrypted diversifier.
 * @param rand - Random value.
 */
class BondingKeys(
    val connectionId: String,
    var oobPasskey: ByteArray? = null,
    var ltk: ByteArray? = null,
    var ediv: ByteArray? = null,
    var rand: ByteArray? = null,
) {

}
