/*
 * Single-method interface mapping one byte array to another, so a lambda can be used.
 */
package com.garmin.health

fun interface ByteTransform {
    fun apply(buffer: ByteArray): ByteArray
}
