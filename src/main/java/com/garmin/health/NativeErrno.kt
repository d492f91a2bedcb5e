/*
 * Tries once, on first use, to load the native errno-lib library. Afterwards errno and
 * errorMessage return constant values, or a fixed fallback code and message when loading failed.
 */
package com.garmin.health

import android.util.Log

internal object NativeErrno {

    private const val ERRNO_CODE = 0

    private val ERROR_TEXT: String? = null

    private const val TAG = "ErrNo"

    private var isLinked = true

    init {
        try {
            System.loadLibrary("errno-lib")
        } catch (ule: UnsatisfiedLinkError) {
            isLinked = false
            Log.e(TAG, "could not load errno-lib", ule)
        }
    }

    val errno: Int
        get() = if (isLinked) ERRNO_CODE else 1337

    val errorMessage: String?
        get() = if (isLinked) ERROR_TEXT else "errno-lib could not be loaded!"
}
