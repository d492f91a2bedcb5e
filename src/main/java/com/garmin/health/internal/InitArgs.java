/*
 * Holds the settings an SDK start-up needs as an immutable object built through its Builder:
 * license, logging levels, service and notification options, pairing mode, licensed feature sets,
 * app id and files directory. builder() starts from defaults, toBuilder() starts from an existing
 * instance, and build() copies the builder's values in. Because the Parcel carries no field tags,
 * writeToParcel and the Parcel constructor must list the same fields in the same order and with
 * the same types.
 */
package com.garmin.health.internal;

import android.os.Parcel;
import android.os.Parcelable;

import com.garmin.health.LicenseResults;
import com.garmin.health.LoggingLevel;
import com.garmin.health.PairingMode;
import com.garmin.health.ParcelHelper;
import com.garmin.health.licensing.LicenseProto;

import java.io.File;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

public final class InitArgs implements Parcelable {
  private static final String INTERNAL_MARKER = "INTERNAL";

  /**
   * Recreates instances through the Parcel constructor, which reads back exactly what
   * writeToParcel wrote.
   */
  public static final Parcelable.Creator<InitArgs> CREATOR =
      new Parcelable.Creator<InitArgs>() {
        @Override
        public InitArgs createFromParcel(Parcel source) {
          return new InitArgs(source);
        }

        @Override
        public InitArgs[] newArray(int size) {
          return new InitArgs[size];
        }
      };
  /**
   * License text from the builder; null unless setBase64License was called.
   */
  private final String base64License;
  /**
   * Has no getter here; toString, the Parcel and toBuilder carry it.
   */
  private final boolean isService;
  private final boolean usingSdkService;
  private final boolean forceFileLogging;
  private final boolean usingForegroundService;
  private final boolean usingNotificationService;
  private final boolean suppressSyncOnReconnect;
  private final boolean keepDataOnUnpair;
  private final String notificationChannelName;
  private final String notificationChannelDescription;
  private final String foregroundNotificationTitle;
  /**
   * The builder's default of -1 marks this icon as unset, which getForegroundNotificationIconOr
   * relies on.
   */
  private final int foregroundNotificationIcon;
  /**
   * Logging level from the builder, which defaults it to the getGloggerLevelInt value of
   * LoggingLevel.NORMAL.
   */
  private final int loggerLevel;
  private final OAuthClient oAuthClient;
  /**
   * Pairing mode, read by isStandard, isCompanion, getSdkTypeName and writeToParcel. The builder
   * leaves it null unless setSdkType is called.
   */
  private final PairingMode sdkType;
  /**
   * Licensed feature sets behind getFeatures and the has*Feature checks; the builder starts them
   * as empty EnumSets.
   */
  private final Set<LicenseProto.Feature> standardFeatures;
  private final Set<LicenseProto.RealTimeFeature> realTimeFeatures;
  private final Set<LicenseProto.LoggingFeature> loggingFeatures;
  /**
   * Application id, written first in the Parcel.
   */
  private final long appId;
  /**
   * Files directory kept as a plain path string; getFilesDir wraps it in a File.
   */
  private final String filesDirPath;
  private final boolean isGcmInstalled;
  private final boolean shouldProbe;
  /**
   * A second log level, separate from loggerLevel, carried near the end of the Parcel after
   * shouldProbe.
   */
  private final int healthSdkLogLevel;
  private final boolean cancelOnOutOfMemory;
  private final String foregroundNotificationMessage;
  private final boolean shouldOverrideSleepChecks;

  /**
   * Starts a builder with its defaults: normal logging level, every boolean false, default
   * notification channel texts, icon -1, no license, OAuth client or pairing mode, and empty
   * feature sets.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * True only for PairingMode.STANDARD; a null pairing mode gives false here and in isCompanion.
   */
  public boolean isStandard() {
    return sdkType == PairingMode.STANDARD;
  }

  public boolean isSuppressSyncOnReconnect() {
    return suppressSyncOnReconnect;
  }

  public boolean isUsingSdkService() {
    return usingSdkService;
  }

  public boolean isKeepDataOnUnpair() {
    return keepDataOnUnpair;
  }

  public boolean isOverrideSleepChecks() {
    return shouldOverrideSleepChecks;
  }

  public boolean shouldProbe() {
    return shouldProbe;
  }

  public boolean isUsingForegroundService() {
    return usingForegroundService;
  }

  public boolean isUsingNotificationService() {
    return usingNotificationService;
  }

  /**
   * Fixed at false, as is isDebug; toString reports both values through these methods.
   */
  public boolean isInternal() {
    return false;
  }

  /**
   * Returns the same flag as isUsingSdkService.
   */
  public boolean shouldUseSdkService() {
    return usingSdkService;
  }

  /**
   * Names each instance field plus the isDebug and isInternal results; the OAuth client part
   * relies on the toString of OAuthClient.
   */
  @Override
  public String toString() {
    return "InitArgs{mGloggerLoggingLevel="
        + this.loggerLevel
        + ", mHealthSdkLoggingLevel='"
        + this.healthSdkLogLevel
        + '\''
        + ", mBase64License='"
        + this.base64License
        + '\''
        + ", mIsDebug="
        + this.isDebug()
        + ", mIsInternal="
        + this.isInternal()
        + ", mIsService="
        + this.isService
        + ", mUsingSdkService="
        + this.usingSdkService
        + ", mForceFileLogging="
        + this.forceFileLogging
        + ", mUsingForegroundService="
        + this.usingForegroundService
        + ", mUsingNotificationService="
        + this.usingNotificationService
        + ", mSuppressSyncOnReconnect="
        + this.suppressSyncOnReconnect
        + ", mKeepDataOnUnpair="
        + this.keepDataOnUnpair
        + ", mNotificationChannelName='"
        + this.notificationChannelName
        + '\''
        + ", mNotificationChannelDescription='"
        + this.notificationChannelDescription
        + '\''
        + ", mForegroundNotificationTitle='"
        + this.foregroundNotificationTitle
        + '\''
        + ", mForegroundNotificationIcon="
        + this.foregroundNotificationIcon
        + ", mOAuthClient="
        + this.oAuthClient
        + ", mSdkType="
        + this.sdkType
        + ", mStandardFeatures="
        + this.standardFeatures
        + ", mRealTimeFeatures="
        + this.realTimeFeatures
        + ", mLoggingFeatures="
        + this.loggingFeatures
        + ", mAppId="
        + this.appId
        + ", mFilesDirPath="
        + this.filesDirPath
        + ", mIsGcmInstalled="
        + this.isGcmInstalled
        + ", mShouldProbe="
        + this.shouldProbe
        + ", mCancelOnOutOfMemory="
        + this.cancelOnOutOfMemory
        + ", mShouldOverrideSleepChecks="
        + this.shouldOverrideSleepChecks
        + ", mForegroundNotificationMessage="
        + this.foregroundNotificationMessage
        + '}';
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * The field order here is the wire format. Booleans go as one byte each (1 or 0), the pairing
   * mode as its enum name, and the three feature sets through ParcelHelper.writeEnumSet; the
   * Parcel constructor reads them back in this exact sequence. The pairing mode must be set,
   * because name() is called on it.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeLong(this.appId);
    dest.writeInt(this.loggerLevel);
    dest.writeString(this.base64License);
    dest.writeByte((byte) (this.isService ? 1 : 0));
    dest.writeByte((byte) (this.usingSdkService ? 1 : 0));
    dest.writeByte((byte) (this.forceFileLogging ? 1 : 0));
    dest.writeByte((byte) (this.usingForegroundService ? 1 : 0));
    dest.writeByte((byte) (this.usingNotificationService ? 1 : 0));
    dest.writeByte((byte) (this.suppressSyncOnReconnect ? 1 : 0));
    dest.writeByte((byte) (this.keepDataOnUnpair ? 1 : 0));
    dest.writeString(this.notificationChannelName);
    dest.writeString(this.notificationChannelDescription);
    dest.writeString(this.foregroundNotificationTitle);
    dest.writeInt(this.foregroundNotificationIcon);
    dest.writeParcelable(this.oAuthClient, flags);
    dest.writeString(this.sdkType.name());
    ParcelHelper.writeEnumSet(dest, this.standardFeatures);
    ParcelHelper.writeEnumSet(dest, this.realTimeFeatures);
    ParcelHelper.writeEnumSet(dest, this.loggingFeatures);
    dest.writeString(this.filesDirPath);
    dest.writeByte((byte) (this.isGcmInstalled ? 1 : 0));
    dest.writeByte((byte) (this.shouldProbe ? 1 : 0));
    dest.writeInt(this.healthSdkLogLevel);
    dest.writeByte((byte) (this.cancelOnOutOfMemory ? 1 : 0));
    dest.writeString(this.foregroundNotificationMessage);
    dest.writeByte((byte) (this.shouldOverrideSleepChecks ? 1 : 0));
  }

  /**
   * Copies the builder's values field by field. Feature sets and the OAuth client are taken by
   * reference, but a later setFeatures on the same builder assigns new sets and leaves this
   * instance's sets alone.
   */
  private InitArgs(Builder builder) {
    this.loggerLevel = builder.loggingLevel;
    this.base64License = builder.base64License;
    this.isService = builder.isService;
    this.forceFileLogging = builder.forceFileLogging;
    this.usingForegroundService = builder.usingForegroundService;
    this.usingNotificationService = builder.usingNotificationService;
    this.suppressSyncOnReconnect = builder.suppressSyncOnReconnect;
    this.keepDataOnUnpair = builder.keepDataOnUnpair;
    this.notificationChannelName = builder.notificationChannelName;
    this.notificationChannelDescription = builder.notificationChannelDescription;
    this.foregroundNotificationTitle = builder.foregroundNotificationTitle;
    this.foregroundNotificationIcon = builder.foregroundNotificationIcon;
    this.usingSdkService = builder.usingSdkService;
    this.oAuthClient = builder.oAuthClient;
    this.sdkType = builder.sdkType;
    this.standardFeatures = builder.enabledFeatures;
    this.realTimeFeatures = builder.realTimeFeatures;
    this.loggingFeatures = builder.loggingFeatures;
    this.appId = builder.appId;
    this.filesDirPath = builder.filesDirPath;
    this.isGcmInstalled = builder.isGcmInstalled;
    this.shouldProbe = builder.shouldProbe;
    this.healthSdkLogLevel = builder.healthSdkLogLevel;
    this.cancelOnOutOfMemory = builder.cancelOnOutOfMemory;
    this.foregroundNotificationMessage = builder.foregroundNotificationMessage;
    this.shouldOverrideSleepChecks = builder.shouldOverrideSleepChecks;
  }

  /**
   * A negative value means no icon was set (the builder default is -1). So a stored -1 with
   * defaultIcon 7 returns 7, while any stored value of 0 or more is returned as is.
   */
  public int getForegroundNotificationIconOr(int defaultIcon) {
    return this.foregroundNotificationIcon >= 0 ? this.foregroundNotificationIcon : defaultIcon;
  }

  public boolean isCancelOnOutOfMemory() {
    return this.cancelOnOutOfMemory;
  }

  public boolean isDebug() {
    return false;
  }

  public boolean isForceFileLogging() {
    return this.forceFileLogging;
  }

  public long getAppId() {
    return this.appId;
  }

  public String getBase64License() {
    return this.base64License;
  }

  /**
   * Seeds a new builder with this instance's values so that a changed copy can be built; the new
   * builder shares the feature sets until setFeatures replaces them.
   */
  public InitArgs.Builder toBuilder() {
    return new InitArgs.Builder(this);
  }

  /**
   * Wraps the stored path in a File, so setFilesDirPath must have been called; new File(null)
   * throws NullPointerException.
   */
  public File getFilesDir() {
    return new File(this.filesDirPath);
  }

  public String getForegroundNotificationMessage() {
    return this.foregroundNotificationMessage;
  }

  public String getForegroundNotificationTitle() {
    return this.foregroundNotificationTitle;
  }

  public int getLoggerLevel() {
    return this.loggerLevel;
  }

  public int getHealthSdkLogLevel() {
    return this.healthSdkLogLevel;
  }

  /**
   * Builds a new LicenseResults from the three feature sets on each call.
   */
  public LicenseResults getFeatures() {
    return new LicenseResults(
        this.standardFeatures, this.realTimeFeatures, this.loggingFeatures);
  }

  public Set<LicenseProto.LoggingFeature> getLoggingFeatures() {
    return this.loggingFeatures;
  }

  public String getNotificationChannelDescription() {
    return this.notificationChannelDescription;
  }

  public String getNotificationChannelName() {
    return this.notificationChannelName;
  }

  public OAuthClient getOAuthClient() {
    return this.oAuthClient;
  }

  public Set<LicenseProto.RealTimeFeature> getRealTimeFeatures() {
    return this.realTimeFeatures;
  }

  /**
   * Calls name() on the pairing mode, so setSdkType must have been called first.
   */
  public String getSdkTypeName() {
    return this.sdkType.name();
  }

  public Set<LicenseProto.Feature> getStandardFeatures() {
    return this.standardFeatures;
  }

  public boolean isCompanion() {
    return this.sdkType == PairingMode.COMPANION;
  }

  public boolean isGcmInstalled() {
    return this.isGcmInstalled;
  }

  /**
   * A plain membership test on the standard set; the real-time and logging variants below work the
   * same way on their own sets.
   */
  public boolean hasFeature(LicenseProto.Feature feature) {
    return this.standardFeatures.contains(feature);
  }

  public boolean hasRealTimeFeature(LicenseProto.RealTimeFeature feature) {
    return this.realTimeFeatures.contains(feature);
  }

  public boolean hasLoggingFeature(LicenseProto.LoggingFeature feature) {
    return this.loggingFeatures.contains(feature);
  }

  /**
   * Reads back in the order of writeToParcel. A byte counts as true when non-zero, and the OAuth
   * client is loaded with the class loader of OAuthClient. The pairing mode is restored with
   * PairingMode.valueOf from its name, which throws IllegalArgumentException for an unknown name.
   */
  protected InitArgs(Parcel in) {
    this.appId = in.readLong();
    this.loggerLevel = in.readInt();
    this.base64License = in.readString();
    this.isService = in.readByte() != 0;
    this.usingSdkService = in.readByte() != 0;
    this.forceFileLogging = in.readByte() != 0;
    this.usingForegroundService = in.readByte() != 0;
    this.usingNotificationService = in.readByte() != 0;
    this.suppressSyncOnReconnect = in.readByte() != 0;
    this.keepDataOnUnpair = in.readByte() != 0;
    this.notificationChannelName = in.readString();
    this.notificationChannelDescription = in.readString();
    this.foregroundNotificationTitle = in.readString();
    this.foregroundNotificationIcon = in.readInt();
    this.oAuthClient = in.readParcelable(OAuthClient.class.getClassLoader());
    this.sdkType = PairingMode.valueOf(in.readString());
    this.standardFeatures = ParcelHelper.readEnumSet(in, LicenseProto.Feature.class);
    this.realTimeFeatures = ParcelHelper.readEnumSet(in, LicenseProto.RealTimeFeature.class);
    this.loggingFeatures = ParcelHelper.readEnumSet(in, LicenseProto.LoggingFeature.class);
    this.filesDirPath = in.readString();
    this.isGcmInstalled = in.readByte() != 0;
    this.shouldProbe = in.readByte() != 0;
    this.healthSdkLogLevel = in.readInt();
    this.cancelOnOutOfMemory = in.readByte() != 0;
    this.foregroundNotificationMessage = in.readString();
    this.shouldOverrideSleepChecks = in.readByte() != 0;
  }

  /**
   * Mutable collector for InitArgs. Each setter stores one value and returns this so calls chain,
   * and build() hands the builder to the private InitArgs constructor.
   */
  public static class Builder {
    private int loggingLevel;
    private int healthSdkLogLevel;
    private String base64License;
    private boolean isService;
    /**
     * This field is public and also has a setter, so callers can write it either way; the same
     * holds for each other public field below.
     */
    public boolean usingSdkService;
    public boolean usingForegroundService;
    private boolean forceFileLogging;
    private boolean usingNotificationService;
    private boolean suppressSyncOnReconnect;
    private boolean keepDataOnUnpair;
    private String notificationChannelName;
    private String notificationChannelDescription;
    private String foregroundNotificationTitle;
    private int foregroundNotificationIcon;
    private OAuthClient oAuthClient;
    private PairingMode sdkType;
    /**
     * Called enabledFeatures here, but copied into standardFeatures in InitArgs.
     */
    private Set<LicenseProto.Feature> enabledFeatures;
    private Set<LicenseProto.RealTimeFeature> realTimeFeatures;
    private Set<LicenseProto.LoggingFeature> loggingFeatures;
    private long appId;
    private String filesDirPath;
    public boolean isGcmInstalled;
    public boolean shouldProbe;
    private boolean cancelOnOutOfMemory;
    public String foregroundNotificationMessage;
    public boolean shouldOverrideSleepChecks;

    public InitArgs.Builder setCancelOnOutOfMemory(boolean cancelOnOutOfMemory) {
      this.cancelOnOutOfMemory = cancelOnOutOfMemory;
      return this;
    }

    public InitArgs.Builder setLoggingLevel(int loggingLevel) {
      this.loggingLevel = loggingLevel;
      return this;
    }

    public InitArgs.Builder setHealthSdkLogLevel(int healthSdkLogLevel) {
      this.healthSdkLogLevel = healthSdkLogLevel;
      return this;
    }

    public InitArgs.Builder setService(boolean isService) {
      this.isService = isService;
      return this;
    }

    public InitArgs.Builder setKeepDataOnUnpair(boolean keepDataOnUnpair) {
      this.keepDataOnUnpair = keepDataOnUnpair;
      return this;
    }

    public InitArgs.Builder setShouldOverrideSleepChecks(boolean shouldOverrideSleepChecks) {
      this.shouldOverrideSleepChecks = shouldOverrideSleepChecks;
      return this;
    }

    public InitArgs.Builder setShouldProbe(boolean shouldProbe) {
      this.shouldProbe = shouldProbe;
      return this;
    }

    public InitArgs.Builder setSuppressSyncOnReconnect(boolean suppressSyncOnReconnect) {
      this.suppressSyncOnReconnect = suppressSyncOnReconnect;
      return this;
    }

    public InitArgs.Builder setUsingForegroundService(boolean usingForegroundService) {
      this.usingForegroundService = usingForegroundService;
      return this;
    }

    public InitArgs.Builder setUsingNotificationService(boolean usingNotificationService) {
      this.usingNotificationService = usingNotificationService;
      return this;
    }

    public InitArgs.Builder setUsingSdkService(boolean usingSdkService) {
      this.usingSdkService = usingSdkService;
      return this;
    }

    /**
     * Defaults used by InitArgs.builder(). Fields not listed keep Java's defaults of false, 0 or
     * null, so the health SDK log level and app id start at 0 and the files directory path starts
     * at null.
     */
    private Builder() {
      this.loggingLevel = LoggingLevel.NORMAL.getGloggerLevelInt();
      this.base64License = null;
      this.isService = false;
      this.usingSdkService = false;
      this.usingForegroundService = false;
      this.forceFileLogging = false;
      this.usingNotificationService = false;
      this.suppressSyncOnReconnect = false;
      this.keepDataOnUnpair = false;
      this.notificationChannelName = "Acme Fitness Service";
      this.notificationChannelDescription =
          "Channel for notification related to the Acme Fitness SDK on Behalf of Partner Applications";
      this.foregroundNotificationTitle = "Acme Fitness Service";
      // -1 is the unset marker that getForegroundNotificationIconOr checks for.
      this.foregroundNotificationIcon = -1;
      this.oAuthClient = null;
      // No pairing mode by default; it must be set before the built object is parceled or
      // getSdkTypeName is called.
      this.sdkType = null;
      this.enabledFeatures = EnumSet.noneOf(LicenseProto.Feature.class);
      this.realTimeFeatures = EnumSet.noneOf(LicenseProto.RealTimeFeature.class);
      this.loggingFeatures = EnumSet.noneOf(LicenseProto.LoggingFeature.class);
    }

    public InitArgs.Builder setBase64License(String base64License) {
      this.base64License = base64License;
      return this;
    }

    public InitArgs.Builder setForceFileLogging(boolean forceFileLogging) {
      this.forceFileLogging = forceFileLogging;
      return this;
    }

    public InitArgs.Builder setGcmInstalled(boolean isGcmInstalled) {
      this.isGcmInstalled = isGcmInstalled;
      return this;
    }

    public InitArgs.Builder setForegroundNotificationTitle(String foregroundNotificationTitle) {
      this.foregroundNotificationTitle = foregroundNotificationTitle;
      return this;
    }

    public InitArgs.Builder setNotificationChannelDescription(
        String notificationChannelDescription) {
      this.notificationChannelDescription = notificationChannelDescription;
      return this;
    }

    public InitArgs.Builder setNotificationChannelName(String notificationChannelName) {
      this.notificationChannelName = notificationChannelName;
      return this;
    }

    /**
     * Replaces all three sets at once, and a null or empty list clears that set. Such lists map to
     * EnumSet.noneOf because EnumSet.copyOf rejects an empty plain collection. Duplicates in a
     * list collapse, so [A, A, B] becomes {A, B}.
     */
    public InitArgs.Builder setFeatures(
        List<LicenseProto.Feature> standardFeatures,
        List<LicenseProto.RealTimeFeature> realTimeFeatures,
        List<LicenseProto.LoggingFeature> loggingFeatures) {
      this.enabledFeatures =
          standardFeatures != null && !standardFeatures.isEmpty()
              ? EnumSet.copyOf(standardFeatures)
              : EnumSet.noneOf(LicenseProto.Feature.class);
      this.realTimeFeatures =
          realTimeFeatures != null && !realTimeFeatures.isEmpty()
              ? EnumSet.copyOf(realTimeFeatures)
              : EnumSet.noneOf(LicenseProto.RealTimeFeature.class);
      this.loggingFeatures =
          loggingFeatures != null && !loggingFeatures.isEmpty()
              ? EnumSet.copyOf(loggingFeatures)
              : EnumSet.noneOf(LicenseProto.LoggingFeature.class);
      return this;
    }

    public InitArgs.Builder setFilesDirPath(String absolutePath) {
      this.filesDirPath = absolutePath;
      return this;
    }

    public InitArgs.Builder setForegroundNotificationMessage(
        String foregroundNotificationMessage) {
      this.foregroundNotificationMessage = foregroundNotificationMessage;
      return this;
    }

    public InitArgs.Builder setOAuthClient(OAuthClient oAuthClient) {
      this.oAuthClient = oAuthClient;
      return this;
    }

    public InitArgs.Builder setSdkType(PairingMode sdkType) {
      this.sdkType = sdkType;
      return this;
    }

    public InitArgs.Builder setForegroundNotificationIcon(int foregroundNotificationIcon) {
      this.foregroundNotificationIcon = foregroundNotificationIcon;
      return this;
    }

    public InitArgs.Builder setAppId(long appIdBit) {
      this.appId = appIdBit;
      return this;
    }

    /**
     * Each call makes a new InitArgs from the builder's current values, so one builder can produce
     * several instances.
     */
    public InitArgs build() {
      return new InitArgs(this);
    }

    /**
     * Used by toBuilder; copies every field of the given instance and shares its feature sets and
     * OAuth client rather than copying them.
     */
    private Builder(InitArgs initArgs) {
      this.loggingLevel = initArgs.loggerLevel;
      this.base64License = initArgs.base64License;
      this.isService = initArgs.isService;
      this.forceFileLogging = initArgs.forceFileLogging;
      this.usingForegroundService = initArgs.usingForegroundService;
      this.usingNotificationService = initArgs.usingNotificationService;
      this.suppressSyncOnReconnect = initArgs.suppressSyncOnReconnect;
      this.keepDataOnUnpair = initArgs.keepDataOnUnpair;
      this.notificationChannelName = initArgs.notificationChannelName;
      this.notificationChannelDescription = initArgs.notificationChannelDescription;
      this.foregroundNotificationTitle = initArgs.foregroundNotificationTitle;
      this.foregroundNotificationIcon = initArgs.foregroundNotificationIcon;
      this.usingSdkService = initArgs.usingSdkService;
      this.oAuthClient = initArgs.oAuthClient;
      this.sdkType = initArgs.sdkType;
      this.enabledFeatures = initArgs.standardFeatures;
      this.realTimeFeatures = initArgs.realTimeFeatures;
      this.loggingFeatures = initArgs.loggingFeatures;
      this.appId = initArgs.appId;
      this.filesDirPath = initArgs.filesDirPath;
      this.isGcmInstalled = initArgs.isGcmInstalled;
      this.shouldProbe = initArgs.shouldProbe;
      this.healthSdkLogLevel = initArgs.healthSdkLogLevel;
      this.cancelOnOutOfMemory = initArgs.cancelOnOutOfMemory;
      this.foregroundNotificationMessage = initArgs.foregroundNotificationMessage;
      this.shouldOverrideSleepChecks = initArgs.shouldOverrideSleepChecks;
    }
  }
}
