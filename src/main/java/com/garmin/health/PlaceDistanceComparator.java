/*
 * Orders places by ascending float distance, read from each place's extras under DISTANCE_KEY.
 */
package com.garmin.health;

import com.garmin.android.framework.util.location.Place;

import java.util.Comparator;

public class PlaceDistanceComparator implements Comparator<Place> {
   public static final String DISTANCE_KEY = "com.com.garmin.android.location.DistanceComparator.distance";

   @Override
   public int compare(Place place1, Place place2) {
      float distance1 = place1.getExtras().getFloat("com.com.garmin.android.location.DistanceComparator.distance");
      float distance2 = place2.getExtras().getFloat("com.com.garmin.android.location.DistanceComparator.distance");
      // Compares explicitly instead of subtracting; a NaN distance is neither less nor greater, so
      // it compares as equal to anything.
      if (distance1 < distance2) {
         return -1;
      } else {
         return distance1 > distance2 ? 1 : 0;
      }
   }
}
