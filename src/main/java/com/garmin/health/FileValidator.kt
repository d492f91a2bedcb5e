/*
 * Checks whether a sync file on disk passes validation. An empty name or a size of zero or less
 * fails. A file with no message type passes. A FIT-typed file goes through a full integrity
 * decode. Any other type passes only if its first bytes contain no HTML document markers.
 */
@file:JvmName("FileValidator")

package com.garmin.health

import com.garmin.android.lib.connectdevicesync.cloudsource.MessageType
import java.io.File
import java.io.FileInputStream
import java.nio.charset.Charset
import java.util.Locale

internal fun FileSyncItem.isValidFile(dir: String, fileName: String, fileSize: Long) =
    when {
        fileName.isEmpty() -> false
        fileSize <= 0 -> false
        else -> {
            val type: MessageType? = messageType
            when {
                type == null -> true
                type.isFitFile() -> checkFitFile(dir, fileName)
                else -> isNotHtmlFile(dir, fileName, fileSize)
            }
        }
    }

private fun checkFitFile(dir: String, fileName: String) =
    FileInputStream(File(dir, fileName)).use { inputStream ->
        FitFileDecoder().checkIntegrity(inputStream)
    }


private fun isNotHtmlFile(dir: String, fileName: String, fileSize: Long): Boolean {
    // Only the first 8192 bytes, or the whole file if it is smaller, are read and then scanned
    // case-insensitively for HTML markers.
    val fileType = ByteArray(kotlin.math.min(8192L, fileSize).toInt())
    FileInputStream(File(dir, fileName)).use { inputStream ->
        inputStream.read(fileType)
    }
    return fileType.isNotHtmlContent()
}

internal fun ByteArray.isNotHtmlContent() =
    String(this, Charset.defaultCharset()).uppercase(Locale.getDefault()).let {
        !(it.contains("<!DOCTYPE HTML") || it.contains("<HTML"))
    }
