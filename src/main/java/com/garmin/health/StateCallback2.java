/*
 * Callback with one method that receives new TransferOptions.
 */
package com.garmin.health;

public interface StateCallback2 {
	void onState(TransferOptions newTransferOptions);
}
