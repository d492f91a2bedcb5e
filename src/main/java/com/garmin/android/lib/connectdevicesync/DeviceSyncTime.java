package com.garmin.android.lib.connectdevicesync;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.garmin.health.DeviceBusyException;
import com.garmin.health.DeviceConnectionManager;
import com.garmin.health.LogTags;
import com.garmin.health.ServiceUnavailableException;
import com.garmin.health.TimeSyncService;

/**
 * Permits instantiation and execution of a device time sync request.
 */
public class DeviceSyncTime extends AbstractSyncStrategy {

    /**
     * Intent constants.
     */
    public static final class IntentConstants {

	/**
	 * Extras key(s).
	 */
	public static final String EXTRA_NAME_FAILURE_REASON =
		PACKAGE_PREFIX + "extra.EXTRA_NAME_FAILURE_REASON";

	/**
	 * Action constants.
	 */
	public static final String ACTION_EXECUTED =
		PACKAGE_PREFIX + "action.ACTION_EXECUTED";
    }

    /**
     * Intent packageprefix.
     */
    private static final String PACKAGE_PREFIX =
	    "com.garmin.android.lib.sync.DeviceSyncTime.";


    /**
     * Constructor
     * @param aContext
     * @param aHost
     */
    DeviceSyncTime(Context aContext,
	    DeviceConnectionManager aHost) {
	super(aContext, "DeviceSyncTime", aHost );
    }

    // @see AbstractSyncStrategy
    @Override
    public void execute() {

	// 71 is the CURRENT_TIME_REQUEST_SUPPORT configuration flag
	if ( getDeviceProfile() != null 
		&& getDeviceProfile()
		.getConfigurationFlags().contains(
			71 ) ) {

	    log.trace("execute: Not executing as device has "
		    + "CURRENT_TIME_REQUEST_SUPPORT" 
		    + " capability");
	    // The state is never set to EXECUTING on this path; notifyExecuted moves it straight to
	    // EXECUTED. Without a profile the sync proceeds.
	    setStatus(SyncStatus.SUCCESSFUL_NOTHING_TO_DO);
	    notifyExecuted(null);
	    return;
	}

	log.trace("execute: begin");

	// Set before connecting so that callbacks and isInProgress see an active sync.
	setState(SyncState.EXECUTING);

	try 
	{
	getGdiProxy().synchronizeTime(getRemoteMacAddress(),
		new TimeSyncService.SyncCallback()
	{
	    @Override
	    public void onTimeout() 
	    {
		log.warn("******************** SYNC NON-FATAL FAILURE: "
			+ "Time: "
			+ FailureMessage.TIMED_OUT_WAITING_FOR_RESPONSE.
			getMessage());

		// A timeout is not treated as a failure; the sync still completes as SUCCESSFUL.
		completeSuccessfully();
	    }

	    @Override
	    public void onComplete() 
	    {
		completeSuccessfully();
	    }
	});
	}
	catch (ServiceUnavailableException e) 
	{
	    // The status is not set here. With a null status, fillResultBundle then reports 1 with
	    // the "No failure information available" type.
	    onFailure(e.getMessage()); 
	} 
	catch ( DeviceBusyException e) 
	{
	    onFailure(e.getMessage());
	}

	log.trace("execute: end");
    }



    /**
     * Executes all logic required for a successful sync.
     * 
     */
    private final void completeSuccessfully() {
	setStatus(SyncStatus.SUCCESSFUL);
	notifyExecuted(null);
    }

    /**
     * Notifies the system that a sync execution attempt has ended.
     * @param aFailureReason - reason for sync failure
     */
    private void notifyExecuted(String aFailureReason) 
    {
	handlePostCompletion();

	Intent intent = new Intent(getExecutedAction());

	// Notify consumer of this sync's parameters.
	intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_ID",
		getRemoteDeviceId());
	intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_MAC_ADDRESS",
		getRemoteMacAddress());
	intent.putExtra("com.garmin.android.lib.connectdevicesync.EXTRA_REMOTE_DEVICE_FULL_NAME",
		getRemoteDeviceFullName());

	if ( !TextUtils.isEmpty(aFailureReason) ) {
	    intent.putExtra(IntentConstants.EXTRA_NAME_FAILURE_REASON,
		    aFailureReason);
	}

	// Mark the sync as executed.
	this.setState(SyncState.EXECUTED);

	LogTags.logMessage(log, 

		("notifyTimeExecuted") + ( TextUtils.isEmpty(aFailureReason) ? 
			"" : ":aFailureReason=" + aFailureReason ),

		hasFailureReason(aFailureReason));

	// Notify the observers that the time sync has been executed
	this.setChanged();
	// Observable only delivers after setChanged. Observers receive the intent as the argument.
	this.notifyObservers(intent);
    }

    // @see AbstractSyncStrategy
    @Override
    public void fillResultBundle(Bundle bundle) {
	boolean overallSyncStatus = ALWAYS_TRUE;
	DeviceSyncErrors.ErrorCode overallFailureCode = null;

	// Status values: 0 = OK, 1 = failed, 2 = not attempted
	if ( !hasState() && !isCancelled() ) 
	{
	    // No sync was attempted
	    bundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_STATUS",
		    2);
	} 

	else if ( isSuccessful() || isNothingToDo() ) 
	{

	    // Sync was successful
	    bundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_STATUS",
		    0);
	} 

	else 
	{
	    // Sync had an error
	    overallSyncStatus = ALWAYS_FALSE;

	    // Reached for cancelled, failed, or started but unfinished syncs.
	    bundle.putInt("com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_STATUS",
		    1);
	    bundle.putString(
		    "com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_TYPE",
		    getFailureType());
	    bundle.putString(
		    "com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_DETAIL",
		    getFailureDetail());
	    bundle.putString(
		    "com.garmin.android.lib.connectdevicesync.EXTRA_TIME_SYNC_FAILURE_TRACE",
		    getFailureTrace());

	    overallFailureCode = getFailureCode();

	}

	// A time sync that was not attempted (2) counts as overall success.
	putOverallStatus(bundle, overallSyncStatus, overallFailureCode);
    }

    // @see AbstractSyncStrategy
    @Override
    protected void onFailure(String aFailureReason) 
    {
	// Every failure path ends the sync with an EXECUTED intent carrying the reason.
	notifyExecuted(aFailureReason);
    }

    protected String getSyncName() {
	return null;
    }

    @Override
    protected void handlePostCompletion() {
	//not used here
    }
    
    /**
     * A no-op, so cancelling a time sync has no effect here.
     */
    @Override
    public synchronized void cancel() {
	//not used here
    }

	@Override
	public String getExecutedAction() {
		return IntentConstants.ACTION_EXECUTED;
	}



	@Override
	public String getPreparedAction() {
		return null;
	}

}
