/*
 * Holds six integer type codes as compile-time constants.
 */
package com.garmin.health

object ConstantsHolder {
    const val TYPE_CODE_3 = 3
    const val TYPE_CODE_29 = 29
    const val TYPE_CODE_48 = 48
    const val TYPE_CODE_71 = 71
    const val TYPE_CODE_30 = 30
    const val TYPE_CODE_31 = 31
}
