package com.garmin.health;

import com.garmin.health.database.dtos.FitFile;

/**
 * A FIT file with its time range, flags and any error text. Flags built from booleans use 1 for
 * set and 0 for clear.
 */
public class FitFileRecord implements DownloadableFile {
    private long uid;
    private final long deviceId;
    private final long startTimestamp;
    private final long endTimestamp;
    private final int localDateBegin;
    private final int localDateEnd;
    private final long idTimestamp;
    private final String errorString;
    private int isCompressed;
    private int isLoggingFile;
    private int isEncrypted;
    private final byte[] content;
    private byte[] cachedContent = null;

    public static final String STEP_COUNT_ERROR = "STEP_COUNT_ERROR";
    public static final String LOGGING_FILE_TS_ERROR = "LOGGING_FILE_TS_ERROR";

    /**
     * Only the message of t is kept, so a null t, or a t without a message, leaves the error
     * string null. The id timestamp comes from System.nanoTime, which counts monotonically and is
     * not tied to the wall clock.
     */
    public FitFileRecord(final byte[] content, final long deviceId, final long startTimestamp, final long endTimestamp,
                  final int localDateBegin, final int localDateEnd, final Throwable t, final int isEncrypted) {
        this(content, deviceId, startTimestamp, endTimestamp, localDateBegin, localDateEnd, System.nanoTime(), t == null ? null : t.getMessage(), isEncrypted);
    }

    /**
     * Internal use only
     *
     * @param content The file content.
     * @param deviceId The device id.
     * @param startTimestamp The file's start time stamp (in seconds from the epoch)
     * @param endTimestamp The file's end time stamp (in seconds from the epoch)
     * @param localDateBegin The local date of the start timestamp
     * @param localDateEnd The local date of the end timestamp
     * @param idTimestamp The File ID time stamp
     * @param error the error that happened
     * @param isEncrypted Is the file encrypted
     */
    public FitFileRecord(final byte[] content, final long deviceId, final long startTimestamp, final long endTimestamp,
                  final int localDateBegin, final int localDateEnd, final long idTimestamp, final String error, final int isEncrypted) {
        this.content = content;
        this.deviceId = deviceId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.localDateBegin = localDateBegin;
        this.localDateEnd = localDateEnd;
        this.idTimestamp = idTimestamp;
        this.errorString = error;
        // Starts at 0 here. The FitFile and boolean constructors overwrite it after delegating.
        this.isLoggingFile = 0;
        this.isEncrypted = isEncrypted;
    }


    public void setUid(final long uid) {
        this.uid = uid;
    }

    public long getDeviceId() {
        return deviceId;
    }

    public String getErrorString() {
        return errorString;
    }

    public long getIdTimestamp() {
        return idTimestamp;
    }

    public int getIsCompressed() {
        return isCompressed;
    }

    public int getIsEncrypted() {
        return isEncrypted;
    }

    public int getIsLoggingFile() {
        return isLoggingFile;
    }

    public int getLocalDateBegin() {
        return localDateBegin;
    }

    @Override
    public byte[] getContent() {
        return content;
    }

    @Override
    public long getEndTimestamp() {
        return this.endTimestamp;
    }

    @Override
    public long getStartTimestamp() {
        return this.startTimestamp;
    }

    @Override
    public long getUid() {
        return this.uid;
    }

    public int getLocalDateEnd() {
        return localDateEnd;
    }

    public void setIsEncrypted(final int isEncrypted) {
        this.isEncrypted = isEncrypted;
    }


    /**
     * Internal use only
     * 
     * @param isLoggingFile Is the file a continuous logging file
     */
    public void setIsLoggingFile(final int isLoggingFile) {
        this.isLoggingFile = isLoggingFile;
    }

    public boolean isCompressed() {
        return this.isCompressed != 0;
    }

    @Override
    public boolean isLoggingFile() {
        return this.isLoggingFile != 0;
    }

    /**
     * Any positive value counts as encrypted. Zero and negative values do not.
     */
    public boolean isEncrypted() {
        return isEncrypted > 0;
    }

    public void setIsCompressed(final int isCompressed) {
        this.isCompressed = isCompressed;
    }

    /**
     * Internal use only
     *
     * @param fitFile the db/dto file object
     * @param t       the failure reason
     */
    public FitFileRecord(final FitFile fitFile, final Throwable t) {
        this(fitFile.getContent(), fitFile.getDeviceId(), fitFile.getStartTimestamp(), fitFile.getEndTimestamp(), fitFile.getLocalDateBegin(), fitFile.getLocalDateEnd(), System.nanoTime(),
                t == null ? null : t.getMessage(), fitFile.getIsEncrypted());
        this.isLoggingFile = fitFile.getIsLoggingFile();
        this.isCompressed = fitFile.getIsCompressed();
    }

    /**
     * Internal use only
     * 
     * @param fitFile the db/dto file object
     * @param error the error that happened
     */
    public FitFileRecord(final FitFile fitFile, final String error) {
        this(fitFile.getContent(), fitFile.getDeviceId(), fitFile.getStartTimestamp(), fitFile.getEndTimestamp(), fitFile.getLocalDateBegin(), fitFile.getLocalDateEnd(), System.nanoTime(),
                error, fitFile.getIsEncrypted());
        // Stored negated, so a stored uid of 42 becomes -42. The other constructors leave uid at 0
        // until setUid is called.
        this.uid = fitFile.getUid() * -1L;
        this.isLoggingFile = fitFile.getIsLoggingFile();
        this.isCompressed = fitFile.getIsCompressed();
    }

    public FitFileRecord(final byte[] fileBytes, final long deviceId, final String error, final boolean isLoggingFile, final boolean isCompressed) {
        // Start is the current time in seconds and end is one second later, for example 1000 and
        // 1001. Both local dates come from the start second, and the encryption flag is fixed at
        // 0.
        this(fileBytes, deviceId, System.currentTimeMillis() / 1000L, System.currentTimeMillis() / 1000L + 1L, FitFile.createLocalDate(System.currentTimeMillis() / 1000L), FitFile.createLocalDate(System.currentTimeMillis() / 1000L),
                System.nanoTime(), error, 0);
        this.isLoggingFile = isLoggingFile ? 1 : 0;
        this.isCompressed = isCompressed ? 1 : 0;
    }
}
