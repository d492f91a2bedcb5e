/*
 * Opens a Garmin device attached as USB mass storage and serves its files. openDevice finds the
 * mass-storage interface and its in and out endpoints, starts a MassStorageFileSystem, picks a
 * partition, finds the GARMIN directory and reads GarminDevice.xml. It returns a Pair of the
 * model's simple name or an error text, and the device or null. enumerateFiles then resolves
 * download paths under the GARMIN directory and records each file by object handle for
 * transferFile and deleteFile to look up. A closed flag, set by close, makes later operations
 * return null or false.
 */
package com.garmin.health;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.util.Pair;

import com.garmin.health.internal.DirectoryPath;
import com.garmin.health.internal.DownloadFileDefinition;
import com.garmin.health.internal.UploadFileDefinition;
import com.garmin.health.internal.UsbFileInfo;
import com.garmin.health.usb.FileDefinition;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

/**
 * Transport that reads files from the GARMIN directory of a USB mass-storage device. transferFile and
 * deleteFile accept only ids that a previous listFiles stored in filesById.
 */
public class MassStorageDevice extends DeviceTransport {

    private static final GarminLogger LOGGER =
            GarminLogger.createLogger(MassStorageDevice.class);

    /**
     * File system started by openDevice and handed over at construction; close() closes it.
     */
    private final MassStorageFileSystem massStorage;
    /**
     * Partition root; queueUploads resolves target paths from here, while downloads start at
     * garminDirectory.
     */
    private final VirtualFile rootDirectory;
    private final VirtualFile garminDirectory;
    /**
     * Type reported by the partition's block file handle, consulted only by supportsUploads.
     */
    private final int fileSystemType;

    /**
     * Set by close and checked at the start of each of the four file operations; nothing resets
     * it, so a closed device stays unusable.
     */
    private final AtomicBoolean closed = new AtomicBoolean(false);
    /**
     * Object handle to file, filled only by enumerateFiles. Being a concurrent map, puts from enumerateFiles
     * and removes from transferFile and deleteFile need no extra locking.
     */
    private final ConcurrentMap<Integer, VirtualFile> filesById = new ConcurrentHashMap<>();

    /**
     * Private: instances come only from openDevice, which has already found the GARMIN directory
     * and read the XML bytes passed to the DeviceTransport constructor.
     */
    private MassStorageDevice(MassStorageFileSystem massStorage,
                              VirtualFile rootDirectory,
                              VirtualFile garminDirectory,
                              int fileSystemType,
                              int usbId,
                              byte[] garminDeviceXmlContent,
                              Context context) throws Exception {
        super(usbId, garminDeviceXmlContent, context);
        this.massStorage = massStorage;
        this.rootDirectory = rootDirectory;
        this.garminDirectory = garminDirectory;
        this.fileSystemType = fileSystemType;
    }

    @Override
    public List<UsbFileInfo> enumerateFiles(DownloadFileDefinition downloadFileDefinition) {
        // Returns null when closed but an empty list on an enumeration error, so callers must tell
        // the two apart.
        if (closed.get()) {
            LOGGER.error("Cannot run enumerate operation on closed Mass Storage device.");
            return null;
        }

        List<UsbFileInfo> files = new ArrayList<>();
        try {
            // Each path is resolved from the GARMIN directory on its own; a path with no parts
            // lists the GARMIN directory itself.
            for (DirectoryPath path : downloadFileDefinition.getPaths()) {
                VirtualFile currentDir = garminDirectory;
                LOGGER.debugFormatted("Finding files at %s", path);

                // Descends one level per part, taking the first child whose name equals the part
                // ignoring case; once a part is missing, currentDir becomes null and the remaining
                // parts are skipped.
                for (String pathPart : path) {
                    if (currentDir == null) {
                        break;
                    }
                    currentDir = Arrays.asList(currentDir.getListFiles()).stream()
                            .filter(it -> it.getName().equalsIgnoreCase(pathPart))
                            .findFirst().orElse(null);
                }

                // A path whose folders are missing adds nothing and is not treated as an error.
                if (currentDir != null) {
                    // Load Files.
                    files.addAll(Arrays.stream(currentDir.getListFiles())
                            .filter(f -> {
                                LOGGER.debugFormatted("Attempting to Filter File: [%s] by regex [%s]",
                                        f.getName(), path.getBaseName());
                                // The base name acts as a regular expression that must match the
                                // whole file name, and both sides are upper-cased so case is
                                // ignored; for example, base ".*\.FIT" accepts "a.fit" as "A.FIT".
                                return f.getName().toUpperCase(Locale.ROOT).matches(path.getBaseName().toUpperCase(Locale.ROOT));
                            })
                            .map(f -> {
                                try {
                                    UsbFileInfo fileInfo = new UsbFileInfo(f);
                                    // Registers the file under its object handle for transferFile
                                    // and deleteFile; a second file with the same handle replaces
                                    // the first, which is only logged.
                                    VirtualFile oldValue = filesById.put(fileInfo.getObjectHandle(), f);
                                    LOGGER.debugFormatted("Loaded file [%s] with id=[%d]",
                                            fileInfo.getName(), fileInfo.getObjectHandle());
                                    if (oldValue != null) {
                                        LOGGER.errorFormatted("WARNING: File previously existed at id=[%d]! FileName=[%s]",
                                                fileInfo.getObjectHandle(), oldValue.getName());
                                    }
                                    return fileInfo;
                                } catch (Exception e) {
                                    // A file whose UsbFileInfo cannot be built maps to null, and
                                    // Collectors.toList keeps that null in the returned list.
                                    LOGGER.errorWithThrowable("Error creating USB File Info", e);
                                }
                                return null;

                            })
                            .collect(Collectors.toList()));
                }
            }
        } catch (Exception ex) {
            // Any failure discards the files gathered so far, though handles already put into
            // filesById stay there.
            LOGGER.errorWithThrowable("Error enumerating HSA files for download.", ex);
            return Collections.emptyList();
        }
        return files;
    }

    @Override
    public void close() {
        // The flag is set before the file system closes so that operations starting afterward are
        // refused rather than reaching a closed file system.
        this.closed.set(true);
        massStorage.close();
    }

    @Override
    public IUploadQueue queueUploads(UploadFileDefinition uploadFileDefinition) {
        if (closed.get()) {
            LOGGER.error("Cannot run queue operation on closed Mass Storage device.");
            return null;
        }

        // supportsUploads returns false for every type, so an open device returns null here before
        // any queue is built.
        if (!supportsUploads(fileSystemType)) {
            LOGGER.errorFormatted("Uploads not supported by File System [type=%s].", fileSystemType);
            return null;
        }

        try {
            UploadQueue uploadQueue = new UploadQueue();
            for (FileDefinition fileDef : uploadFileDefinition.getFiles()) {
                // Upload targets resolve from the partition root, and each part must match exactly
                // one child ignoring case; zero or several matches skip that file.
                VirtualFile currentDir = rootDirectory;
                DirectoryPath path = fileDef.getTargetPath();
                for (String pathPart : path) {
                    List<VirtualFile> newDirList = Arrays.asList(Objects.requireNonNull(currentDir).getListFiles())
                            .stream()
                            .filter(it -> pathPart.equalsIgnoreCase(it.getName()))
                            .collect(Collectors.toList());
                    if (newDirList.size() != 1) {
                        currentDir = null;
                        break;
                    }
                    currentDir = newDirList.get(0);
                }

                if (currentDir != null) {
                    // Look for an existing file matching the name.
                    VirtualFile existingFile = null;
                    // Unlike enumerateFiles, the base-name regex is matched here with case kept;
                    // the first match, or null if there is none, is passed to enqueue.
                    for (VirtualFile f : currentDir.getListFiles()) {
                        if (f.getName().matches(path.getBaseName())) {
                            existingFile = f;
                            break;
                        }
                    }

                    // Enqueue a File.
                    uploadQueue.enqueue(currentDir, existingFile, fileDef);
                }
            }
            return uploadQueue;
        } catch (Exception ex) {
            // Any exception drops the whole queue, including files already enqueued.
            LOGGER.error("Error occurred queuing uploads for MassStorage device...");
            return null;
        }
    }

    @Override
    public byte[] transferFile(int id, int expectedSize) {
        if (closed.get()) {
            LOGGER.error("Cannot run transfer operation on closed Mass Storage device.");
            return null;
        }

        VirtualFile f = filesById.get(id);

        // Verify File exists and is not a directory.
        if (f == null || f.isDirectory()) {
            LOGGER.errorFormatted("Loaded file was null or a directory. fileId=%d.", id);
            // A missing or directory entry is dropped from filesById, so later calls with that id
            // fail at the lookup.
            filesById.remove(id);
            return null;
        }

        // Read File.
        ByteBuffer buffer = ByteBuffer.allocate(expectedSize);
        try {
            // A read error is only logged; the size check below then decides the result from how
            // far the buffer was filled.
            f.read(0, buffer);
        } catch (Exception ex) {
            LOGGER.errorFormatted("Exception transferring file. fileId=%d.", id, ex);
        }

        // Return Results from Buffer.
        if (buffer.position() != expectedSize) {
            // A short read fails: for example, expectedSize 1024 with 900 bytes read leaves
            // position 900, so null is returned instead of a partial array.
            LOGGER.errorFormatted("Transferring file: actual size did not match expected size... " +
                            "\n\t[fileId=%d]\n\t[expectedSize=%d]\n\t[actualSize=%d]",
                    id, expectedSize, buffer.position());
            return null;
        } else {
            // On success the id stays in filesById, so the same file can be transferred again.
            return buffer.array();
        }
    }

    @Override
    public boolean deleteFile(int id) {
        if (closed.get()) {
            LOGGER.error("Cannot run delete file operation on closed Mass Storage device.");
            return false;
        }

        VirtualFile f = filesById.get(id);

        // Verify File exists and is not a directory.
        if (f == null || f.isDirectory()) {
            LOGGER.errorFormatted("Loaded file was null or a directory. fileId=%d.", id);
            filesById.remove(id);
            return false;
        }

        // Delete File.
        try {
            // After sync succeeds the id is removed, so a second call with the same id returns
            // false; if sync throws, the id is kept.
            f.sync();
            filesById.remove(id);
            return true;
        } catch (Exception ex) {
            LOGGER.errorFormatted("Error deleting file. fileId=%d.", id, ex);
            return false;
        }
    }

    private boolean supportsUploads(int fileSystemType) {
        // Uploads are not supported.
        return false;
    }

    /**
     * Once initialize succeeds, each failure path closes the file system before returning; the
     * second Pair value is null on every failure.
     */
    public static Pair<String, MassStorageDevice> openDevice(UsbDevice usbDevice, Context context) {
        UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);

        // Get Mass Storage Interface.
        UsbInterface massStorageInterface = null;
        // Takes the first interface whose class is mass storage and ignores the rest.
        for (int i = 0; i < usbDevice.getInterfaceCount(); i++) {
            UsbInterface temp = usbDevice.getInterface(i);
            if (temp.getInterfaceClass() == UsbConstants.USB_CLASS_MASS_STORAGE) {
                massStorageInterface = temp;
                break;
            }
        }
        if (massStorageInterface == null) {
            return new Pair<>("No Mass Storage Interface", null);
        }

        // Get Endpoints - Should be 2.
        UsbEndpoint inEndpoint = null;
        UsbEndpoint outEndpoint = null;
        // If several endpoints share a direction, the last one seen wins.
        for (int i = 0; i < massStorageInterface.getEndpointCount(); i++) {
            UsbEndpoint endpoint = massStorageInterface.getEndpoint(i);
            if (endpoint.getDirection() == UsbConstants.USB_DIR_IN) {
                inEndpoint = endpoint;
            } else if (endpoint.getDirection() == UsbConstants.USB_DIR_OUT) {
                outEndpoint = endpoint;
            } else {
                LOGGER.error("Possible error in Mass Storage configuration, Found extra endpoints.");
            }
        }
        // When both are null, inEndpoint == outEndpoint is true and the "no endpoints" text is
        // chosen; when exactly one is null, the in-or-out text is chosen.
        if (inEndpoint == null || outEndpoint == null) {
            return new Pair<>(inEndpoint == outEndpoint ? "No Usb Endpoints Found in Mass Storage Configuration" :
                    "Either Usb Mass Storage In or Out Endpoint Not Found", null);
        }

        MassStorageFileSystem massStorage;
        try {
            massStorage = new MassStorageFileSystem(usbManager, usbDevice,
                    massStorageInterface, inEndpoint, outEndpoint);
            massStorage.initialize();
        } catch (Throwable t) {
            LOGGER.errorWithThrowable("Some error occurred initializing Mass Storage Filesystem", t);
            return new Pair<>("Initializing Mass Storage FS Failed", null);
        }

        List<Partition> partitions = massStorage.getPartitions();
        if (partitions.isEmpty()) {
            massStorage.close();
            return new Pair<>("Mass Storage Device Initialized but With No Visible Partitions!", null);
        }

        Partition garminPartition = null;
        // A lone partition is used whatever its name; with several, the first one whose trimmed
        // name equals GARMIN, ignoring case, is used.
        if (partitions.size() == 1) {
            garminPartition = partitions.get(0);
        } else {
            for (Partition p : partitions) {
                if ("GARMIN".equalsIgnoreCase(p.getName().trim())) {
                    garminPartition = p;
                    break;
                }
            }
        }
        if (garminPartition == null) {
            massStorage.close();
            return new Pair<>("Mass Storage Device Initialized but No Garmin Partition Found!", null);
        }

        final BlockFileHandle fileHandle = garminPartition.getBlockFileHandle();
        VirtualFile rootDir = fileHandle.getBlockDevice();
        if (rootDir == null) {
            massStorage.close();
            return new Pair<>("Root directory not available...!", null);
        }

        MassStorageDevice massStorageDevice;
        try {
            // Search for Garmin Directory
            VirtualFile garminDir = null;
            // The GARMIN directory must be a direct child of the root; null entries and plain
            // files with that name are skipped.
            for (VirtualFile f : rootDir.getListFiles()) {
                if (f != null && f.isDirectory() && "GARMIN".equalsIgnoreCase(f.getName().trim())) {
                    garminDir = f;
                    break;
                }
            }
            if (garminDir == null) {
                massStorage.close();
                return new Pair<>("Failed to Find Garmin Directory in Mass Storage!", null);
            }

            // Search for Garmin Device XML content.
            VirtualFile garminDeviceXml = null;
            for (VirtualFile f : garminDir.getListFiles()) {
                if (f != null && !f.isDirectory() && "GarminDevice.xml".equalsIgnoreCase(f.getName().trim())) {
                    garminDeviceXml = f;
                    break;
                }
            }

            if (garminDeviceXml != null) {
                try {
                    // The whole XML file is read into a buffer sized by its length cast to int,
                    // and those bytes go to the DeviceTransport constructor.
                    ByteBuffer buffer = ByteBuffer.allocate((int) garminDeviceXml.getLength());
                    garminDeviceXml.read(0, buffer);
                    massStorageDevice = new MassStorageDevice(massStorage, rootDir, garminDir,
                            fileHandle.getType(), usbDevice.getDeviceId(),
                            buffer.array(), context);
                    // On success the first value is the model's simple name rather than an error
                    // text.
                    return new Pair<>(massStorageDevice.model().simpleName(), massStorageDevice);
                } catch (Exception e) {
                    // Failures reading the XML or building the device land here instead of the
                    // outer catch, and they close the file system.
                    LOGGER.error("Failed attempting to read and parse GarminDevice.xml for device information.");
                    massStorage.close();
                    return new Pair<>("Failed to Parse Garmin Device XML!", null);
                }
            } else {
                massStorage.close();
                return new Pair<>("Failed to Locate Garmin Device XML!", null);
            }
        } catch (Exception ex) {
            // Exceptions from listing the root or GARMIN directory reach here; control then falls
            // through to close the file system and return a generic message.
            LOGGER.errorWithThrowable("Some irregular exception occurred while attempting to open Mass Storage device.", ex);
        }
        massStorage.close();
        return new Pair<>("An unexpected error occurred.", null);
    }

}
