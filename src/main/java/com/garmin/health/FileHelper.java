/*
 * Deletes a file tree depth first, children before their folder.
 */
package com.garmin.health;

import java.io.File;

/**
 * File operations of the sync library's working folders.
 */
public final class FileHelper {
    private FileHelper() {
    }

    /**
     * Deletes the file, or the folder with everything in it.
     *
     * @return true when nothing is left at the path
     */
    public static boolean deleteRecursively(File file) {
        // listFiles is null for a plain file, so only folders recurse; a child left behind makes
        // its folder's delete fail and the result false.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        // A path that never existed also gives true.
        return file.delete() || !file.exists();
    }
}
