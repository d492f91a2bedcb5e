/*
 * Paths are built upward through parents and walked down through getChild. The root has no parent,
 * so its path is the separator itself, and trimming '/' stops its children getting a doubled one.
 */
package com.garmin.health

import java.io.IOException

/**
 * What files and directories of a FAT volume share: the path built from the parents and the walk
 * of a relative path.
 */
abstract class FatNode : VirtualFile {

    override val path: String
        get() {
            val parentPath = parent?.path ?: return VirtualFile.SEPARATOR
            return parentPath.trimEnd('/') + VirtualFile.SEPARATOR + name
        }

    @Throws(IOException::class)
    override fun resolve(path: String): VirtualFile {
        var current: VirtualFile = this
        for (part in path.split(VirtualFile.SEPARATOR)) {
            // Empty parts from leading, trailing or doubled separators are skipped.
            if (part.isNotEmpty()) {
                current = current.getChild(part)
            }
        }
        return current
    }

    override fun toString(): String = path
}
