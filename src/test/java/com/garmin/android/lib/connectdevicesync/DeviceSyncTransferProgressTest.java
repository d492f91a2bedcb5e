/*
 * Checks that a DeviceSyncTransferProgress keeps its fields after a trip through a Parcel.
 * roundTrip writes the object into a fresh Parcel, rewinds the Parcel and rebuilds the object
 * through CREATOR. The test then compares the copy's file count and progress visibility with what
 * was set, and expects a null visibility to come back as ALWAYS_SHOW_PROGRESS.
 */
package com.garmin.android.lib.connectdevicesync;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import com.garmin.android.lib.connectdevicesync.DeviceSyncErrors.ProgressVisibility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceSyncTransferProgressTest {

    private static DeviceSyncTransferProgress roundTrip(DeviceSyncTransferProgress progress) {
        Parcel parcel = Parcel.obtain();
        progress.writeToParcel(parcel, 0);
        // Rewinding is required because writeToParcel leaves the position at the end of the data.
        // Without it, createFromParcel would start reading past everything that was written.
        parcel.setDataPosition(0);
        DeviceSyncTransferProgress copy = DeviceSyncTransferProgress.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void progressCrossesTheBinderWithItsVisibilityAndUnsetVisibilityShowsProgress() {
        DeviceSyncTransferProgress progress = new DeviceSyncTransferProgress();
        progress.setDownloadTotalFileCount(4);
        progress.setProgressVisibility(ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND);

        DeviceSyncTransferProgress copy = roundTrip(progress);
        assertEquals(4, copy.getDownloadTotalFileCount());
        assertEquals(ProgressVisibility.SHOW_PROGRESS_ONLY_WHEN_FILES_FOUND, copy.getProgressVisibility());

        // The same source object is reused with only its visibility changed. A second round trip
        // is needed because the first copy was taken before this change.
        progress.setProgressVisibility(null);
        assertEquals(ProgressVisibility.ALWAYS_SHOW_PROGRESS, roundTrip(progress).getProgressVisibility());
    }
}
