/*
 * enqueue records a file's definition and its target side by side under the file's id. getIds and
 * getFilePath let a caller list the queue, and registerUpload then writes one local file onto that
 * id's target. Entries are never removed here, so one id can be registered again.
 */
package com.garmin.health;

import com.garmin.health.usb.FileDefinition;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Uploads queued for a mass-storage device, by file id. An upload writes the local file over the
 * existing device file of the target name; a target with no existing file cannot be written.
 */
class UploadQueue implements IUploadQueue {

    private final Map<Long, FileDefinition> files = new HashMap<>();
    /**
     * Shares its keys with files; the value may be null when enqueue was given none.
     */
    private final Map<Long, VirtualFile> targets = new HashMap<>();

    void enqueue(VirtualFile directory, VirtualFile existingFile, FileDefinition file) {
        // Enqueuing an id again replaces both its earlier entries.
        files.put(file.getId(), file);
        targets.put(file.getId(), existingFile);
    }

    @Override
    public List<Long> getIds() {
        // Returns a copy in HashMap order, not enqueue order.
        return new ArrayList<>(files.keySet());
    }

    @Override
    public String getFilePath(long fileId) {
        FileDefinition file = files.get(fileId);
        // Null for an unknown id; otherwise the definition's name.
        return file == null ? null : file.getName();
    }

    @Override
    public long registerUpload(long fileId, String filePath) throws Exception {
        VirtualFile target = targets.get(fileId);
        // No target gives -1 with nothing read or written. This covers unknown ids and ids
        // enqueued with a null existing file.
        if (target == null) {
            return -1;
        }
        // Reads the whole local file into memory; a read failure throws before the target is
        // touched.
        byte[] content = Files.readAllBytes(new File(filePath).toPath());
        // Truncates first so a shorter upload leaves none of the old tail; e.g. 10 bytes written
        // over 30 would otherwise keep bytes 10 to 29.
        target.truncate(0);
        target.write(0, ByteBuffer.wrap(content));
        target.flush();
        // The number of bytes written, e.g. 4096 for a 4 KiB file.
        return content.length;
    }
}
