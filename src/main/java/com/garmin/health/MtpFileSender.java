/*
 * Queues local files for upload to an MTP device. addFile records, under the file's id, its
 * definition, an optional existing device object to replace, and a template for the new object.
 * registerUpload then looks that entry up and sends the local file at the given path as a new
 * object. addFile must come first for an id, or registerUpload returns -1.
 */
package com.garmin.health;

import android.mtp.MtpConstants;
import android.mtp.MtpDevice;
import android.mtp.MtpObjectInfo;
import android.os.ParcelFileDescriptor;

import com.garmin.health.usb.FileDefinition;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Triple;

class MtpFileSender implements IUploadQueue {

    /**
     * A later addFile with the same id replaces the earlier entry.
     */
    private final Map<Long, Triple<FileDefinition, MtpObjectInfo, MtpObjectInfo>> triples = new HashMap<>();
    private final MtpDevice device;

    public MtpFileSender(MtpDevice device) {
        this.device = device;
    }

    /**
     * The new object goes on storage storageId under parent objectHandle. It takes its name from
     * the file definition; fileForOverwrite may be null.
     */
    public void addFile(FileDefinition file, MtpObjectInfo fileForOverwrite, int storageId, int objectHandle) {
        MtpObjectInfo objectInfo = new MtpObjectInfo.Builder()
        .setStorageId(storageId)
        .setParent(objectHandle)
        .setFormat(MtpConstants.FORMAT_UNDEFINED)
        .setName(file.getName())
        .build();
        triples.put(
                file.getId(),
                new Triple<>(file, fileForOverwrite, objectInfo)
        );
    }

    @Override
    public String getFilePath(long id) {
        Triple<FileDefinition, MtpObjectInfo, MtpObjectInfo> triple = triples.get(id);
        if(triple != null) {
            return triple.component1().getName();
        } else {
            return null;
        }
    }


    @Override
    public List<Long> getIds() {
        // The list is a copy, so changing it does not alter the queue.
        return new ArrayList<>(triples.keySet());
    }

    /**
     * Returns the number of bytes sent, or -1 if the id is unknown, the device rejects the object
     * info or data, or any step throws.
     */
    @Override
    public long registerUpload(long id, String fileName) throws Exception {
        final Triple<FileDefinition, MtpObjectInfo, MtpObjectInfo> triple = triples.get(id);
        if(triple == null) return -1;
        if(triple.component1() == null) return -1;
        if(triple.component3() == null) return -1;
        try {
            MtpObjectInfo objectInfo = triple.component3();
            MtpObjectInfo obj = triple.component2();
            final File tmpFile = new File(fileName);
            long len = tmpFile.length();

            ParcelFileDescriptor fd = ParcelFileDescriptor.open(
                    tmpFile,
                    ParcelFileDescriptor.MODE_READ_WRITE
            );

            // replace the existing object only when there is data to send
            if(len > 0 && fd.getFileDescriptor().valid() && obj != null) {
                device.deleteObject(obj.getObjectHandle());
            }

            // The compressed size is the local length, e.g. a 4096-byte file is declared as 4096
            // bytes and returns 4096 on success.
            objectInfo =
                    new MtpObjectInfo.Builder(objectInfo).setCompressedSize(len).build();

            MtpObjectInfo newObj = device.sendObjectInfo(objectInfo);
            boolean res = newObj != null && device.sendObject(newObj.getObjectHandle(), len, fd);
            fd.close();
            return res ? len : -1;
        } catch(Exception e) {
            // a failed transfer is reported as -1
        }
        return -1;
    }
}
