/*
 * Holds the three feature sets a license grants (standard, real-time and logging) and answers
 * membership and emptiness checks against them.
 */
package com.garmin.health;

import com.garmin.health.licensing.LicenseProto;

import java.util.Set;

public class LicenseResults {
   private final Set<LicenseProto.RealTimeFeature> realTimeFeatures;
   private final Set<LicenseProto.LoggingFeature> loggingFeatures;
   private final Set<LicenseProto.Feature> standardFeatures;

   /**
    * The sets are stored as passed, not copied, so later changes by the caller show through every
    * getter and check. A null set makes its has-methods throw NullPointerException.
    */
   public LicenseResults(Set<LicenseProto.Feature> standardFeatures, Set<LicenseProto.RealTimeFeature> realTimeFeatures, Set<LicenseProto.LoggingFeature> loggingFeatures) {
      this.realTimeFeatures = realTimeFeatures;
      this.loggingFeatures = loggingFeatures;
      this.standardFeatures = standardFeatures;
   }

   public Set<LicenseProto.LoggingFeature> getLoggingFeatures() {
      return loggingFeatures;
   }

   public Set<LicenseProto.RealTimeFeature> getRealTimeFeatures() {
      return realTimeFeatures;
   }

   public Set<LicenseProto.Feature> getStandardFeatures() {
      return standardFeatures;
   }

   public boolean hasLoggingFeatures() {
      return !loggingFeatures.isEmpty();
   }

   public boolean hasStandardFeatures() {
      return !standardFeatures.isEmpty();
   }

   /**
    * Each has-check is a plain contains on the matching set, so a feature of one kind is never
    * looked up in another kind's set.
    */
   public boolean hasFeature(LicenseProto.Feature feature) {
      return standardFeatures.contains(feature);
   }

   public boolean hasRealTimeFeature(LicenseProto.RealTimeFeature feature) {
      return realTimeFeatures.contains(feature);
   }

   public boolean hasLoggingFeature(LicenseProto.LoggingFeature feature) {
      return loggingFeatures.contains(feature);
   }
}
