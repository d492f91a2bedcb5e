/*
 * Read-only description of a named file stored on a VirtualFile block device.
 */
package com.garmin.health

interface BlockFileHandle {
    val type: Int
    val flags: Int
    val length: Long
    val modificationTime: Long
    val creationTime: Long
    val blockDevice: VirtualFile
    val name: String
}
