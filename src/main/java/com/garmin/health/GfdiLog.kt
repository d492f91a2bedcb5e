package com.garmin.health

import android.text.TextUtils

/**
 * Provides access to GFDI_LOG enabled state, and a method for formatting GFDI tags.
 */
object GfdiLog {
    /**
     * Log TAGs we care about
     */
    const val TAG_PREFIX = "GFDI#"

    /**
     * Calculate a String that represents the TAG for the log statement
     *
     * @param objTag A TAG that identifies the source of the log statement
     * @param obj The object associated with the TAG
     * @param macAddress The BT MAC address.  May be null.
     * @return The formatted String to use as the TAG for the log statement
     */
    @JvmOverloads
    fun formatTag(objTag: String?, obj: Any, macAddress: String? = null, unitId: Long = -1): String {
        val sb = StringBuilder(TAG_PREFIX)
        sb.append(objTag).append("@").append(java.lang.Long.toHexString(obj.hashCode().toLong()))
        val hasMac = !TextUtils.isEmpty(macAddress)
        // The default of -1, or any other negative value, means no unit id is shown.
        val hasUnitId = unitId > -1
        // With tag "Sync", MAC "AA" and unit id 7, the result is "GFDI#Sync@<hash> [AA/7]"; with
        // only the MAC it is "GFDI#Sync@<hash> [AA]". A null objTag is appended as "null".
        val dash: String = if (hasMac && hasUnitId) {
            "/"
        } else {
            ""
        }

        if (hasMac || hasUnitId) {
            sb.append(" [")
            if (hasMac) {
                sb.append(macAddress)
            }
            sb.append(dash)
            if (hasUnitId) {
                sb.append(unitId)
            }
            sb.append("]")
        }

        return sb.toString()
    }

    /**
     * The gate on logging
     */
    var enabled = true
}
