/*
 * Writes an InitArgs to a Parcel and reads it back through CREATOR. The test checks that the three
 * feature lists return as EnumSets, with the null list returning empty. It also checks that the
 * fields written after those lists are still read into the right place.
 */
package com.garmin.health.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.garmin.health.PairingMode;
import com.garmin.health.licensing.LicenseProto;

import java.util.Arrays;
import java.util.EnumSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitArgsParcelTest {

  private static InitArgs roundTrip(InitArgs args) {
    Parcel parcel = Parcel.obtain();
    try {
      args.writeToParcel(parcel, 0);
      // Reading must begin where writing began; without rewinding, createFromParcel would start
      // after the written data.
      parcel.setDataPosition(0);
      return InitArgs.CREATOR.createFromParcel(parcel);
    } finally {
      // The parcel is recycled whether or not reading throws.
      parcel.recycle();
    }
  }

  @Test
  public void featureSetsSurviveTheParcelAndLaterFieldsStayInPlace() {
    InitArgs read = roundTrip(InitArgs.builder()
        .setSdkType(PairingMode.COMPANION)
        .setForegroundNotificationMessage("syncing")
        .setShouldOverrideSleepChecks(true)
        .setFeatures(
        Arrays.asList(LicenseProto.Feature.STEPS, LicenseProto.Feature.SLEEP),
        null,
        Arrays.asList(LicenseProto.LoggingFeature.values()[1])).build());

    assertEquals(EnumSet.of(LicenseProto.Feature.STEPS, LicenseProto.Feature.SLEEP),
        read.getStandardFeatures());
    // The real-time list was passed as null and comes back as an empty set, not null.
    assertTrue(read.getRealTimeFeatures().isEmpty());
    assertEquals(EnumSet.of(LicenseProto.LoggingFeature.values()[1]), read.getLoggingFeatures());
    assertEquals("syncing", read.getForegroundNotificationMessage());
    assertTrue(read.isOverrideSleepChecks());
  }
}
