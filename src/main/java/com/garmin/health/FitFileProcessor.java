/*
 * Turns a list of stored FIT files into per-file results keyed by file uid. Each file may be
 * inflated, is validated, and is streamed through a message broadcaster to which subclasses attach
 * the registered callbacks; the subclass then builds that file's result. Each step is reported to
 * the shared auditor, and parse and build failures are recorded there. Files that got a result are
 * kept, so later storage outcomes can be matched back by uid: notifyFileStored marks one inserted,
 * markFileFailed moves one to the failure list, and notifyFailures hands that list to the file
 * store.
 */
package com.garmin.health;

import com.garmin.health.SyncAuditor.AuditEvent;
import com.garmin.health.customlog.LegacyLoggingResult;
import com.garmin.health.database.dtos.FitFile;
import com.garmin.health.sync.SyncException;
import com.google.common.primitives.Bytes;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.Consumer;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public abstract class FitFileProcessor<T extends Marker> {
    protected final String macAddress;
    protected final GarminLogger logger;
    protected Consumer<Integer> progressListener;
    /**
     * Callbacks added by addProcessor; in parseFile each one is pointed at the current file and
     * attached to the broadcaster, in insertion order.
     */
    protected List<SyncCallbacks<T>> processors = new ArrayList<>();
    /**
     * Number of leading bytes that decompress copies unchanged from a compressed file into its
     * inflated result.
     */
    protected static final int HEADER_LENGTH = 14;
    protected final SyncAuditor processingState;
    protected final FileTransfer.FileStore fileInsertCapability;

    public FitFileProcessor(String macAddress, SyncAuditor processingState, FileTransfer.FileStore fileInsertCapability) {
        this.macAddress = macAddress;
        this.logger = GarminLogger.forClass(getClass());
        this.processingState = processingState;
        this.fileInsertCapability = fileInsertCapability;
    }

    /**
     * Files whose result was built; searched by uid when storage later reports success or failure.
     */
    private final List<FitFile> processedFiles = new ArrayList<>();
    /**
     * Files that failed parsing or storage, each with its error; handed to the file store by
     * notifyFailures.
     */
    private final List<FitFileRecord> failedFiles = new ArrayList<>();


    /////// Factory Methods ///////

    // build processor only for legacy
    public static FitFileProcessor<LegacyLoggingResult> createLegacyProcessor(CoreDevice device,
                                                                              Auditor processingState, FileTransfer.FileStore fileInsertCapability, LicenseResults license) {
        // This factory takes an Auditor rather than a SyncAuditor and passes it straight to the
        // legacy-logging subclass.
        return new LegacyLoggingProcessor(device.address(), processingState,
                fileInsertCapability, license);
    }

    // build all other processors
    public static FitFileProcessor<?> createProcessor(CoreDevice device,
                                                      SyncAuditor processingState, FileTransfer.FileStore fileInsertCapability, LicenseResults license) {
        return SyncFactory.create(device, device.unitId(), -1L, processingState,
                fileInsertCapability, license);
    }



    /**
     * Runs beginFile, parseFile and buildResult for each file in that order, with a 1-based index
     * in every audit event. A parse error is recorded and the file is added to failedFiles, yet
     * buildResult still runs, so the same file can also get a map entry and sit in processedFiles.
     * A SyncException from buildResult is recorded and leaves the file without an entry. A
     * repeated uid overwrites the earlier entry.
     */
    protected Map<Long, T> processFitFiles(List<FitFile> fileList) {
        int processIndex = 0;
        processingState.record(AuditEvent.FILES_RECEIVED.withCount(fileList.size()));

        Map<Long, T> resultsMap = new HashMap<>();

        int fileCount = fileList.size();
        for (FitFile fitFile : fileList) {
            processIndex += 1;
            processingState.record(AuditEvent.FILE_STARTED.withIndex(processIndex));

            // Lets the subclass clear its per-file state before the callbacks receive this file's
            // messages.
            beginFile();
            // fileIndex starts at 1
            Throwable error = parseFile(fitFile, processIndex);

            processingState.record(AuditEvent.FILE_PARSE_FINISHED.withIndex(processIndex));

            if (error != null) {
                processingState.recordFailure(AuditEvent.FILE_PARSE_FAILED.withIndex(processIndex).withError(error).withDetail(fitFile.toString()), fitFile);
                failedFiles.add(new FitFileRecord(fitFile, error));
            }

            try {
                resultsMap.put(fitFile.getUid(), buildResult());
                processedFiles.add(fitFile);
            } catch (SyncException e) {
                processingState.recordFailure(AuditEvent.RESULT_BUILD_FAILED.withIndex(processIndex).withError(error).withDetail(fitFile.toString()), fitFile);
            }

            // Progress is the rounded share of files handled so far: with 3 files, 1/3*100 = 33.33
            // gives 33, then 2/3 gives 67 and the last file gives 100.
            if (this.progressListener != null) {
                float percentComplete = ((float) processIndex / fileCount) * 100;
                this.progressListener.accept(Math.round(percentComplete));
            }
        }
        return resultsMap;
    }

    /**
     * Finds the processed file with this uid, keeping the last match if several share it, and
     * tells the file store it was inserted, using the file's device id and start timestamp. An
     * unknown key does nothing; a null key only logs.
     */
    public void notifyFileStored(Long key) {
        if (key == null) {
            logger.error("File Key Did Not Exist");
            return;
        }

        FitFile f = null;
        for(FitFile file : processedFiles) {
            if (file.getUid() == key) {
                f = file;
            }
        }

        if (f != null) {
            fileInsertCapability.markInserted(f.getDeviceId(), f.getStartTimestamp());
        }
    }


    /**
     * Moves the matching processed file to the failure list with the given error so notifyFailures
     * reports it; with no match both lists stay as they are.
     */
    public void markFileFailed(Long key, Throwable err) {
        FitFile f = null;
        for(FitFile file : processedFiles) {
            if (file.getUid() == key) {
                f = file;
            }
        }

        if (f != null) {
            processedFiles.remove(f);
            failedFiles.add(new FitFileRecord(f, err));
        }
    }


    /**
     * Passes each failure record to the file store; the list is kept, so a second call reports the
     * same records again.
     */
    public void notifyFailures() {
        failedFiles.stream().forEach(fileInsertCapability::markFailed);

    }

    public void addProcessor(SyncCallbacks<T> processor) {
        logger.debugFormatted("setProcessor(SyncProcessor.class = %s)",
                processor.getClass().getSimpleName());
        this.processors.add(processor);
    }

    /**
     * Returns null on success, or the error that stopped the file. Callbacks are bound to the
     * broadcaster before any bytes are read, so they see every message. Validity and integrity are
     * checked with separate decoder instances, and the integrity check runs only for content that
     * was not compressed.
     */
    protected Throwable parseFile(FitFile fitFile, int counter) {
        FitFileDecoder decoder = new FitFileDecoder();
        MesgBroadcaster broadcaster = new MesgBroadcaster(decoder);
        byte[] contents = null;

        processingState.record(AuditEvent.PROCESSOR_SETUP_STARTED.withIndex(counter));
        // Each callback gets the device's default time zone and this file's uid before the
        // subclass attaches it.
        for (SyncCallbacks<T> processor : processors) {
            processor.setTimeZone(TimeZone.getDefault());
            processor.setFileId(fitFile.getUid());
            processWithProcessor(broadcaster, fitFile, processor);
        }
        processingState.record(AuditEvent.PROCESSOR_SETUP_FINISHED.withIndex(counter));
        try {
            contents = fitFile.getContent();
            if (fitFile.isCompressed()) {
                processingState.record(AuditEvent.DECOMPRESSING.withIndex(counter));
                contents = decompress(contents);
            }
            if (!new FitFileDecoder().isFitFile(new ByteArrayInputStream(contents)))
                throw new ProtocolException("File is not valid FIT file at parsing time.");
            if (!fitFile.isCompressed() && !new FitFileDecoder().checkIntegrity(new ByteArrayInputStream(contents)))
                throw new ProtocolException("FIT file is corrupted per FIT decoder.");

            processingState.record(AuditEvent.DECODING_STARTED.withIndex(counter));
            broadcaster.read(new ByteArrayInputStream(contents));
        } catch (ProtocolException e) {
            // Invalid header size: decoding is retried once with the size check disabled. When
            // the retry succeeds, the file continues on the success path.
            if (decoder.hasInvalidFileSize()) {
                logger.warn("Invalid FIT file size in header. Trying again.");
                // This switch is on the decoder wired to the broadcaster, not on the checking
                // decoders above; if the second read fails for any reason, that error is returned
                // as is.
                decoder.skipFileSizeCheck();
                try {
                    broadcaster.read(new ByteArrayInputStream(contents));
                    processingState.recordRecovered(e);
                } catch (Exception e1) {
                    return e1;
                }
            } else {
                logger.errorWithThrowable("Fit file failed to parse", e);
                return e;
            }
        } catch (DataFormatException e) {
            logger.errorWithThrowable("Fit file failed to decompress", e);
            return e;
        } catch (Exception e) {
            logger.errorWithThrowable("Some other FIT Parsing Exception occurred", e);
            return e;
        }

        processingState.record(AuditEvent.DECODING_FINISHED.withIndex(counter));
        // Callbacks are reset only when decoding finished or was recovered; every error return
        // skips this reset.
        for (SyncCallbacks processor : processors) {
            processor.reset();
        }
        return null;
    }

    public abstract void sync(long unitId,
                              FileTransfer.InsertCapability insertCapability,
                              HealthDataAccess.FitFileStore fileStore,
                              Consumer<Integer> progressListener);

    // child class impl
    protected abstract void processWithProcessor(MesgBroadcaster broadcaster, FitFile file, SyncCallbacks<T> processor);

    // child class impl
    abstract T buildResult() throws SyncException;

    // child class impl
    abstract void beginFile();

    /**
     * Only the length of this array matters to decompress: that many bytes after the copied header
     * are dropped before inflating.
     */
    protected static final byte[] HEADER_BYTES = new byte[]{66, 111, 97, 116, 121, 77, 99, 66, 111, 97, 116, 102, 97, 99, 101};

    /**
     * Rebuilds a FIT byte stream. The first HEADER_LENGTH bytes are kept, the next
     * HEADER_BYTES.length bytes are skipped, and the rest is zlib-inflated and appended. For a
     * 500-byte input, bytes 0-13 are kept, 14-28 are dropped and 29-499 are inflated. An input
     * shorter than 29 bytes makes the second array copy throw.
     */
    public static byte[] decompress(byte[] compressedData) throws DataFormatException {
        byte[] result = Arrays.copyOfRange(compressedData, 0, HEADER_LENGTH);
        compressedData = Arrays.copyOfRange(compressedData, HEADER_LENGTH + HEADER_BYTES.length, compressedData.length);

        Inflater decompresser = new Inflater();
        decompresser.setInput(compressedData, 0, compressedData.length);

        byte[] buffer = new byte[1024];
        while (!decompresser.finished()) {
            int count = decompresser.inflate(buffer);
            // Zero output while the inflater still wants input or a dictionary means the stream
            // ended early; without this check the loop would never finish.
            if (count == 0 && (decompresser.needsInput() || decompresser.needsDictionary())) {
                decompresser.end();
                throw new DataFormatException("Incomplete compressed data");
            }
            byte[] decompressedChunk = Arrays.copyOfRange(buffer, 0, count);
            // Only the count bytes actually produced are appended, because the 1024-byte buffer is
            // reused on each pass.
            result = Bytes.concat(result, decompressedChunk);
        }
        decompresser.end();
        return result;
    }


}
