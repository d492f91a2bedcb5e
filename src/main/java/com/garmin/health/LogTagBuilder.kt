/*
 * Formats log tags that tie a line to one object instance and, when known, to a device's MAC and
 * unit id. Java callers get static overloads with the trailing arguments defaulted.
 */
package com.garmin.health

import android.text.TextUtils

/**
 * Builds a log tag of the form "<prefix><objTag>@<hash> [<mac>/<unitId>]". The part in brackets is
 * left out when there is neither a MAC address nor a unit id (unit ids below 0 count as none).
 */
object LogTagBuilder {
    @JvmStatic
    @JvmOverloads
    fun build(prefix: String, objTag: String?, obj: Any, macAddress: String? = null, unitId: Long = -1): String {
        val sb = StringBuilder(prefix)
        // The hash goes through toLong first, so a negative hashCode sign-extends and prints as
        // sixteen hex digits starting with ffffffff. A null objTag appends "null". Example:
        // build("Svc:", "Conn", obj, "AA:BB", 7), with hash 0x1f, gives "Svc:Conn@1f [AA:BB/7]".
        sb.append(objTag).append("@").append(java.lang.Long.toHexString(obj.hashCode().toLong()))
        val hasMac = !TextUtils.isEmpty(macAddress)
        val hasUnitId = unitId > -1
        if (hasMac || hasUnitId) {
            sb.append(" [")
            if (hasMac) {
                sb.append(macAddress)
            }
            if (hasMac && hasUnitId) {
                sb.append("/")
            }
            if (hasUnitId) {
                sb.append(unitId)
            }
            sb.append("]")
        }
        return sb.toString()
    }
}
