/*
 * Opens a USB device over MTP, finds the GARMIN folder at the top of its single storage, reads
 * GarminDevice.xml from that folder and builds a transport around the device. After that it lists
 * files, queues uploads, transfers files and deletes files on the same device. Folder paths are
 * resolved from the GARMIN root one segment at a time, ignoring case. Each parent handle's child
 * handles are cached and checked again before they are reused. close sets a flag that the
 * enumerate, transfer and delete methods check before they touch the device.
 */
package com.garmin.health;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbManager;
import android.mtp.MtpDevice;
import android.mtp.MtpDeviceInfo;
import android.mtp.MtpObjectInfo;
import android.util.Pair;

import com.garmin.health.internal.DirectoryPath;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.FileDefinition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class GarminMtpTransport extends DeviceTransport {
    private static final GarminLogger logger = GarminLogger.createLogger(GarminMtpTransport.class);

    private final MtpDevice device;
    /**
     * Atomic so that a close on one thread is seen by an operation running on another.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Maps a parent object handle to its children's names, as the device reports them, and their
     * handles. Lookups use the path segment exactly, so a cache hit needs the same letter case as
     * the device name; any miss lists the children again.
     */
    private final Map<Integer, Map<String, Integer>> parentHandleCache = new HashMap<>();

    private GarminMtpTransport(MtpDevice mtpDevice,
                               int usbId,
                               byte[] xml,
                               Context context) throws Exception {
        super(usbId, xml, context);
        device = mtpDevice;
    }

    /**
     * Always returns a pair; the transport is null on every failure. On success the identifier is
     * the model's simple name. It is the device's reported MTP model when initialization throws,
     * and the USB product id as text in every other case.
     */
    public static Pair<String, GarminMtpTransport> open(UsbDevice device, Context context) {
        int productId = device.getProductId();
        String errorIdentifier = Integer.toString(productId);
        int usbId = device.getDeviceId();

        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        UsbDeviceConnection connection = usbManager.openDevice(device);
        // openDevice returns null when no connection can be made; the method then returns the
        // product id without a transport.
        if (connection != null) {
            MtpDevice mtpDevice = new MtpDevice(device);
            boolean opened = mtpDevice.open(connection);
            if (!opened) {
                logger.errorFormatted(
                        "Garmin MTP device could not be opened: usbId=%d, productNumber=%d",
                        usbId,
                        productId);
                return new Pair<>(errorIdentifier, null);
            }

            MtpDeviceInfo info = mtpDevice.getDeviceInfo();
            if (info != null) {
                try {
                    MtpObjectInfo garminRoot = findGarminRoot(mtpDevice);
                    if (garminRoot != null) {
                        byte[] xml = readDeviceXml(garminRoot, mtpDevice);
                        GarminMtpTransport transport = new GarminMtpTransport(mtpDevice, usbId, xml, context);
                        return new Pair<>(transport.model().simpleName(), transport);
                    } else {
                        logger.errorFormatted(
                                "Garmin root could not be located for usbId=%d, productNumber=%d",
                                usbId,
                                productId);
                        mtpDevice.close();
                        connection.close();
                        return new Pair<>(errorIdentifier, null);
                    }
                } catch (Throwable e) {
                    logger.errorWithThrowableFormatted(
                            "Error occurred initializing Garmin MTP device: usbId=%d, productNumber=%d",
                            e,
                            usbId,
                            productId);
                    mtpDevice.close();
                    connection.close();
                    return new Pair<>(info.getModel(), null);
                }
            } else {
                logger.errorFormatted(
                        "Retrieving MTP device info failed: usbId=%d, productNumber=%d",
                        usbId,
                        productId);
                mtpDevice.close();
                connection.close();
                return new Pair<>(errorIdentifier, null);
            }
        }
        return new Pair<>(errorIdentifier, null);
    }

    @Override
    public void close() {
        closed.set(true);
        device.close();
    }

    @Override
    public List<UsbFileInfo> enumerateFiles(DownloadFileDefinition files) {
        if (closed.get()) {
            logger.error("Cannot run enumerate operation on closed MTP device.");
            return null;
        }
        MtpObjectInfo garminRoot = findGarminRoot(device);
        if (garminRoot != null) {
            logger.debugFormatted(
                    "Located Garmin Root for MTP Device [id=%d]",
                    garminUnitId());

            List<UsbFileInfo> fileInfos = new ArrayList<>();
            for (DirectoryPath path : files.getPaths()) {
                MtpObjectInfo baseInfo = findObjectForPath(device, garminRoot, path);
                if (baseInfo == null) {
                    continue;
                }
                String fileRegex = path.getBaseName();
                // Format 0 asks for objects of every format, and the parent handle limits the
                // result to that folder's direct children.
                int[] handles = device.getObjectHandles(
                        baseInfo.getStorageId(),
                        0,
                        baseInfo.getObjectHandle());
                for (int handle : handles) {
                    MtpObjectInfo info = device.getObjectInfo(handle);
                    String name = info.getName();
                    if (name != null && name.matches(fileRegex)) {
                        fileInfos.add(new UsbFileInfo(info));
                    }
                }
            }
            return fileInfos;
        } else {
            logger.debug("No Files Could Be Located.");
            return Collections.emptyList();
        }
    }

    /**
     * Walks the segments in order from root and returns null at the first one that cannot be
     * found; with no segments it returns root. A cached handle is used only if the device still
     * reports it with that name, ignoring case, and under the current parent. This guards against
     * handles that have changed since they were cached. On a cache miss the first child whose name
     * matches the segment, ignoring case, is taken and recorded.
     */
    private MtpObjectInfo findObjectForPath(MtpDevice device,
                                            MtpObjectInfo root,
                                            DirectoryPath directoryPath) {
        MtpObjectInfo baseInfo = root;
        for (String segment : directoryPath) {
            if (parentHandleCache.containsKey(baseInfo.getObjectHandle())) {
                Map<String, Integer> names = parentHandleCache.get(baseInfo.getObjectHandle());
                if (names != null && names.containsKey(segment)) {
                    Integer itemHandle = names.get(segment);
                    if (itemHandle != null) {
                        MtpObjectInfo cachedInfo = device.getObjectInfo(itemHandle);
                        if (cachedInfo.getName().equalsIgnoreCase(segment)
                                && cachedInfo.getParent() == baseInfo.getObjectHandle()) {
                            logger.debugFormatted(
                                    "MTP Cache Hit! [ParentHandle=%d, Name=%s, Handle=%d]",
                                    baseInfo.getObjectHandle(),
                                    segment,
                                    cachedInfo.getObjectHandle());
                            baseInfo = cachedInfo;
                            continue;
                        }
                    }
                }
            }

            int[] handles = device.getObjectHandles(baseInfo.getStorageId(), 0, baseInfo.getObjectHandle());
            boolean found = false;
            for (int handle : handles) {
                MtpObjectInfo info = device.getObjectInfo(handle);
                String name = info.getName();
                if (segment.equalsIgnoreCase(name)) {
                    if (!parentHandleCache.containsKey(baseInfo.getObjectHandle())) {
                        parentHandleCache.put(baseInfo.getObjectHandle(), new HashMap<>());
                    }
                    Map<String, Integer> names = parentHandleCache.get(baseInfo.getObjectHandle());
                    if (names != null) {
                        names.put(name, handle);
                        logger.debugFormatted("Cached MTP Object [ParentHandle=%d, Name=%s, Handle=%d]", baseInfo.getObjectHandle(), name, handle);
                    }
                    baseInfo = info;
                    found = true;
                    break;
                }
            }
            if (!found) {
                return null;
            }
        }
        return baseInfo;
    }

    @Override
    public IUploadQueue queueUploads(UploadFileDefinition files) {
        MtpObjectInfo garminRoot = findGarminRoot(device);
        if (garminRoot != null) {
            MtpFileSender fileUploader = new MtpFileSender(device);
            for (FileDefinition def : files.getFiles()) {
                MtpObjectInfo basePathInfo = findObjectForPath(device, garminRoot, def.getTargetPath());
                if (basePathInfo != null) {
                    int[] handles = device.getObjectHandles(
                            basePathInfo.getStorageId(),
                            0,
                            basePathInfo.getObjectHandle());
                    MtpObjectInfo uploadFileInfo = null;
                    for (int handle : handles) {
                        MtpObjectInfo objectInfo = device.getObjectInfo(handle);
                        if (objectInfo != null
                                && def.getTargetPath().getBaseName().toUpperCase(Locale.ROOT).matches(objectInfo.getName().toUpperCase(Locale.ROOT))) {
                            uploadFileInfo = objectInfo;
                            break;
                        }
                    }
                    fileUploader.addFile(
                            def,
                            uploadFileInfo,
                            basePathInfo.getStorageId(),
                            basePathInfo.getObjectHandle());
                }

            }
            return fileUploader;
        }
        return null;
    }

    /**
     * Accepts only devices with exactly one storage. Only the first object at that storage's root
     * is checked, and it is returned only if its name is GARMIN, ignoring case.
     */
    private static MtpObjectInfo findGarminRoot(MtpDevice device) {
        int[] ids = device.getStorageIds();
        if (ids.length == 1) {
            // A parent handle of -1 asks for the objects at the storage root.
            int[] handles = device.getObjectHandles(ids[0], 0, -1);
            if (handles.length > 0) {
                MtpObjectInfo info = device.getObjectInfo(handles[0]);
                if ("GARMIN".equalsIgnoreCase(info.getName())) {
                    return info;
                }
            }
        } else {
            logger.error("More than a single storage id defined on device, not sure what we can do here.");
        }
        return null;
    }

    /**
     * Reads the first child of the root named GarminDevice.xml, ignoring case, using its
     * compressed size as the length to fetch. Returns null when there is no such file.
     */
    private static byte[] readDeviceXml(MtpObjectInfo garminRoot, MtpDevice device) {
        if (garminRoot != null) {
            int[] handles = device.getObjectHandles(
                    garminRoot.getStorageId(),
                    0,
                    garminRoot.getObjectHandle());
            for (int handle : handles) {
                MtpObjectInfo info = device.getObjectInfo(handle);
                if ("GarminDevice.xml".equalsIgnoreCase(info.getName())) {
                    return device.getObject(
                            info.getObjectHandle(),
                            info.getCompressedSize());
                }
            }
        } else {
            logger.debug("No HSA Logging Files Could Not Be Located.");
        }

        return null;
    }

    @Override
    public byte[] transferFile(int objectHandle, int size) {
        if (closed.get()) {
            logger.error("Cannot run transfer operation on closed MTP device.");
            return null;
        }
        try {
            return device.getObject(objectHandle, size);
        } catch (Throwable e) {
            logger.errorWithThrowable("Mtp Device Transfer Failed", e);
            return null;
        }
    }

    @Override
    public boolean deleteFile(int fileIndex) {
        if (closed.get()) {
            logger.error("Cannot run delete operation on closed MTP device.");
            return false;
        }
        try {
            return device.deleteObject(fileIndex);
        } catch (Throwable e) {
            logger.errorWithThrowable("Mtp Device File Delete Failed", e);
            return false;
        }
    }
}
