package com.garmin.health.licensing;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class LicenseProto {
    private LicenseProto() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\rLicense.proto\"\u00bd\u0001\n\u0007License\u0012\"\n\u0010enabled_features\u0018\u0001 \u0003(\u000e2\b.Feature\u0012\u0011\n\tsignature\u0018\u0002 \u0001(\f\u0012\u0012\n\nexpiration\u0018\u0003 \u0001(\u0003\u00124\n\u001aenabled_real_time_features\u0018\u0004 \u0003(\u000e2\u0010.RealTimeFeature\u00121\n\u0018enabled_logging_features\u0018\u0005 \u0003(\u000e2\u000f.LoggingFeature*\u008a\u0002\n\u0007Feature\u0012\b\n\u0004NONE\u0010\0\u0012\u0007\n\u0003RAW\u0010\u0001\u0012\t\n\u0005STEPS\u0010\u0002\u0012\f\n\bCALORIES\u0010\u0003\u0012\f\n\bDISTANCE\u0010\u0004\u0012\u000e\n\nHEART_RATE\u0010\u0005\u0012\u0012\n\u000eFLOORS_CLIMBED\u0010\u0006\u0012\u0015\n\u0011INTENSITY_MINUTES\u0010\u0007\u0012\u000e\n\nACTIVITIES\u0010\b\u0012\u000b\n\u0007MOVE_IQ\u0010\t\u0012\u0014\n\u0010MOTION_INTENSITY\u0010\n\u0012\n\n\u0006STRESS\u0010\u000b\u0012\t\n\u0005SLEEP\u0010\f\u0012\u0011\n\rACCELEROMETER\u0010\r\u0012\f\n\bPULSE_OX\u0010\u000e\u0012\u000f\n\u000bRESPIRATION\u0010\u000f\u0012\u000e\n\nBIOMETRICS\u0010\u0010*\u00d3\u0002\n\u000fRealTimeFeature\u0012\u0012\n\u000eREAL_TIME_NONE\u0010\0\u0012$\n REAL_TIME_HEART_RATE_VARIABILITY\u0010\u0001\u0012\u0013\n\u000fREAL_TIME_STEPS\u0010\u0002\u0012\u0016\n\u0012REAL_TIME_CALORIES\u0010\u0003\u0012\u001c\n\u0018REAL_TIME_FLOORS_CLIMBED\u0010\u0004\u0012\u001f\n\u001bREAL_TIME_INTENSITY_MINUTES\u0010\u0005\u0012\u0018\n\u0014REAL_TIME_HEART_RATE\u0010\u0006\u0012\u0014\n\u0010REAL_TIME_STRESS\u0010\u0007\u0012\u001b\n\u0017REAL_TIME_ACCELEROMETER\u0010\b\u0012\u0016\n\u0012REAL_TIME_PULSE_OX\u0010\t\u0012\u0019\n\u0015REAL_TIME_RESPIRATION\u0010\n\u0012\u001a\n\u0016REAL_TIME_BODY_BATTERY\u0010\u000b*\u0092\u0002\n\u000eLoggingFeature\u0012\u0010\n\fLOGGING_NONE\u0010\0\u0012\"\n\u001eLOGGING_HEART_RATE_VARIABILITY\u0010\u0001\u0012\u0019\n\u0015LOGGING_ZERO_CROSSING\u0010\u0002\u0012\u0016\n\u0012LOGGING_HEART_RATE\u0010\u0003\u0012\u0011\n\rLOGGING_STEPS\u0010\u0004\u0012\u0014\n\u0010LOGGING_PULSE_OX\u0010\u0005\u0012\u000f\n\u000bLOGGING_PPG\u0010\u0006\u0012\u0017\n\u0013LOGGING_RESPIRATION\u0010\u0007\u0012\u0012\n\u000eLOGGING_STRESS\u0010\b\u0012\u0019\n\u0015LOGGING_ACCELEROMETER\u0010\t\u0012\u0015\n\u0011LOGGING_GYROSCOPE\u0010\nBE\n\u001bcom.garmin.health.licensingB\fLicenseProto\u00aa\u0002\u0017Garmin.Health.Licensingb\u0006proto3"}, new Descriptors.FileDescriptor[]{});
    private static final Descriptors.Descriptor licenseDescriptor = (Descriptors.Descriptor) getFileDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(licenseDescriptor, new String[]{"EnabledFeatures", "Signature", "Expiration", "EnabledRealTimeFeatures", "EnabledLoggingFeatures",});

    public enum Feature implements ProtocolMessageEnum {
        /**
         * <code>NONE = 0;</code>
         */
        NONE(0),
        /**
         * <code>RAW = 1;</code>
         */
        RAW(1),
/**
 * <code>STEPS = 2;</code>
 */
STEPS(2),
/**
 * <code>CALORIES = 3;</code>
 */
CALORIES(3),
/**
 * <code>DISTANCE = 4;</code>
 */
DISTANCE(4),
/**
 * <code>HEART_RATE = 5;</code>
 */
HEART_RATE(5),
/**
 * <code>FLOORS_CLIMBED = 6;</code>
 */
FLOORS_CLIMBED(6),
/**
 * <code>INTENSITY_MINUTES = 7;</code>
 */
INTENSITY_MINUTES(7),
/**
 * <code>ACTIVITIES = 8;</code>
 */
ACTIVITIES(8),
/**
 * <code>MOVE_IQ = 9;</code>
 */
MOVE_IQ(9),
/**
 * <code>MOTION_INTENSITY = 10;</code>
 */
MOTION_INTENSITY(10),
/**
 * <code>STRESS = 11;</code>
 */
STRESS(11),
/**
 * <code>SLEEP = 12;</code>
 */
SLEEP(12),
/**
 * <code>ACCELEROMETER = 13;</code>
 */
ACCELEROMETER(13),
/**
 * <code>PULSE_OX = 14;</code>
 */
PULSE_OX(14),
/**
 * <code>RESPIRATION = 15;</code>
 */
RESPIRATION(15),
/**
 * <code>BIOMETRICS = 16;</code>
 */
BIOMETRICS(16),
UNRECOGNIZED(-1),
;

/**
 * <code>NONE = 0;</code>
 */
public static final int NONE_VALUE = 0;
/**
 * <code>RAW = 1;</code>
 */
public static final int RAW_VALUE = 1;
/**
 * <code>STEPS = 2;</code>
 */
public static final int STEPS_VALUE = 2;
/**
 * <code>CALORIES = 3;</code>
 */
public static final int CALORIES_VALUE = 3;
/**
 * <code>DISTANCE = 4;</code>
 */
public static final int DISTANCE_VALUE = 4;
/**
 * <code>HEART_RATE = 5;</code>
 */
public static final int HEART_RATE_VALUE = 5;
/**
 * <code>FLOORS_CLIMBED = 6;</code>
 */
public static final int FLOORS_CLIMBED_VALUE = 6;
/**
 * <code>INTENSITY_MINUTES = 7;</code>
 */
public static final int INTENSITY_MINUTES_VALUE = 7;
/**
 * <code>ACTIVITIES = 8;</code>
 */
public static final int ACTIVITIES_VALUE = 8;
/**
 * <code>MOVE_IQ = 9;</code>
 */
public static final int MOVE_IQ_VALUE = 9;
/**
 * <code>MOTION_INTENSITY = 10;</code>
 */
public static final int MOTION_INTENSITY_VALUE = 10;
/**
 * <code>STRESS = 11;</code>
 */
public static final int STRESS_VALUE = 11;
/**
 * <code>SLEEP = 12;</code>
 */
public static final int SLEEP_VALUE = 12;
/**
 * <code>ACCELEROMETER = 13;</code>
 */
public static final int ACCELEROMETER_VALUE = 13;
/**
 * <code>PULSE_OX = 14;</code>
 */
public static final int PULSE_OX_VALUE = 14;
/**
 * <code>RESPIRATION = 15;</code>
 */
public static final int RESPIRATION_VALUE = 15;
/**
 * <code>BIOMETRICS = 16;</code>
 */
public static final int BIOMETRICS_VALUE = 16;


public final int getNumber() {
  if (this == UNRECOGNIZED) {
    throw new IllegalArgumentException(
        "Can't get the number of an unknown enum value.");
  }
  return value;
}

/**
 * @deprecated Use {@link #forNumber(int)} instead.
 */
@Deprecated
public static Feature valueOf(int value) {
  return forNumber(value);
}

public static Feature forNumber(int value) {
  switch (value) {
    case 0: return NONE;
    case 1: return RAW;
    case 2: return STEPS;
    case 3: return CALORIES;
    case 4: return DISTANCE;
    case 5: return HEART_RATE;
    case 6: return FLOORS_CLIMBED;
    case 7: return INTENSITY_MINUTES;
    case 8: return ACTIVITIES;
    case 9: return MOVE_IQ;
    case 10: return MOTION_INTENSITY;
    case 11: return STRESS;
    case 12: return SLEEP;
    case 13: return ACCELEROMETER;
    case 14: return PULSE_OX;
    case 15: return RESPIRATION;
    case 16: return BIOMETRICS;
    default: return null;
  }
}

public static Internal.EnumLiteMap<Feature>
    internalGetValueMap() {
  return internalValueMap;
}
private static final Internal.EnumLiteMap<
    Feature> internalValueMap =
      new Internal.EnumLiteMap<Feature>() {
        public Feature findValueByNumber(int number) {
          return Feature.forNumber(number);
        }
      };

public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
  if (this == UNRECOGNIZED) {
    throw new IllegalStateException(
        "Can't get the descriptor of an unrecognized enum value.");
  }
  return getDescriptor().getValues().get(ordinal());
}
public final Descriptors.EnumDescriptor
    getDescriptorForType() {
  return getDescriptor();
}
public static final Descriptors.EnumDescriptor
    getDescriptor() {
  return LicenseProto.getFileDescriptor().getEnumTypes().get(0);
}

private static final Feature[] VALUES = values();

public static Feature valueOf(
    Descriptors.EnumValueDescriptor desc) {
  if (desc.getType() != getDescriptor()) {
    throw new IllegalArgumentException(
      "EnumValueDescriptor is not for this type.");
  }
  if (desc.getIndex() == -1) {
    return UNRECOGNIZED;
  }
  return VALUES[desc.getIndex()];
}

private final int value;

private Feature(int value) {
  this.value = value;
}
}

public enum RealTimeFeature implements ProtocolMessageEnum {
/**
 * <code>REAL_TIME_NONE = 0;</code>
 */
REAL_TIME_NONE(0),
/**
 * <code>REAL_TIME_HEART_RATE_VARIABILITY = 1;</code>
 */
REAL_TIME_HEART_RATE_VARIABILITY(1),
/**
 * <code>REAL_TIME_STEPS = 2;</code>
 */
REAL_TIME_STEPS(2),
/**
 * <code>REAL_TIME_CALORIES = 3;</code>
 */
REAL_TIME_CALORIES(3),
/**
 * <code>REAL_TIME_FLOORS_CLIMBED = 4;</code>
 */
REAL_TIME_FLOORS_CLIMBED(4),
/**
 * <code>REAL_TIME_INTENSITY_MINUTES = 5;</code>
 */
REAL_TIME_INTENSITY_MINUTES(5),
/**
 * <code>REAL_TIME_HEART_RATE = 6;</code>
 */
REAL_TIME_HEART_RATE(6),
/**
 * <code>REAL_TIME_STRESS = 7;</code>
 */
REAL_TIME_STRESS(7),
/**
 * <code>REAL_TIME_ACCELEROMETER = 8;</code>
 */
REAL_TIME_ACCELEROMETER(8),
/**
 * <code>REAL_TIME_PULSE_OX = 9;</code>
 */
REAL_TIME_PULSE_OX(9),
/**
 * <code>REAL_TIME_RESPIRATION = 10;</code>
 */
REAL_TIME_RESPIRATION(10),
/**
 * <code>REAL_TIME_BODY_BATTERY = 11;</code>
 */
REAL_TIME_BODY_BATTERY(11),
UNRECOGNIZED(-1),
;

/**
 * <code>REAL_TIME_NONE = 0;</code>
 */
public static final int REAL_TIME_NONE_VALUE = 0;
/**
 * <code>REAL_TIME_HEART_RATE_VARIABILITY = 1;</code>
 */
public static final int REAL_TIME_HEART_RATE_VARIABILITY_VALUE = 1;
/**
 * <code>REAL_TIME_STEPS = 2;</code>
 */
public static final int REAL_TIME_STEPS_VALUE = 2;
/**
 * <code>REAL_TIME_CALORIES = 3;</code>
 */
public static final int REAL_TIME_CALORIES_VALUE = 3;
/**
 * <code>REAL_TIME_FLOORS_CLIMBED = 4;</code>
 */
public static final int REAL_TIME_FLOORS_CLIMBED_VALUE = 4;
/**
 * <code>REAL_TIME_INTENSITY_MINUTES = 5;</code>
 */
public static final int REAL_TIME_INTENSITY_MINUTES_VALUE = 5;
/**
 * <code>REAL_TIME_HEART_RATE = 6;</code>
 */
public static final int REAL_TIME_HEART_RATE_VALUE = 6;
/**
 * <code>REAL_TIME_STRESS = 7;</code>
 */
public static final int REAL_TIME_STRESS_VALUE = 7;
/**
 * <code>REAL_TIME_ACCELEROMETER = 8;</code>
 */
public static final int REAL_TIME_ACCELEROMETER_VALUE = 8;
/**
 * <code>REAL_TIME_PULSE_OX = 9;</code>
 */
public static final int REAL_TIME_PULSE_OX_VALUE = 9;
/**
 * <code>REAL_TIME_RESPIRATION = 10;</code>
 */
public static final int REAL_TIME_RESPIRATION_VALUE = 10;
/**
 * <code>REAL_TIME_BODY_BATTERY = 11;</code>
 */
public static final int REAL_TIME_BODY_BATTERY_VALUE = 11;


public final int getNumber() {
  if (this == UNRECOGNIZED) {
    throw new IllegalArgumentException(
        "Can't get the number of an unknown enum value.");
  }
  return value;
}

/**
 * @deprecated Use {@link #forNumber(int)} instead.
 */
@Deprecated
public static RealTimeFeature valueOf(int value) {
  return forNumber(value);
}

public static RealTimeFeature forNumber(int value) {
  switch (value) {
    case 0: return REAL_TIME_NONE;
    case 1: return REAL_TIME_HEART_RATE_VARIABILITY;
    case 2: return REAL_TIME_STEPS;
    case 3: return REAL_TIME_CALORIES;
    case 4: return REAL_TIME_FLOORS_CLIMBED;
    case 5: return REAL_TIME_INTENSITY_MINUTES;
    case 6: return REAL_TIME_HEART_RATE;
    case 7: return REAL_TIME_STRESS;
    case 8: return REAL_TIME_ACCELEROMETER;
    case 9: return REAL_TIME_PULSE_OX;
    case 10: return REAL_TIME_RESPIRATION;
    case 11: return REAL_TIME_BODY_BATTERY;
    default: return null;
  }
}

public static Internal.EnumLiteMap<RealTimeFeature>
    internalGetValueMap() {
  return internalValueMap;
}
private static final Internal.EnumLiteMap<
    RealTimeFeature> internalValueMap =
      new Internal.EnumLiteMap<RealTimeFeature>() {
        public RealTimeFeature findValueByNumber(int number) {
          return RealTimeFeature.forNumber(number);
        }
      };

public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
  if (this == UNRECOGNIZED) {
    throw new IllegalStateException(
        "Can't get the descriptor of an unrecognized enum value.");
  }
  return getDescriptor().getValues().get(ordinal());
}
public final Descriptors.EnumDescriptor
    getDescriptorForType() {
  return getDescriptor();
}
public static final Descriptors.EnumDescriptor
    getDescriptor() {
  return LicenseProto.getFileDescriptor().getEnumTypes().get(1);
}

private static final RealTimeFeature[] VALUES = values();

public static RealTimeFeature valueOf(
    Descriptors.EnumValueDescriptor desc) {
  if (desc.getType() != getDescriptor()) {
    throw new IllegalArgumentException(
      "EnumValueDescriptor is not for this type.");
  }
  if (desc.getIndex() == -1) {
    return UNRECOGNIZED;
  }
  return VALUES[desc.getIndex()];
}

private final int value;

private RealTimeFeature(int value) {
  this.value = value;
}
}

/**
 * Protobuf enum {@code LoggingFeature}
 */
public enum LoggingFeature implements ProtocolMessageEnum {
/**
 * <code>LOGGING_NONE = 0;</code>
 */
LOGGING_NONE(0),
/**
 * <code>LOGGING_HEART_RATE_VARIABILITY = 1;</code>
 */
LOGGING_HEART_RATE_VARIABILITY(1),
/**
 * <code>LOGGING_ZERO_CROSSING = 2;</code>
 */
LOGGING_ZERO_CROSSING(2),
/**
 * <code>LOGGING_HEART_RATE = 3;</code>
 */
LOGGING_HEART_RATE(3),
/**
 * <code>LOGGING_STEPS = 4;</code>
 */
LOGGING_STEPS(4),
/**
 * <code>LOGGING_PULSE_OX = 5;</code>
 */
LOGGING_PULSE_OX(5),
/**
 * <code>LOGGING_PPG = 6;</code>
 */
LOGGING_PPG(6),
/**
 * <code>LOGGING_RESPIRATION = 7;</code>
 */
LOGGING_RESPIRATION(7),
/**
 * <code>LOGGING_STRESS = 8;</code>
 */
LOGGING_STRESS(8),
/**
 * <code>LOGGING_ACCELEROMETER = 9;</code>
 */
LOGGING_ACCELEROMETER(9),
/**
 * <code>LOGGING_GYROSCOPE = 10;</code>
 */
LOGGING_GYROSCOPE(10),
UNRECOGNIZED(-1),
;

/**
 * <code>LOGGING_NONE = 0;</code>
 */
public static final int LOGGING_NONE_VALUE = 0;
/**
 * <code>LOGGING_HEART_RATE_VARIABILITY = 1;</code>
 */
public static final int LOGGING_HEART_RATE_VARIABILITY_VALUE = 1;
/**
 * <code>LOGGING_ZERO_CROSSING = 2;</code>
 */
public static final int LOGGING_ZERO_CROSSING_VALUE = 2;
/**
 * <code>LOGGING_HEART_RATE = 3;</code>
 */
public static final int LOGGING_HEART_RATE_VALUE = 3;
/**
 * <code>LOGGING_STEPS = 4;</code>
 */
public static final int LOGGING_STEPS_VALUE = 4;
/**
 * <code>LOGGING_PULSE_OX = 5;</code>
 */
public static final int LOGGING_PULSE_OX_VALUE = 5;
/**
 * <code>LOGGING_PPG = 6;</code>
 */
public static final int LOGGING_PPG_VALUE = 6;
/**
 * <code>LOGGING_RESPIRATION = 7;</code>
 */
public static final int LOGGING_RESPIRATION_VALUE = 7;
/**
 * <code>LOGGING_STRESS = 8;</code>
 */
public static final int LOGGING_STRESS_VALUE = 8;
/**
 * <code>LOGGING_ACCELEROMETER = 9;</code>
 */
public static final int LOGGING_ACCELEROMETER_VALUE = 9;
/**
 * <code>LOGGING_GYROSCOPE = 10;</code>
 */
public static final int LOGGING_GYROSCOPE_VALUE = 10;


public final int getNumber() {
  if (this == UNRECOGNIZED) {
    throw new IllegalArgumentException(
        "Can't get the number of an unknown enum value.");
  }
  return value;
}

/**
 * @deprecated Use {@link #forNumber(int)} instead.
 */
@Deprecated
public static LoggingFeature valueOf(int value) {
  return forNumber(value);
}

public static LoggingFeature forNumber(int value) {
  switch (value) {
    case 0: return LOGGING_NONE;
    case 1: return LOGGING_HEART_RATE_VARIABILITY;
    case 2: return LOGGING_ZERO_CROSSING;
    case 3: return LOGGING_HEART_RATE;
    case 4: return LOGGING_STEPS;
    case 5: return LOGGING_PULSE_OX;
    case 6: return LOGGING_PPG;
    case 7: return LOGGING_RESPIRATION;
    case 8: return LOGGING_STRESS;
    case 9: return LOGGING_ACCELEROMETER;
    case 10: return LOGGING_GYROSCOPE;
    default: return null;
  }
}

public static Internal.EnumLiteMap<LoggingFeature>
    internalGetValueMap() {
  return internalValueMap;
}
private static final Internal.EnumLiteMap<
    LoggingFeature> internalValueMap =
      new Internal.EnumLiteMap<LoggingFeature>() {
        public LoggingFeature findValueByNumber(int number) {
          return LoggingFeature.forNumber(number);
        }
      };

public final Descriptors.EnumValueDescriptor
    getValueDescriptor() {
  if (this == UNRECOGNIZED) {
    throw new IllegalStateException(
        "Can't get the descriptor of an unrecognized enum value.");
  }
  return getDescriptor().getValues().get(ordinal());
}
public final Descriptors.EnumDescriptor
    getDescriptorForType() {
  return getDescriptor();
}
public static final Descriptors.EnumDescriptor
    getDescriptor() {
  return LicenseProto.getFileDescriptor().getEnumTypes().get(2);
}

private static final LoggingFeature[] VALUES = values();

public static LoggingFeature valueOf(
    Descriptors.EnumValueDescriptor desc) {
  if (desc.getType() != getDescriptor()) {
    throw new IllegalArgumentException(
      "EnumValueDescriptor is not for this type.");
  }
  if (desc.getIndex() == -1) {
    return UNRECOGNIZED;
  }
  return VALUES[desc.getIndex()];
}

private final int value;

private LoggingFeature(int value) {
  this.value = value;
}
}

/**
 * Protobuf type {@code License}
 */
public static final class License extends GeneratedMessageV3 implements LicenseOrBuilder {
    private License() {
        enabledFeatures_ = Collections.emptyList();
        signature_ = ByteString.EMPTY;
        enabledRealTimeFeatures_ = Collections.emptyList();
        enabledLoggingFeatures_ = Collections.emptyList();
    }

    private License(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    public static final Descriptors.Descriptor getDescriptor() {
        return LicenseProto.licenseDescriptor;
    }

    /**
     * <code>repeated .Feature enabled_features = 1;</code>
     *
     * @return A list containing the enabledFeatures.
     */
    @Override
    public List<Feature> getEnabledFeaturesList() {
        return new Internal.ListAdapter<Integer, Feature>(enabledFeatures_, enabledFeatures_converter_);
    }

    /**
     * <code>repeated .Feature enabled_features = 1;</code>
     *
     * @return The count of enabledFeatures.
     */
    @Override
    public int getEnabledFeaturesCount() {
        return enabledFeatures_.size();
    }

    /**
     * <code>repeated .Feature enabled_features = 1;</code>
     *
     * @param index The index of the element to return.
     * @return The enabledFeatures at the given index.
     */
    @Override
    public Feature getEnabledFeatures(int index) {
        return enabledFeatures_converter_.convert(enabledFeatures_.get(index));
    }

    /**
     * <code>repeated .Feature enabled_features = 1;</code>
     *
     * @return A list containing the enum numeric values on the wire for enabledFeatures.
     */
    @Override
    public List<Integer>
    getEnabledFeaturesValueList() {
        return enabledFeatures_;
    }

    /**
     * <code>repeated .Feature enabled_features = 1;</code>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of enabledFeatures at the given index.
     */
    @Override
    public int getEnabledFeaturesValue(int index) {
        return enabledFeatures_.get(index);
    }

    public static final int SIGNATURE_FIELD_NUMBER = 2;
    private ByteString signature_ = ByteString.EMPTY;
    public static final int EXPIRATION_FIELD_NUMBER = 3;
    private long expiration_;
    public static final int ENABLED_REAL_TIME_FEATURES_FIELD_NUMBER = 4;

    /**
     * <code>bytes signature = 2;</code>
     *
     * @return The signature.
     */
    @Override
    public ByteString getSignature() {
        return signature_;
    }

    /**
     * <code>int64 expiration = 3;</code>
     *
     * @return The expiration.
     */
    @Override
    public long getExpiration() {
        return expiration_;
    }

    /**
     * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
     *
     * @return A list containing the enabledRealTimeFeatures.
     */
    @Override
    public List<RealTimeFeature> getEnabledRealTimeFeaturesList() {
        return new Internal.ListAdapter<Integer, RealTimeFeature>(enabledRealTimeFeatures_, enabledRealTimeFeatures_converter_);
    }

    public static final int ENABLED_FEATURES_FIELD_NUMBER = 1;
    private List<Integer> enabledFeatures_;
    private static final Internal.ListAdapter.Converter<Integer, Feature>
            enabledFeatures_converter_ = new Internal.ListAdapter.Converter<Integer, Feature>() {
                public Feature convert(Integer from) {
                    Feature result = Feature.forNumber(from);
                    return result == null ? Feature.UNRECOGNIZED : result;
                }
            };
    private int enabledFeaturesMemoizedSerializedSize;
    private List<Integer> enabledRealTimeFeatures_;
    private static final Internal.ListAdapter.Converter<Integer, RealTimeFeature>
            enabledRealTimeFeatures_converter_ = new Internal.ListAdapter.Converter<Integer, RealTimeFeature>() {
                public RealTimeFeature convert(Integer from) {
                    RealTimeFeature result = RealTimeFeature.forNumber(from);
                    return result == null ? RealTimeFeature.UNRECOGNIZED : result;
                }
            };
    public static final int ENABLED_LOGGING_FEATURES_FIELD_NUMBER = 5;
    private List<Integer> enabledLoggingFeatures_;
    private static final Internal.ListAdapter.Converter<Integer, LoggingFeature>
            enabledLoggingFeatures_converter_ = new Internal.ListAdapter.Converter<Integer, LoggingFeature>() {
                public LoggingFeature convert(Integer from) {
                    LoggingFeature result = LoggingFeature.forNumber(from);
                    return result == null ? LoggingFeature.UNRECOGNIZED : result;
                }
            };

    /**
     * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
     *
     * @return A list containing the enabledLoggingFeatures.
     */
    @Override
    public List<LoggingFeature> getEnabledLoggingFeaturesList() {
        return new Internal.ListAdapter<Integer, LoggingFeature>(enabledLoggingFeatures_, enabledLoggingFeatures_converter_);
    }

    /**
     * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
     *
     * @return The count of enabledRealTimeFeatures.
     */
    @Override
    public int getEnabledRealTimeFeaturesCount() {
        return enabledRealTimeFeatures_.size();
    }

    /**
     * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
     *
     * @param index The index of the element to return.
     * @return The enabledRealTimeFeatures at the given index.
     */
    @Override
    public RealTimeFeature getEnabledRealTimeFeatures(int index) {
        return enabledRealTimeFeatures_converter_.convert(enabledRealTimeFeatures_.get(index));
    }

    /**
     * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
     *
     * @return A list containing the enum numeric values on the wire for enabledRealTimeFeatures.
     */
    @Override
    public List<Integer>
    getEnabledRealTimeFeaturesValueList() {
        return enabledRealTimeFeatures_;
    }

    /**
     * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
     *
     * @return The count of enabledLoggingFeatures.
     */
    @Override
    public int getEnabledLoggingFeaturesCount() {
        return enabledLoggingFeatures_.size();
    }

    /**
     * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
     *
     * @param index The index of the element to return.
     * @return The enabledLoggingFeatures at the given index.
     */
    @Override
    public LoggingFeature getEnabledLoggingFeatures(int index) {
        return enabledLoggingFeatures_converter_.convert(enabledLoggingFeatures_.get(index));
    }

    /**
     * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of enabledRealTimeFeatures at the given index.
     */
    @Override
    public int getEnabledRealTimeFeaturesValue(int index) {
        return enabledRealTimeFeatures_.get(index);
    }

    /**
     * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
     *
     * @return A list containing the enum numeric values on the wire for enabledLoggingFeatures.
     */
    @Override
    public List<Integer>
    getEnabledLoggingFeaturesValueList() {
        return enabledLoggingFeatures_;
    }

    private int enabledRealTimeFeaturesMemoizedSerializedSize;
    private int enabledLoggingFeaturesMemoizedSerializedSize;
    private byte memoizedIsInitialized = -1;

    /**
     * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
     *
     * @param index The index of the value to return.
     * @return The enum numeric value on the wire of enabledLoggingFeatures at the given index.
     */
    @Override
    public int getEnabledLoggingFeaturesValue(int index) {
        return enabledLoggingFeatures_.get(index);
    }

    @Override
    public final UnknownFieldSet getUnknownFields() {
        return unknownFields;
    }

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        getSerializedSize();
        if (getEnabledFeaturesList().size() > 0) {
            output.writeUInt32NoTag(10);
            output.writeUInt32NoTag(enabledFeaturesMemoizedSerializedSize);
        }
        for (int i = 0; i < enabledFeatures_.size(); i++) {
            output.writeEnumNoTag(enabledFeatures_.get(i));
        }
        if (!signature_.isEmpty()) {
            output.writeBytes(2, signature_);
        }
        if (expiration_ != 0L) {
            output.writeInt64(3, expiration_);
        }
        if (getEnabledRealTimeFeaturesList().size() > 0) {
            output.writeUInt32NoTag(34);
            output.writeUInt32NoTag(enabledRealTimeFeaturesMemoizedSerializedSize);
        }
        for (int i = 0; i < enabledRealTimeFeatures_.size(); i++) {
            output.writeEnumNoTag(enabledRealTimeFeatures_.get(i));
        }
        if (getEnabledLoggingFeaturesList().size() > 0) {
            output.writeUInt32NoTag(42);
            output.writeUInt32NoTag(enabledLoggingFeaturesMemoizedSerializedSize);
        }
        for (int i = 0; i < enabledLoggingFeatures_.size(); i++) {
            output.writeEnumNoTag(enabledLoggingFeatures_.get(i));
        }
        getUnknownFields().writeTo(output);
    }

    @Override
    protected GeneratedMessageV3.FieldAccessorTable
    internalGetFieldAccessorTable() {
        return LicenseProto.fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        License.class, License.Builder.class);
    }

    @Override
    public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        {
            int dataSize = 0;
            for (int i = 0; i < enabledFeatures_.size(); i++) {
                dataSize += CodedOutputStream.computeEnumSizeNoTag(enabledFeatures_.get(i));
            }
            size += dataSize;
            if (!getEnabledFeaturesList().isEmpty()) {
                size += 1;
                size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
            }
            enabledFeaturesMemoizedSerializedSize = dataSize;
        }
        if (!signature_.isEmpty()) {
            size += CodedOutputStream.computeBytesSize(2, signature_);
        }
        if (expiration_ != 0L) {
            size += CodedOutputStream.computeInt64Size(3, expiration_);
        }
        {
            int dataSize = 0;
            for (int i = 0; i < enabledRealTimeFeatures_.size(); i++) {
                dataSize += CodedOutputStream.computeEnumSizeNoTag(enabledRealTimeFeatures_.get(i));
            }
            size += dataSize;
            if (!getEnabledRealTimeFeaturesList().isEmpty()) {
                size += 1;
                size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
            }
            enabledRealTimeFeaturesMemoizedSerializedSize = dataSize;
        }
        {
            int dataSize = 0;
            for (int i = 0; i < enabledLoggingFeatures_.size(); i++) {
                dataSize += CodedOutputStream.computeEnumSizeNoTag(enabledLoggingFeatures_.get(i));
            }
            size += dataSize;
            if (!getEnabledLoggingFeaturesList().isEmpty()) {
                size += 1;
                size += CodedOutputStream.computeUInt32SizeNoTag(dataSize);
            }
            enabledLoggingFeaturesMemoizedSerializedSize = dataSize;
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof License)) {
            return super.equals(obj);
        }
        License other = (License) obj;

        if (!enabledFeatures_.equals(other.enabledFeatures_)) return false;
        if (!getSignature()
                .equals(other.getSignature())) return false;
        if (getExpiration()
                != other.getExpiration()) return false;
        if (!enabledRealTimeFeatures_.equals(other.enabledRealTimeFeatures_)) return false;
        if (!enabledLoggingFeatures_.equals(other.enabledLoggingFeatures_)) return false;
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
    }

    @Override
    public int hashCode() {
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (getEnabledFeaturesCount() > 0) {
            hash = (37 * hash) + ENABLED_FEATURES_FIELD_NUMBER;
            hash = (53 * hash) + enabledFeatures_.hashCode();
        }
        hash = (37 * hash) + SIGNATURE_FIELD_NUMBER;
        hash = (53 * hash) + getSignature().hashCode();
        hash = (37 * hash) + EXPIRATION_FIELD_NUMBER;
        hash = (53 * hash) + Internal.hashLong(
                getExpiration());
        if (getEnabledRealTimeFeaturesCount() > 0) {
            hash = (37 * hash) + ENABLED_REAL_TIME_FEATURES_FIELD_NUMBER;
            hash = (53 * hash) + enabledRealTimeFeatures_.hashCode();
        }
        if (getEnabledLoggingFeaturesCount() > 0) {
            hash = (37 * hash) + ENABLED_LOGGING_FEATURES_FIELD_NUMBER;
            hash = (53 * hash) + enabledLoggingFeatures_.hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static License getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    @Override
    public License getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

    public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    @Override
    public Builder newBuilderForType() {
        return newBuilder();
    }

    @Override
    public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
    }

    @Override
    protected Object newInstance(
            UnusedPrivateParameter unused) {
        return new License();
    }

    /**
     * Protobuf type {@code License}
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            LicenseOrBuilder {
        private List<Integer> enabledFeatures_ = Collections.emptyList();
        private List<Integer> enabledRealTimeFeatures_ = Collections.emptyList();
        private int bitField0_;
        private ByteString signature_ = ByteString.EMPTY;
        private long expiration_;
        private List<Integer> enabledLoggingFeatures_ = Collections.emptyList();

        // Construct using com.garmin.health.licensing.LicenseProto.License.newBuilder()
        private Builder() {
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return LicenseProto.licenseDescriptor;
        }

        @Override
        public Descriptors.Descriptor
        getDescriptorForType() {
            return LicenseProto.licenseDescriptor;
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param value The enabledFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addEnabledFeatures(Feature value) {
            value.getClass();
            ensureEnabledFeaturesIsMutable();
            enabledFeatures_.add(value.getNumber());
            onChanged();
            return this;
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @return This builder for chaining.
         */
        public Builder clearEnabledFeatures() {
            enabledFeatures_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         * <code>bytes signature = 2;</code>
         * @param value The signature to set.
         * @return This builder for chaining.
         */
        public Builder setSignature(ByteString value) {
            value.getClass();
            signature_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         * <code>bytes signature = 2;</code>
         * @return This builder for chaining.
         */
        public Builder clearSignature() {
            bitField0_ = (bitField0_ & ~0x00000002);
            signature_ = getDefaultInstance().getSignature();
            onChanged();
            return this;
        }

        /**
         * <code>int64 expiration = 3;</code>
         * @param value The expiration to set.
         * @return This builder for chaining.
         */
        public Builder setExpiration(long value) {

            expiration_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         * <code>int64 expiration = 3;</code>
         * @return This builder for chaining.
         */
        public Builder clearExpiration() {
            bitField0_ = (bitField0_ & ~0x00000004);
            expiration_ = 0L;
            onChanged();
            return this;
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @return This builder for chaining.
         */
        public Builder clearEnabledRealTimeFeatures() {
            enabledRealTimeFeatures_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000008);
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @return This builder for chaining.
         */
        public Builder clearEnabledLoggingFeatures() {
            enabledLoggingFeatures_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000010);
            onChanged();
            return this;
        }

        private void ensureEnabledFeaturesIsMutable() {
            if ((bitField0_ & 0x00000001) == 0) {
                enabledFeatures_ = new ArrayList<Integer>(enabledFeatures_);
                bitField0_ |= 0x00000001;
            }
        }

        @Override
        public ByteString getSignature() {
            return signature_;
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param index The index to set the value at.
         * @param value The enabledFeatures to set.
         * @return This builder for chaining.
         */
        public Builder setEnabledFeatures(
                int index, Feature value) {
            value.getClass();
            ensureEnabledFeaturesIsMutable();
            enabledFeatures_.set(index, value.getNumber());
            onChanged();
            return this;
        }

        @Override
        public long getExpiration() {
            return expiration_;
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @return A list containing the enabledFeatures.
         */
        @Override
        public List<Feature> getEnabledFeaturesList() {
            return new Internal.ListAdapter<
                    Integer, Feature>(enabledFeatures_, enabledFeatures_converter_);
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @return The count of enabledFeatures.
         */
        @Override
        public int getEnabledFeaturesCount() {
            return enabledFeatures_.size();
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param index The index of the element to return.
         * @return The enabledFeatures at the given index.
         */
        @Override
        public Feature getEnabledFeatures(int index) {
            return enabledFeatures_converter_.convert(enabledFeatures_.get(index));
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param index The index of the value to return.
         * @return The enum numeric value on the wire of enabledFeatures at the given index.
         */
        @Override
        public int getEnabledFeaturesValue(int index) {
            return enabledFeatures_.get(index);
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param index The index to set the value at.
         * @param value The enum numeric value on the wire for enabledFeatures to set.
         * @return This builder for chaining.
         */
        public Builder setEnabledFeaturesValue(
                int index, int value) {
            ensureEnabledFeaturesIsMutable();
            enabledFeatures_.set(index, value);
            onChanged();
            return this;
        }
        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @return A list containing the enum numeric values on the wire for enabledFeatures.
         */
        public List<Integer>
        getEnabledFeaturesValueList() {
            return Collections.unmodifiableList(enabledFeatures_);
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param values The enabledFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addAllEnabledFeatures(
                Iterable<? extends Feature> values) {
            ensureEnabledFeaturesIsMutable();
            for (Feature value : values) {
                enabledFeatures_.add(value.getNumber());
            }
            onChanged();
            return this;
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param values The enum numeric values on the wire for enabledFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addAllEnabledFeaturesValue(
                Iterable<Integer> values) {
            ensureEnabledFeaturesIsMutable();
            for (int value : values) {
                enabledFeatures_.add(value);
            }
            onChanged();
            return this;
        }

        @Override
        public Builder clearField(
                final Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }

        private void ensureEnabledRealTimeFeaturesIsMutable() {
            if ((bitField0_ & 0x00000008) == 0) {
                enabledRealTimeFeatures_ = new ArrayList<Integer>(enabledRealTimeFeatures_);
                bitField0_ |= 0x00000008;
            }
        }

        /**
         * <code>repeated .Feature enabled_features = 1;</code>
         * @param value The enum numeric value on the wire for enabledFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addEnabledFeaturesValue(int value) {
            ensureEnabledFeaturesIsMutable();
            enabledFeatures_.add(value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @param value The enabledRealTimeFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addEnabledRealTimeFeatures(RealTimeFeature value) {
            value.getClass();
            ensureEnabledRealTimeFeaturesIsMutable();
            enabledRealTimeFeatures_.add(value.getNumber());
            onChanged();
            return this;
        }

        private void ensureEnabledLoggingFeaturesIsMutable() {
            if ((bitField0_ & 0x00000010) == 0) {
                enabledLoggingFeatures_ = new ArrayList<Integer>(enabledLoggingFeatures_);
                bitField0_ |= 0x00000010;
            }
        }

        @Override
        public Builder setRepeatedField(
                final Descriptors.FieldDescriptor field,
                final int index, final Object value) {
            return super.setRepeatedField(field, index, value);
        }

        @Override
        public Builder setField(
                final Descriptors.FieldDescriptor field,
                final Object value) {
            return super.setField(field, value);
        }

        @Override
        public Builder addRepeatedField(
                final Descriptors.FieldDescriptor field,
                final Object value) {
            return super.addRepeatedField(field, value);
        }

        @Override
        public Builder clearOneof(
                final Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }

        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }

        @Override
        public Builder clear() {
            super.clear();
            bitField0_ = 0;
            enabledFeatures_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000001);
            signature_ = ByteString.EMPTY;
            expiration_ = 0L;
            enabledRealTimeFeatures_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000008);
            enabledLoggingFeatures_ = Collections.emptyList();
            bitField0_ = (bitField0_ & ~0x00000010);
            return this;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable
        internalGetFieldAccessorTable() {
            return LicenseProto.fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            License.class, License.Builder.class);
        }

        @Override
        public License getDefaultInstanceForType() {
            return License.getDefaultInstance();
        }

        @Override
        public License build() {
            License result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public License buildPartial() {
            License result = new License(this);
            buildPartialRepeatedFields(result);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        private void buildPartialRepeatedFields(
                License result) {
            if (((bitField0_ & 0x00000001) != 0)) {
                enabledFeatures_ = Collections.unmodifiableList(enabledFeatures_);
                bitField0_ = (bitField0_ & ~0x00000001);
            }
            result.enabledFeatures_ = enabledFeatures_;
            if (((bitField0_ & 0x00000008) != 0)) {
                enabledRealTimeFeatures_ = Collections.unmodifiableList(enabledRealTimeFeatures_);
                bitField0_ = (bitField0_ & ~0x00000008);
            }
            result.enabledRealTimeFeatures_ = enabledRealTimeFeatures_;
            if (((bitField0_ & 0x00000010) != 0)) {
                enabledLoggingFeatures_ = Collections.unmodifiableList(enabledLoggingFeatures_);
                bitField0_ = (bitField0_ & ~0x00000010);
            }
            result.enabledLoggingFeatures_ = enabledLoggingFeatures_;
        }

        private void buildPartial0(
                License result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.signature_ = signature_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.expiration_ = expiration_;
            }
        }

        @Override
        public Builder clone() {
            return super.clone();
        }

        @Override
        public Builder mergeFrom(Message other) {
            if (other instanceof License) {
                return mergeFrom((License) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(License other) {
            if (other == License.getDefaultInstance()) return this;
            if (!other.enabledFeatures_.isEmpty()) {
                if (enabledFeatures_.isEmpty()) {
                    enabledFeatures_ = other.enabledFeatures_;
                    bitField0_ = (bitField0_ & ~0x00000001);
                } else {
                    ensureEnabledFeaturesIsMutable();
                    enabledFeatures_.addAll(other.enabledFeatures_);
                }
                onChanged();
            }
            if (other.getSignature() != ByteString.EMPTY) {
                setSignature(other.getSignature());
            }
            if (other.getExpiration() != 0L) {
                setExpiration(other.getExpiration());
            }
            if (!other.enabledRealTimeFeatures_.isEmpty()) {
                if (enabledRealTimeFeatures_.isEmpty()) {
                    enabledRealTimeFeatures_ = other.enabledRealTimeFeatures_;
                    bitField0_ = (bitField0_ & ~0x00000008);
                } else {
                    ensureEnabledRealTimeFeaturesIsMutable();
                    enabledRealTimeFeatures_.addAll(other.enabledRealTimeFeatures_);
                }
                onChanged();
            }
            if (!other.enabledLoggingFeatures_.isEmpty()) {
                if (enabledLoggingFeatures_.isEmpty()) {
                    enabledLoggingFeatures_ = other.enabledLoggingFeatures_;
                    bitField0_ = (bitField0_ & ~0x00000010);
                } else {
                    ensureEnabledLoggingFeaturesIsMutable();
                    enabledLoggingFeatures_.addAll(other.enabledLoggingFeatures_);
                }
                onChanged();
            }
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        case 8: {
                            int tmpRaw = input.readEnum();
                            ensureEnabledFeaturesIsMutable();
                            enabledFeatures_.add(tmpRaw);
                            break;
                        } // case 8
                        case 10: {
                            int length = input.readRawVarint32();
                            int oldLimit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                int tmpRaw = input.readEnum();
                                ensureEnabledFeaturesIsMutable();
                                enabledFeatures_.add(tmpRaw);
                            }
                            input.popLimit(oldLimit);
                            break;
                        } // case 10
                        case 18: {
                            signature_ = input.readBytes();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 18
                        case 24: {
                            expiration_ = input.readInt64();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 24
                        case 32: {
                            int tmpRaw = input.readEnum();
                            ensureEnabledRealTimeFeaturesIsMutable();
                            enabledRealTimeFeatures_.add(tmpRaw);
                            break;
                        } // case 32
                        case 34: {
                            int length = input.readRawVarint32();
                            int oldLimit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                int tmpRaw = input.readEnum();
                                ensureEnabledRealTimeFeaturesIsMutable();
                                enabledRealTimeFeatures_.add(tmpRaw);
                            }
                            input.popLimit(oldLimit);
                            break;
                        } // case 34
                        case 40: {
                            int tmpRaw = input.readEnum();
                            ensureEnabledLoggingFeaturesIsMutable();
                            enabledLoggingFeatures_.add(tmpRaw);
                            break;
                        } // case 40
                        case 42: {
                            int length = input.readRawVarint32();
                            int oldLimit = input.pushLimit(length);
                            while (input.getBytesUntilLimit() > 0) {
                                int tmpRaw = input.readEnum();
                                ensureEnabledLoggingFeaturesIsMutable();
                                enabledLoggingFeatures_.add(tmpRaw);
                            }
                            input.popLimit(oldLimit);
                            break;
                        } // case 42
                        default: {
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true;
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (InvalidProtocolBufferException e) {
                throw e.unwrapIOException();
            } finally {
                onChanged();
            } // finally
            return this;
        }

        @Override
        public List<Integer> getEnabledRealTimeFeaturesValueList() {
            return Collections.unmodifiableList(enabledRealTimeFeatures_);
        }

        @Override
        public int getEnabledRealTimeFeaturesCount() {
            return enabledRealTimeFeatures_.size();
        }

        @Override
        public RealTimeFeature getEnabledRealTimeFeatures(int index) {
            return enabledRealTimeFeatures_converter_.convert(enabledRealTimeFeatures_.get(index));
        }

        @Override
        public int getEnabledRealTimeFeaturesValue(int index) {
            return enabledRealTimeFeatures_.get(index);
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @param value The enum numeric value on the wire for enabledRealTimeFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addEnabledRealTimeFeaturesValue(int value) {
            ensureEnabledRealTimeFeaturesIsMutable();
            enabledRealTimeFeatures_.add(value);
            onChanged();
            return this;
        }

        @Override
        public List<RealTimeFeature> getEnabledRealTimeFeaturesList() {
            return new Internal.ListAdapter<
                    Integer, RealTimeFeature>(enabledRealTimeFeatures_, enabledRealTimeFeatures_converter_);
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @param index The index to set the value at.
         * @param value The enabledRealTimeFeatures to set.
         * @return This builder for chaining.
         */
        public Builder setEnabledRealTimeFeatures(
                int index, RealTimeFeature value) {
            value.getClass();
            ensureEnabledRealTimeFeaturesIsMutable();
            enabledRealTimeFeatures_.set(index, value.getNumber());
            onChanged();
            return this;
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @param values The enabledRealTimeFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addAllEnabledRealTimeFeatures(
                Iterable<? extends RealTimeFeature> values) {
            ensureEnabledRealTimeFeaturesIsMutable();
            for (RealTimeFeature value : values) {
                enabledRealTimeFeatures_.add(value.getNumber());
            }
            onChanged();
            return this;
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @param values The enum numeric values on the wire for enabledRealTimeFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addAllEnabledRealTimeFeaturesValue(
                Iterable<Integer> values) {
            ensureEnabledRealTimeFeaturesIsMutable();
            for (int value : values) {
                enabledRealTimeFeatures_.add(value);
            }
            onChanged();
            return this;
        }

        /**
         * <code>repeated .RealTimeFeature enabled_real_time_features = 4;</code>
         * @param index The index to set the value at.
         * @param value The enum numeric value on the wire for enabledRealTimeFeatures to set.
         * @return This builder for chaining.
         */
        public Builder setEnabledRealTimeFeaturesValue(
                int index, int value) {
            ensureEnabledRealTimeFeaturesIsMutable();
            enabledRealTimeFeatures_.set(index, value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @return A list containing the enabledLoggingFeatures.
         */
        @Override
        public List<LoggingFeature> getEnabledLoggingFeaturesList() {
            return new Internal.ListAdapter<
                    Integer, LoggingFeature>(enabledLoggingFeatures_, enabledLoggingFeatures_converter_);
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @return The count of enabledLoggingFeatures.
         */
        @Override
        public int getEnabledLoggingFeaturesCount() {
            return enabledLoggingFeatures_.size();
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param index The index of the element to return.
         * @return The enabledLoggingFeatures at the given index.
         */
        @Override
        public LoggingFeature getEnabledLoggingFeatures(int index) {
            return enabledLoggingFeatures_converter_.convert(enabledLoggingFeatures_.get(index));
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param index The index of the value to return.
         * @return The enum numeric value on the wire of enabledLoggingFeatures at the given index.
         */
        @Override
        public int getEnabledLoggingFeaturesValue(int index) {
            return enabledLoggingFeatures_.get(index);
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param index The index to set the value at.
         * @param value The enabledLoggingFeatures to set.
         * @return This builder for chaining.
         */
        public Builder setEnabledLoggingFeatures(
                int index, LoggingFeature value) {
            value.getClass();
            ensureEnabledLoggingFeaturesIsMutable();
            enabledLoggingFeatures_.set(index, value.getNumber());
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param value The enabledLoggingFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addEnabledLoggingFeatures(LoggingFeature value) {
            value.getClass();
            ensureEnabledLoggingFeaturesIsMutable();
            enabledLoggingFeatures_.add(value.getNumber());
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param values The enabledLoggingFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addAllEnabledLoggingFeatures(
                Iterable<? extends LoggingFeature> values) {
            ensureEnabledLoggingFeaturesIsMutable();
            for (LoggingFeature value : values) {
                enabledLoggingFeatures_.add(value.getNumber());
            }
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param values The enum numeric values on the wire for enabledLoggingFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addAllEnabledLoggingFeaturesValue(
                Iterable<Integer> values) {
            ensureEnabledLoggingFeaturesIsMutable();
            for (int value : values) {
                enabledLoggingFeatures_.add(value);
            }
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param index The index to set the value at.
         * @param value The enum numeric value on the wire for enabledLoggingFeatures to set.
         * @return This builder for chaining.
         */
        public Builder setEnabledLoggingFeaturesValue(
                int index, int value) {
            ensureEnabledLoggingFeaturesIsMutable();
            enabledLoggingFeatures_.set(index, value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @param value The enum numeric value on the wire for enabledLoggingFeatures to add.
         * @return This builder for chaining.
         */
        public Builder addEnabledLoggingFeaturesValue(int value) {
            ensureEnabledLoggingFeaturesIsMutable();
            enabledLoggingFeatures_.add(value);
            onChanged();
            return this;
        }

        /**
         * <code>repeated .LoggingFeature enabled_logging_features = 5;</code>
         * @return A list containing the enum numeric values on the wire for enabledLoggingFeatures.
         */
        @Override
        public List<Integer>
        getEnabledLoggingFeaturesValueList() {
            return Collections.unmodifiableList(enabledLoggingFeatures_);
        }
    }

    private static final long serialVersionUID = 0L;
    private static final License DEFAULT_INSTANCE;

    static {
        DEFAULT_INSTANCE = new License();
    }

    public static Builder newBuilder(License prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    public static License parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static License parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static License parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static License parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static License parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static License parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static License parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static License parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static License parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static License parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static License parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }

    public static License parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static Parser<License> parser() {
        return PARSER;
    }

    @Override
    public Parser<License> getParserForType() {
        return PARSER;
    }


    private static final Parser<License>
            PARSER = new AbstractParser<License>() {
        @Override
        public License parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (UninitializedMessageException e) {
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (IOException e) {
                throw new InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            return builder.buildPartial();
        }
    };

}

    public interface LicenseOrBuilder extends MessageOrBuilder {

        ByteString getSignature();

        Feature getEnabledFeatures(int index);

        int getEnabledFeaturesCount();

        List<Feature> getEnabledFeaturesList();

        int getEnabledFeaturesValue(int index);

        long getExpiration();

        LoggingFeature getEnabledLoggingFeatures(int index);

        List<Integer> getEnabledFeaturesValueList();

        int getEnabledLoggingFeaturesCount();

        List<LoggingFeature> getEnabledLoggingFeaturesList();

        int getEnabledLoggingFeaturesValue(int index);

        RealTimeFeature getEnabledRealTimeFeatures(int index);

        int getEnabledRealTimeFeaturesCount();

        List<RealTimeFeature> getEnabledRealTimeFeaturesList();

        int getEnabledRealTimeFeaturesValue(int index);

        List<Integer> getEnabledLoggingFeaturesValueList();

        List<Integer> getEnabledRealTimeFeaturesValueList();
    }
}
