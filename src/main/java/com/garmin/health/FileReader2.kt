/*
 * Reads a file; compression is used unless the options turn it off.
 */
package com.garmin.health

interface FileReader2 {
    data class FileReadOptions(
        val useCompression: Boolean = true
    )

    fun read(options: FileReadOptions)
}
