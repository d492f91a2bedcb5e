/*
 * Extends BlockFileHandle with a read-only map from String keys to VirtualFile profiles.
 */
package com.garmin.health

internal interface ProfileRegistry: BlockFileHandle {
    val profiles: Map<String, VirtualFile>
}
