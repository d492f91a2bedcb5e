package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.DeviceFailure;
import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ErrorCode;
import com.garmin.device.datatypes.DeviceProfile;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.FileSyncItem;
import com.garmin.health.LogUtil;
import com.garmin.health.LogTags;
import com.garmin.health.SyncLifecycle;
import com.google.common.base.Throwables;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;

/**
 * Base class  for all device sync implementations
 * Contains information regarding current state and provides callback functions
 */
public abstract class AbstractSyncStrategy extends Observable implements
        SyncLifecycle {
	

    /**
     * Possible sync states
     */
    protected static enum SyncState { PREPARING, PREPARED, EXECUTING, 
		EXECUTED; }
    	/**
	 * Possible messages for display upon various sync outcomes
	 */
	protected static enum FailureMessage
	{

	AUTO_UPLOAD_FALSE("The Auto Upload option is set to FALSE for this "
			+ "remote device"),
	NO_SERVER_ENDPOINTS("Unable to get the server endpoints for this remote "
			+ "device"),
	NO_SUPPORTED_ITEM_UPLOADABLE("No supported items by this remote "
			+ "device is uploadable"),
	INVALID_DOWNLOAD_BIT_MASK("Invalid download bit mask"),
	NO_DOWNLOADABLE_ITEM_FOUND("No downloadable items found for the "
			+ "supplied bit mask"),
	NO_FAILURE_INFO_AVAILABLE("No failure information available"),
	NO_ITEM_TO_PROCESS("No item to process"),
	REMOTE_DEVICE_NOT_AVAILABLE("Software update interrupted to have normal "
			+ "sync"),
	REMOTE_DEVICE_DISCONNECTED("Remote device disconnected"),
	UNABLE_TO_COMPLETE_OPERATION("Unable to complete operation"),
	UNABLE_TO_COMPLETE_OPERATION_2("Unable to complete operation for device " 
			+ "%d"),
	INVALID_USER_CREDENTIAL("Invalid user credential"),
	TIMED_OUT_WAITING_FOR_RESPONSE("Timed out waiting for response"),
	SYNC_CANCELLED("Sync cancelled"),
	ERROR_PRIOR_TO_EXECUTE("ERROR PRIOR TO EXECUTE");

	private final String value;

	private FailureMessage(String s)
	{
		value = s;
	}

	public String getMessage()
	{
		return this.value;
	}

	/**
	 * Returns null when the name matches no constant. A null name also lands here, because the
	 * exception from valueOf is swallowed.
	 */
	public static String lookupMessage(String name)
    {
	String result = null;
	try 
	{
	    result = FailureMessage.valueOf( name ).getMessage();
	} 
	catch (Exception e) { } // No matching enum 

	    return result;
    }
}

    /**
     * Possible sync statuses
     */
    protected static enum SyncStatus { SUCCESSFUL, SUCCESSFUL_NOTHING_TO_DO, 
	    FAILED_SERVER_EXCEPTION, FAILED_REMOTE_DEVICE_EXCEPTION,
	    FAILED_INTERNAL_EXCEPTION, FAILED_SYNC_CANCELLED; }

    protected static final boolean ALWAYS_TRUE = true;
    protected static final boolean ALWAYS_FALSE = false;
    protected static final int UNSET_INT = -1;
    /**
     * getFailureTrace keeps traces at this length at most. A longer one is cut to 2997 characters
     * and "..." is appended, giving exactly 3000.
     */
    protected static final int MAX_FAILURE_TRACE_LENGTH = 3000;
    
   /**
     * Logger.
     */
    protected final Logger log;

    /**
     * Sync name, used to build the log tag.
     */
    private final String syncTag;

    /**
     * Context.
     */
    private Context context;

    /**
     * GDI proxy, which allows communication with connected Garmin Device.
     */
    private DeviceConnectionManager gdiProxy;

    /**
     * The current state (null, PREPARING, PREPARED, EXECUTING, EXECUTED)
     */
    private SyncState state = null;

    /**
     * The current items in this Sync, by key.
     */
    protected final ConcurrentHashMap< String, FileSyncItem > downloadItems = 
	    new ConcurrentHashMap< String, FileSyncItem >();


    /**
     * Keys of the items queued for download.
     */
    protected final Vector< String > queuedItemKeys = new Vector< String >();
    

    /**
     * The total file size of all items in this Sync
     */
    private long totalFileSize = -1;

    /**
     * The transferred bytes during Sync
     */
    private long cumulativeFileSize = -1;

    /**
     * Like the other progress counters, -1 means unset (after resetState) and 0 means initialized
     * (after initializeProgress).
     */
    private long elapsedTime = -1;

    /**
     * The number of items in this sync
     */
    private int totalFileCount = -1;

    /**
     * The number of items already transferred
     */
    private int cumulativeFileCount = -1;

    /**
     * The status of this sync, null if not set
     */
    private SyncStatus syncStatus = null;

    /**
     * The failure code, if any
     */
    private ErrorCode failureCode = null;

    /**
     * The failure type, if any
     */
    private String failureType = null;

    /**
     * The failure detail, if any
     */
    private String failureDetail = null;

    /**
     * Failure trace
     */
    private String failureTrace;

    /**
     * The DeviceProfile associated with this Sync, or null if not known.
     */
    private DeviceProfile deviceProfile = null;

    /**
     * SyncNotifier instance.
     */
    protected final SyncNotifier notifier = new SyncNotifier();

    
    /**
     * Constructor.
     * @param context the Context to use.
     * @param syncTag the sync name used in the log tag
     * @param host The gdi proxy used for communication
     */
    protected AbstractSyncStrategy(Context context,
	    String syncTag,
	    DeviceConnectionManager host) {
	this.syncTag = syncTag;
	this.context = context;
	this.log = LogUtil.getLogger(
		buildLogTag());
	this.gdiProxy = host;
    }


    /**
     * @return the total file count
     */
    protected synchronized int getTotalFileCount() {
	return totalFileCount;
    }

    /**
     * @return the total file size
     */
    protected synchronized long getTotalFileSize() {
	return totalFileSize;
    }

    /**
     * Removes all items from the current Sync
     */
    protected final synchronized void clearAll() {
	// The reset runs first, so onReset is called while the queue and the items are still
	// populated.
	resetState();
	queuedItemKeys.clear();
	downloadItems.clear();
    }


    /**
     * Call initializeProgress first. After resetState the count starts at -1 and the first
     * increment yields 0.
     */
    protected synchronized void incrementCumulativeFileCount() {
	cumulativeFileCount += 1;
    }

    /**
     * Zeroes the progress counters and clears the status and failure data.
     */
    protected final synchronized void initializeProgress() {
	// Unlike resetState, this leaves state, deviceProfile and the item collections untouched and
	// sets counters to 0 rather than -1. The add* methods then sum from zero.
	totalFileSize = 0;
	cumulativeFileSize = 0;
	elapsedTime = 0;
	totalFileCount = 0;
	cumulativeFileCount = 0;
	setStatus(null);
	failureCode = null;
	failureType = null;
	failureDetail = null;
	failureTrace = null;
    }

    /**
     * Enables sync intent processors to parse a failure message into its
     * type and detail text components.
     * @param combinedFailureText the failure text 
     * @return Object[] the parsed failure type followed by the parsed
     * failure detail text.
     */
    protected Object[] parseFailure(String combinedFailureText)
    {
        DeviceFailure failureType = DeviceFailure.DEFAULT_FAILURE;
	String failureDetailText = null;

	// Null or empty input yields DEFAULT_FAILURE with a null detail.
	if (TextUtils.isEmpty(combinedFailureText))
	{
	    return new Object[] { failureType, failureDetailText };
	}

	// check for failure message which looks like:
	// DeviceFailure: XXXXXXXXXXXXXXX
	int detailStartPos = combinedFailureText.indexOf(":");
	if (detailStartPos > -1)
	{
	    // parse failure type text
	    String failureTypeText = combinedFailureText.substring(0,
		    detailStartPos).trim();
	    try
	    {
		// An unknown name makes valueOf throw, and the catch below maps it to DEFAULT_FAILURE.
		// Empty type text, as in ": detail", also falls back to the default.
		DeviceFailure failureFromText = !TextUtils.isEmpty(
			failureTypeText) ? 
				DeviceFailure.valueOf(failureTypeText) 
			: null;
	
		failureType = (failureFromText != null) ? 
			failureFromText
			: DeviceFailure.DEFAULT_FAILURE;
	    }
	    catch (Exception e)
	    {
		failureType = DeviceFailure.DEFAULT_FAILURE;
	    }

	    // parse failure detail text
	    String parsedDetailText = combinedFailureText.substring(detailStartPos + 1,
		    combinedFailureText.length()).trim();

	    // A trailing colon with nothing after it leaves the detail null instead of empty.
	    if (!TextUtils.isEmpty(parsedDetailText))
	    {
		failureDetailText = parsedDetailText;
	    }
	}
	else
	{
	    // With no colon the whole text is tried as a type name and the detail stays null.
	    try
	    {
		DeviceFailure failureFromText = !TextUtils.isEmpty(
			combinedFailureText) ? 
				DeviceFailure.valueOf(combinedFailureText) 
			: null;

	        failureType = (failureFromText != null) ? failureFromText
		        : DeviceFailure.DEFAULT_FAILURE;
	    }
	    catch (Exception e)
	    {
		failureType = DeviceFailure.DEFAULT_FAILURE;
	    }
	}

	return new Object[] { failureType, failureDetailText };
    }

    /**
     * @return true if a Sync operation has been cancelled.
     */
    protected synchronized boolean isCancelled() {
	// A cancelled sync is also counted by isFailed.
	return syncStatus == SyncStatus.FAILED_SYNC_CANCELLED;
    }

    /**
     * @return true if this Sync failed.
     */
    protected synchronized boolean isFailed() {
	return syncStatus == SyncStatus.FAILED_INTERNAL_EXCEPTION
		|| syncStatus == SyncStatus.FAILED_REMOTE_DEVICE_EXCEPTION
		|| syncStatus == SyncStatus.FAILED_SERVER_EXCEPTION
		|| syncStatus == SyncStatus.FAILED_SYNC_CANCELLED;
    }

    /**
     * @return true if this Sync is executed.
     */
    protected synchronized boolean isExecuted() {
	return state == SyncState.EXECUTED;
    }

    /**
     * @return true if this Sync is in progress.
     */
    protected synchronized boolean isInProgress() {
	return state == SyncState.PREPARING || state == SyncState.PREPARED
		|| state == SyncState.EXECUTING;
    }

    /**
     * @return true if this Sync has nothing to do.
     */
    protected synchronized boolean isNothingToDo() {
	return syncStatus == SyncStatus.SUCCESSFUL_NOTHING_TO_DO;
    }

    /**
     * @return true if this Sync has a current state.
     */
    protected synchronized boolean hasState() {
	return state != null;
    }

    /**
     * @return true if this Sync has started.
     */
    protected synchronized boolean hasStarted() {
	return state == SyncState.EXECUTING || state == SyncState.EXECUTED;
    }

    /**
     * @return true if this Sync has been completed successfully.
     */
    protected synchronized boolean isSuccessful() {
	return syncStatus == SyncStatus.SUCCESSFUL;
    }

    /**
     * @return true if this Sync contains no items.
     */
    protected synchronized boolean hasNoItems() {
	return downloadItems.isEmpty();
    }

    /**
     * Only an in-progress sync records a failure. In that case the state is left as it was, unlike
     * processRemoteDisconnect, which marks it EXECUTED. Otherwise the state is simply cleared to
     * null.
     */
    protected final void processCancellation()
    {
	if (isInProgress())
	{

	    log.debug("processCancellation: isSyncInProgress=true");

	    String changeDeviceStateMessage =
		    FailureMessage.UNABLE_TO_COMPLETE_OPERATION.getMessage();
	    String deviceFailureMessage = FailureMessage.SYNC_CANCELLED.getMessage();

	    // The summary therefore reads "Unable to complete operation: Sync cancelled".
	    applyFailure(SyncStatus.FAILED_SYNC_CANCELLED,
		    ErrorCode.SYNC_CANCELLED,
		    changeDeviceStateMessage,
		    deviceFailureMessage,
		    null);

	    onCancel();

	}
	else
	{
	    setState(null);
	    log.debug("processCancellation: isSyncInProgress=false, "
		    + "setCurrentState(null)");
	}
    }

    /**
     * Status and failure fields are stored before notifying so that getFailureSummary reflects
     * this failure. Items are pruned only after the notification, so the reported list still sees
     * the queue.
     */
    private synchronized void applyFailure(final SyncStatus aNewStatus,
	    final ErrorCode aFailureCode,
	    final String aFailureType,
	    final String aFailureDetailText,
	    final String aFailureTrace)
    {
	setStatus(aNewStatus);

	// Process failure
	failureCode = aFailureCode;
	failureType = aFailureType;
	failureDetail = aFailureDetailText;
	failureTrace = aFailureTrace;

	ArrayList<String> downloadedFileNames = new ArrayList<String>();
	
	if (queuedItemKeys.size() > 1)
	{
	    // Index 0 is skipped, so the first queued item (the one getFirstItem returns) is left out
	    // of the list. Keys with no entry in downloadItems are skipped too.
	    for (int i = 1; i < queuedItemKeys.size(); i++)
	    {
		String queuedKey = queuedItemKeys.elementAt(i);
		FileSyncItem onDeviceItem = downloadItems.get(queuedKey);
		if (onDeviceItem != null)
		{
		    // The id is fileIndex when non-empty, otherwise deviceMessageId in decimal. For
		    // example, an empty index with message id 42 gives "42".
		    String id = TextUtils.isEmpty(onDeviceItem.fileIndex)?
			    Long.toString(onDeviceItem.deviceMessageId)
			    : onDeviceItem.fileIndex;

		    downloadedFileNames.add(id);
		}
	    }
	}

	notifier.notifyFailure(getFailureSummary(), downloadedFileNames);

	// Prune queued and unsolicited items
	pruneItems();
    }
    /**
     * Does nothing when no sync is in progress.
     */
    protected final void processRemoteDisconnect()
    {
	if (isInProgress())
	{

	    String changeDeviceStateMessage =
		    FailureMessage.UNABLE_TO_COMPLETE_OPERATION.getMessage();

	    String deviceFailureMessage =
		    FailureMessage.REMOTE_DEVICE_DISCONNECTED
		    .getMessage();

	    applyFailure(SyncStatus.FAILED_REMOTE_DEVICE_EXCEPTION,
		    ErrorCode.REMOTE_DEVICE_DISCONNECTED,
		    changeDeviceStateMessage,
		    deviceFailureMessage,
		    null);

	    onDisconnect();

	    // Mark the sync as executed
	    setState(SyncState.EXECUTED);
	}
    }
    /**
     * Removes all data associated with this Sync.
     */
    protected final synchronized void resetState() {
	// onReset runs last so that overrides observe fully cleared fields, including the null
	// deviceProfile.
	setState(null);
	totalFileSize = -1;
	cumulativeFileSize = -1;
	elapsedTime = -1;
	totalFileCount = -1;
	cumulativeFileCount = -1;
	setStatus(null);
	failureCode = null;
	failureType = null;
	failureDetail = null;
        failureTrace = null;
	deviceProfile = null;

	onReset();
    }

    protected synchronized void setStatus(SyncStatus aNewStatus) {
	 syncStatus = aNewStatus;
    }

    protected final void failWithRemoteThrowable( Throwable pThrowable,
	    String pRemoteOperation) 
    {
	// The failure type and trace come from the root cause, but the detail uses the outer
	// throwable's message. For example, "read" with a null message gives "read:null".
	Throwable rootCause = Throwables.getRootCause(pThrowable);

	String remoteExceptionType = rootCause.getClass().getSimpleName();
	String remoteExceptionText =
		pRemoteOperation + ":" +
			pThrowable.getMessage() ;
	String remoteExceptionTrace = Throwables.getStackTraceAsString(
		rootCause);

	failWithRemoteException(remoteExceptionType,
		remoteExceptionText,
		remoteExceptionTrace);
    }

    /**
     * Generic download failure.
     * @param aFailureType, download failure type.
     * @param aFailureDetailText, download failure message.
     * @param aFailureTrace, download failure trace.
     */
    protected final void failWithDownloadFailure(
    	String aFailureType,
    	String aFailureDetailText,
    	String aFailureTrace)
    {
	// Every download failure is reported with this fixed error code, whatever the type text.
	applyFailure(SyncStatus.FAILED_REMOTE_DEVICE_EXCEPTION,
		ErrorCode.SOFTWARE_UPDATE_FILE_DOWNLOAD_FAILED,
		aFailureType,
		aFailureDetailText,
		aFailureTrace);

	onFailure(aFailureType);
    }

    protected synchronized void setCumulativeFileSize( long aFileSize) {
	this.cumulativeFileSize = aFileSize;
    }

    /**
     * Afterwards only items that are not queued and are userInitiated remain.
     */
    protected final void pruneItems()
    {
	// Remove queued items
	for (String queuedKey : queuedItemKeys)
	{
	    downloadItems.remove(queuedKey);
	}

	queuedItemKeys.clear();

	// Remove all items on device that were not explicitly asked to be 
	// downloaded.
	HashSet<String> itemKeys = new HashSet<String>();

	if (downloadItems.size() > 0)
	{
	    itemKeys.addAll(downloadItems.keySet());
	}

	// Iterates over a copy of the keys. The null check covers entries removed by another thread in
	// the meantime.
	for (Iterator<String> onDeviceItemKeys = itemKeys.iterator(); 
		onDeviceItemKeys.hasNext();) {
	    String onDeviceKey = onDeviceItemKeys.next();
	    FileSyncItem onDeviceItem = downloadItems.get(onDeviceKey);

	    if ( (onDeviceItem != null) 
		    && !onDeviceItem.userInitiated) {
		downloadItems.remove(onDeviceKey);
	    }
    	}
    }


    protected final Context getContext()
    {
	return context;
    }

    /**
     * Not synchronized. It reads the failure fields without taking the lock.
     */
    final String getFailureSummary()
    {
	return buildFailureMessage(failureType, failureDetail);
    }

    protected synchronized long getElapsedTime()
    {
	return elapsedTime;
    }

    protected synchronized int getCumulativeFileCount()
    {
	return cumulativeFileCount;
    }

    /**
     * @return the cumulative bytes transferred
     */
    protected synchronized long getCumulativeFileSize() {
	return cumulativeFileSize;
    }

    protected final synchronized SyncState getState()
    {
	return state;
    }

    protected final DeviceConnectionManager getGdiProxy()
    {
	return gdiProxy;
    }

    /**
     * Returns the {@link FileSyncItem} object associated with the first item 
     * key contained in the queue of items awaiting download.
     */
    protected FileSyncItem getFirstItem()
    {
	FileSyncItem firstItem = null;
	if (!queuedItemKeys.isEmpty())
	{
	    String key = queuedItemKeys.firstElement();
	    if (key != null)
	    {
		firstItem = downloadItems.get(key);
	    }
	}

	return firstItem;
    }

    /**
     * Returns 0 before EXECUTING, and 100 when no files are expected. For example, 3 of 4 files
     * gives 75.0. The result is not clamped.
     */
    protected synchronized float getProgressByFileCount()
    {
	float progressByFileCount = 0f;

	if (state == SyncState.EXECUTING 
		|| state == SyncState.EXECUTED) {

	    if (totalFileCount == 0) {
		progressByFileCount = 100;
	    } 

	    else {
		progressByFileCount =  ((1f * cumulativeFileCount) 
			/ (1f * totalFileCount)) * 100;
	    }
	}

	log.debug(".getProgressByFileCount(" + state +  ") -- result(%)="
		+ progressByFileCount + ", mCumulativeFileCount="
		+ cumulativeFileCount + ", mTotalFileCount=" + totalFileCount);

	return progressByFileCount;
    }
    
    /**
     * Same rules as the file-count version. For example, 512 of 2048 bytes gives 25.0, and a total
     * of 0 gives 100.
     */
    protected synchronized float getProgressByFileSize() 
    {
	float progressBySize = 0f;
	if (state == SyncState.EXECUTING || state == SyncState.EXECUTED) 
	{
	    if (totalFileSize == 0) 
	    {
		progressBySize = 100;
	    } 
	    else 
	    {
		progressBySize = ((1f * cumulativeFileSize) / (1f * totalFileSize)) * 100;
	    }
	}
	log.debug(".getProgressByFileSize(" + state +  ") -- result(%)=" + progressBySize + 
		", mCumulativeFileSize=" + cumulativeFileSize + ", mTotalFileSize=" + totalFileSize);
	return progressBySize;
    }

    protected final String getRemoteDeviceFullName()
    {
	// Without a profile this falls back to the unit id text, which is "-1".
	return getDeviceProfile() != null ? getDeviceProfile().getDeviceFullName() 
		: String.valueOf(getRemoteDeviceId());
    }

    protected final long getRemoteDeviceId()
    {
	return getDeviceProfile() != null ? getDeviceProfile().getUnitId() 
		: UNSET_INT;
    }

    protected final String getDeviceInfo()
    {
	DeviceProfile profile = getDeviceProfile();
	if (profile != null)
	{
	    // Locale.ENGLISH keeps the numbers in ASCII digits whatever the device locale. Returns
	    // null when no profile is set.
	    return String.format(Locale.ENGLISH,
	    "[device information] unit id: %1$d, product number: %2$d, software version: %3$d, device name: %4$s",
	    profile.getUnitId(), profile.getProductNumber(), profile
		    .getSoftwareVersion(), profile.getDeviceFullName());
	}

	return null;
    }

    protected final String getRemoteMacAddress()
    {
	return (getDeviceProfile() != null)?
		getDeviceProfile().getMacAddress()
		: null;
    }

    protected final synchronized DeviceProfile getDeviceProfile()
    {
	return deviceProfile;
    }


    protected final ErrorCode getFailureCode()
    {
	return failureCode;
    }

    protected String getFailureDetail()
    {
	return (failureDetail != null)?
		failureDetail
		: FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage();
        }

    /**
     * Example: a 5000-character trace comes back as its first 2997 characters followed by "...".
     */
    protected String getFailureTrace()
    {
	if (failureTrace == null)
	{
	    return null;
	}

	String truncatedTrace = new String(failureTrace);
	if (truncatedTrace.length() > MAX_FAILURE_TRACE_LENGTH)
	{
	    truncatedTrace =
		    truncatedTrace.substring(0, MAX_FAILURE_TRACE_LENGTH - 3);
	    truncatedTrace += "...";
	}

	return truncatedTrace;
    }

    protected final String getFailureType()
    {
	return (failureType != null)?
		failureType
		: FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage();
    }


    /**
     * @return the Sync status
     */
    protected synchronized SyncStatus getStatus() {
	return syncStatus;
    }

    protected final String buildLogTag()
    {
	// The constructor calls this before any profile is set, so the final log field is tagged with
	// unit id -1.
	return LogTags.formatTag("SYNC#" , syncTag, getRemoteDeviceId());
    }

    protected void failWithInternalThrowable( Throwable pThrowable, 
	    String pInternalOperation) 
    {
	Throwable rootCause = Throwables.getRootCause(pThrowable);

	String internalExceptionType = rootCause.getClass().getSimpleName();
	String internalExceptionText =
		pInternalOperation + ":" + 
			pThrowable.getMessage();


	String remoteExceptionTrace = Throwables.getStackTraceAsString(
		rootCause);

	failWithInternalException(internalExceptionType,
		internalExceptionText,
		remoteExceptionTrace);
    }

    /**
     * Create a user-friendly failure summary including failure type and
     * detail (if available).
     */
    protected final String buildFailureMessage( String pFailureType, 
	    String pFailureDetailText) 
    {
	// Type only gives "T"; type and detail give "T: D"; detail only gives "D"; neither gives the
	// "No failure information available" text.
	if (pFailureType != null)
	{
	    return (pFailureDetailText != null)?
		pFailureType + ": " + pFailureDetailText
		: pFailureType;
	}
	else if (pFailureDetailText != null)
	{
	    return pFailureDetailText;
	}
	else
	{
	    return FailureMessage.NO_FAILURE_INFO_AVAILABLE.getMessage();
	}
    }

    /**
     * Generic server exception failure.
     * @param aFailureType, server failure type.
     * @param aFailureDetailText, server failure message.
     */
    protected void failWithServerException( ErrorCode failureCode,
	    String aFailureType,
	    String aFailureDetailText,
	    String aFailureTrace)
    {

	applyFailure(SyncStatus.FAILED_SERVER_EXCEPTION,
		failureCode,
		aFailureType,
		aFailureDetailText,
		aFailureTrace);

	log.error("processServerException: " + failureCode + " " + aFailureType 
		+ " " + aFailureDetailText  + "\n" + aFailureTrace);
	
	onFailure(aFailureType);
    }

    protected void failWithServerThrowable( ErrorCode pFailureCode, 
	    String pServerOperation, Throwable pThrowable) 
    {
	Throwable rootCause = Throwables.getRootCause(pThrowable);

	String serverExceptionType = rootCause.getClass().getSimpleName();
	String serverExceptionText =
		pServerOperation + ":" +
			pThrowable.getMessage();
	String serverExceptionTrace =
		Throwables.getStackTraceAsString(rootCause);

	failWithServerException(pFailureCode,
		serverExceptionType,
		serverExceptionText,
		serverExceptionTrace);
    }

    /**
    * Generic error handler for exceptions accessing remote device.
    * @param aFailureType, remote failure type.
    * @param aFailureDetailText, remote failure message.
    * @param aFailureTraceText, remote failure trace.
    */
    protected final void failWithRemoteException(String aFailureType,
	    String aFailureDetailText,
	    String aFailureTraceText)
    {

	applyFailure(SyncStatus.FAILED_REMOTE_DEVICE_EXCEPTION,
		ErrorCode.REMOTE_DEVICE_EXCEPTION,
		aFailureType,
		aFailureDetailText,
		aFailureTraceText);

	onFailure(aFailureType);
    }

    /**
     * Generic error handler for internal exceptions (Thrown inside the 
     * sync code).
     * @param aFailureType, Internal failure type.
     * @param aFailureDetailText, Internal failure message.
     * @param aFailureTraceText, Internal failure trace.
     */
    protected void failWithInternalException( String aFailureType,
	    String aFailureDetailText,
	    String aFailureTraceText) 
    {

	applyFailure(SyncStatus.FAILED_INTERNAL_EXCEPTION,
		ErrorCode.INTERNAL_EXCEPTION,
		aFailureType,
		aFailureDetailText,
		aFailureTraceText);

	onFailure(aFailureType);
    }

    /**
     * Notifies a failure built from the root cause type and the message of
     * the given exception.
     * @param pException the exception.
     */
    protected final void failWithException(
	    Exception pException) 
    {

	// Only notifies. Status, failure fields, items and onFailure are all left untouched, and no
	// file list is passed.
	Throwable rootCause = Throwables.getRootCause(pException);

	String failureType = rootCause.getClass().getSimpleName();
	String failureDetailText = buildFailureMessage
		(failureType,
			pException.getMessage() );

        notifier.notifyFailure( failureDetailText,
		(ArrayList<String>)null );

    }

    protected synchronized void addTotalFileSize( long aFileSize ) 
    {
	this.totalFileSize += aFileSize;
    }

    /**
     * Updates the {@link DeviceProfile} associated with this Sync.
     * @param aRemoteDeviceProfile
     */
    protected final synchronized void setDeviceProfile(
	    DeviceProfile aRemoteDeviceProfile) 
    {
	// Overwrite and update
	this.deviceProfile = aRemoteDeviceProfile;
    }

    /**
     * Notifies the system with the following failure data:
     *
     * @param aFailureType
     * @param aFailureDetailText
     */
    protected final void reportFailure( String aFailureType, 
	    String aFailureDetailText) 
    {
	notifier.notifyFailure(buildFailureMessage(aFailureType,
		aFailureDetailText ), null);
    }

    protected boolean hasFailureReason( String aFailureReason ) 
    {
	return !TextUtils.isEmpty(aFailureReason);
    }

    /**
     * Once a failure (1) is written, later calls leave the bundle unchanged, so a failure from an
     * earlier strategy sharing the bundle always wins. A missing key reads as 0.
     */
    protected final void putOverallStatus( Bundle bundle, 
	    boolean pOverallStatusIsSuccessful,
	    ErrorCode pFailureCode) 
    {
	// Status values: 0 = OK, 1 = failed
	int syncStatus = bundle.getInt(
		"com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_STATUS",
		0 );

	if ( syncStatus == 1 )
	{
	    return;
	}

	bundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_STATUS",
		pOverallStatusIsSuccessful 
			? 
				0 
			: 
				1 );
	// A successful call never removes a failure code written earlier.
	if (pFailureCode != null)
	{
	    bundle.putString("com.garmin.android.lib.connectdevicesync.EXTRA_OVERALL_FAILURE_CODE",
		    pFailureCode.name());  
	}
    }

    protected synchronized void setTotalFileSize( long aFileSize ) 
    {
	this.totalFileSize = aFileSize;
    }

    protected synchronized void setElapsedTime( long aFileSize ) 
    {
	this.elapsedTime = aFileSize;
    }

    /**
     * Terminate.
     */
    @Override
    public void terminate() 
    {
	buildLogTag();
	log.debug("terminate: begin");
	clearAll();
	log.debug("terminate: end");
    }

    /**
     * Updates the curent state of this Sync
     * @param aNewState
     */
    protected final synchronized void setState(SyncState aNewState) 
    {
	this.state = aNewState;
    }

    protected synchronized void addTransferredBytes( long bytesTransferred )
    {
        this.cumulativeFileSize += bytesTransferred;
    }

    protected synchronized void setTotalFileCount( int aNumber )
    {
	totalFileCount = aNumber;
    }

    // @see SyncLifecycle
    @Override
    public void onDeviceProfileChanged ( DeviceProfile aRemoteDeviceProfile ) 
    {
	// Must run before setDeviceProfile, since resetState nulls deviceProfile and would discard the
	// new one.
	resetState();

	setDeviceProfile( aRemoteDeviceProfile );
    }

    /**
     * Prepares the operation. An operation without a prepared action has no prepare step and is
     * executed straight away.
     */
    public void prepare()
    {
    }

    public abstract void execute();

    public abstract void cancel();

    /**
     * @return the action of the notice sent once prepared, or null when there is no prepare step.
     */
    public abstract String getPreparedAction();

    /**
     * @return the action of the notice sent once executed.
     */
    public abstract String getExecutedAction();

    /**
     * Puts this operation's outcome into the result bundle of the sync.
     */
    public abstract void fillResultBundle(Bundle bundle);

    /**
     * Called when the operation has ended, executed or cancelled, before its notice goes out.
     */
    protected void handlePostCompletion()
    {
    }

    /**
     * Called after a cancellation was processed while the Sync was in
     * progress.
     */
    protected void onCancel()
    {
    }

    /**
     * Called after a remote disconnect was processed while the Sync was in
     * progress.
     */
    protected void onDisconnect()
    {
    }

    /**
     * Called when the Sync state is reset.
     */
    protected void onReset()
    {
    }

    /**
     * Action to fail code
     * {@link ErrorCode}
     */
    protected abstract void onFailure(String aFailureDetail);
	
}
