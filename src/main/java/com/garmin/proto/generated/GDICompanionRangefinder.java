package com.garmin.proto.generated;

import com.google.protobuf.AbstractParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.Descriptors;
import com.google.protobuf.ExtensionRegistry;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessage;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Message;
import com.google.protobuf.MessageOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GDICompanionRangefinder {
    private static Descriptors.FileDescriptor fileDescriptor;
    private static final Descriptors.Descriptor messageDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;

    public static final class RangefinderMeasurementNotification extends GeneratedMessageV3 implements RangefinderMeasurementNotificationOrBuilder {
        public static final int FLAG_LOCKED_FIELD_NUMBER = 2;
        public static final int MEASURED_DISTANCE_FIELD_NUMBER = 1;
        public static final int PLAYS_LIKE_DISTANCE_FIELD_NUMBER = 3;
        public static final int RANGEFINDER_MEASUREMENT_FIELD_NUMBER = 1007;
        private static final RangefinderMeasurementNotification DEFAULT_INSTANCE = new RangefinderMeasurementNotification();
        @Deprecated
        public static final Parser<RangefinderMeasurementNotification> PARSER = new AbstractParser<RangefinderMeasurementNotification>() {
            @Override
            public RangefinderMeasurementNotification parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return new RangefinderMeasurementNotification(input, extensionRegistryLite);
            }
        };
        public static final GeneratedMessage.GeneratedExtension<GDIEventSharingProto.AlertNotification, RangefinderMeasurementNotification> rangefinderMeasurement = GeneratedMessage.newMessageScopedGeneratedExtension(getDefaultInstance(), 0, RangefinderMeasurementNotification.class, getDefaultInstance());
        private static final long serialVersionUID = 0;
        private int bitField0_;
        private boolean flagLocked_;
        private float measuredDistance_;
        private byte memoizedIsInitialized = -1;
        private float playsLikeDistance_;

        private RangefinderMeasurementNotification(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        private RangefinderMeasurementNotification() {
        }

        private RangefinderMeasurementNotification(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistryLite != null) {
                UnknownFieldSet.Builder unknownFields = UnknownFieldSet.newBuilder();
                boolean done = false;
                while (!done) {
                    try {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 13) {
                                this.bitField0_ |= 1;
                                this.measuredDistance_ = input.readFloat();
                            } else if (tag == 16) {
                                this.bitField0_ |= 2;
                                this.flagLocked_ = input.readBool();
                            } else if (tag != 29) {
                                if (!parseUnknownField(input, unknownFields, extensionRegistryLite, tag)) {
                                    done = true;
                                }
                            } else {
                                this.bitField0_ |= 4;
                                this.playsLikeDistance_ = input.readFloat();
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw e.setUnfinishedMessage(this);
                        } catch (IOException e2) {
                            throw new InvalidProtocolBufferException(e2).setUnfinishedMessage(this);
                        }
                    } catch (Throwable th) {
                        this.unknownFields = unknownFields.build();
                        makeExtensionsImmutable();
                        throw th;
                    }
                }
                this.unknownFields = unknownFields.build();
                makeExtensionsImmutable();
                return;
            }
            throw new NullPointerException();
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDICompanionRangefinder.messageDescriptor;
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(RangefinderMeasurementNotification prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public static RangefinderMeasurementNotification parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static RangefinderMeasurementNotification parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistryLite);
        }

        public static RangefinderMeasurementNotification parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RangefinderMeasurementNotification parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static RangefinderMeasurementNotification parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RangefinderMeasurementNotification parseFrom(ByteString data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static RangefinderMeasurementNotification parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RangefinderMeasurementNotification parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistryLite);
        }

        public static RangefinderMeasurementNotification parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static RangefinderMeasurementNotification parseFrom(InputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistryLite);
        }

        public static RangefinderMeasurementNotification parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static RangefinderMeasurementNotification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistryLite);
        }

        public static Parser<RangefinderMeasurementNotification> parser() {
            return PARSER;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == this) {
                return true;
            }
            if (!(obj instanceof RangefinderMeasurementNotification)) {
                return super.equals(obj);
            }
            RangefinderMeasurementNotification other = (RangefinderMeasurementNotification) obj;
            if (hasMeasuredDistance() != other.hasMeasuredDistance()) {
                return false;
            }
            if (hasMeasuredDistance() && Float.floatToIntBits(getMeasuredDistance()) != Float.floatToIntBits(other.getMeasuredDistance())) {
                return false;
            }
            if (hasFlagLocked() != other.hasFlagLocked()) {
                return false;
            }
            if (hasFlagLocked() && getFlagLocked() != other.getFlagLocked()) {
                return false;
            }
            if (hasPlaysLikeDistance() != other.hasPlaysLikeDistance()) {
                return false;
            }
            if (!hasPlaysLikeDistance() || Float.floatToIntBits(getPlaysLikeDistance()) == Float.floatToIntBits(other.getPlaysLikeDistance())) {
                return this.unknownFields.equals(other.unknownFields);
            }
            return false;
        }

        @Override
        public boolean getFlagLocked() {
            return this.flagLocked_;
        }

        @Override
        public float getMeasuredDistance() {
            return this.measuredDistance_;
        }

        @Override
        public Parser<RangefinderMeasurementNotification> getParserForType() {
            return PARSER;
        }

        @Override
        public float getPlaysLikeDistance() {
            return this.playsLikeDistance_;
        }

        @Override
        public int getSerializedSize() {
            int serializedSize = this.memoizedSize;
            if (serializedSize != -1) {
                return serializedSize;
            }
            int serializedSize2 = 0 + (((this.bitField0_ & 1) != 0) ? 0 + CodedOutputStream.computeFloatSize(1, this.measuredDistance_) : 0) + (((this.bitField0_ & 2) != 0) ? 0 + CodedOutputStream.computeBoolSize(2, this.flagLocked_) : 0) + (((this.bitField0_ & 4) != 0) ? 0 + CodedOutputStream.computeFloatSize(3, this.playsLikeDistance_) : 0) + this.unknownFields.getSerializedSize();
            this.memoizedSize = serializedSize2;
            return serializedSize2;
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        @Override
        public boolean hasFlagLocked() {
            return (this.bitField0_ & 2) != 0;
        }

        @Override
        public boolean hasMeasuredDistance() {
            return (this.bitField0_ & 1) != 0;
        }

        @Override
        public boolean hasPlaysLikeDistance() {
            return (this.bitField0_ & 4) != 0;
        }

        @Override
        public int hashCode() {
            int i = this.memoizedHashCode;
            if (i != 0) {
                return i;
            }
            int hash = 779 + getDescriptor().hashCode();
            if (hasMeasuredDistance()) {
                hash = (((hash * 37) + 1) * 53) + Float.floatToIntBits(getMeasuredDistance());
            }
            if (hasFlagLocked()) {
                hash = (((hash * 37) + 2) * 53) + Internal.hashBoolean(getFlagLocked());
            }
            if (hasPlaysLikeDistance()) {
                hash = (((hash * 37) + 3) * 53) + Float.floatToIntBits(getPlaysLikeDistance());
            }
            int hash2 = (hash * 29) + this.unknownFields.hashCode();
            this.memoizedHashCode = hash2;
            return hash2;
        }

        @Override
        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDICompanionRangefinder.fieldAccessorTable.ensureFieldAccessorsInitialized(RangefinderMeasurementNotification.class, Builder.class);
        }

        @Override
        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            }
            if (isInitialized == 0) {
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        @Override
        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter unused) {
            return new RangefinderMeasurementNotification();
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        @Override
        protected Builder newBuilderForType(GeneratedMessageV3.BuilderParent parent) {
            return new Builder(parent);
        }

        @Override
        public Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new Builder() : new Builder().mergeFrom(this);
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeFloat(1, this.measuredDistance_);
            }
            if ((this.bitField0_ & 2) != 0) {
                output.writeBool(2, this.flagLocked_);
            }
            if ((this.bitField0_ & 4) != 0) {
                output.writeFloat(3, this.playsLikeDistance_);
            }
            this.unknownFields.writeTo(output);
        }

        public static final class Builder extends GeneratedMessageV3.Builder<Builder> implements RangefinderMeasurementNotificationOrBuilder {
            private int bitField0_;
            private boolean flagLocked_;
            private float measuredDistance_;
            private float playsLikeDistance_;

            public static final Descriptors.Descriptor getDescriptor() {
                return GDICompanionRangefinder.messageDescriptor;
            }

            private Builder() {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GeneratedMessageV3.alwaysUseFieldBuilders) {
                }
            }

            @Override
            public Builder clear() {
                super.clear();
                this.measuredDistance_ = 0.0f;
                this.bitField0_ &= -2;
                this.flagLocked_ = false;
                this.playsLikeDistance_ = 0.0f;
                this.bitField0_ = (this.bitField0_ & -3) & -5;
                return this;
            }

            public Builder clearFlagLocked() {
                this.bitField0_ &= -3;
                this.flagLocked_ = false;
                onChanged();
                return this;
            }

            public Builder clearMeasuredDistance() {
                this.bitField0_ &= -2;
                this.measuredDistance_ = 0.0f;
                onChanged();
                return this;
            }

            public Builder clearPlaysLikeDistance() {
                this.bitField0_ &= -5;
                this.playsLikeDistance_ = 0.0f;
                onChanged();
                return this;
            }

            @Override
            public Builder clone() {
                return super.clone();
            }

            @Override
            public Descriptors.Descriptor getDescriptorForType() {
                return GDICompanionRangefinder.messageDescriptor;
            }

            @Override
            public boolean getFlagLocked() {
                return this.flagLocked_;
            }

            @Override
            public float getMeasuredDistance() {
                return this.measuredDistance_;
            }

            @Override
            public float getPlaysLikeDistance() {
                return this.playsLikeDistance_;
            }

            @Override
            public boolean hasFlagLocked() {
                return (this.bitField0_ & 2) != 0;
            }

            @Override
            public boolean hasMeasuredDistance() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override
            public boolean hasPlaysLikeDistance() {
                return (this.bitField0_ & 4) != 0;
            }

            @Override
            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDICompanionRangefinder.fieldAccessorTable.ensureFieldAccessorsInitialized(RangefinderMeasurementNotification.class, Builder.class);
            }

            @Override
            public final boolean isInitialized() {
                return true;
            }

            public Builder setFlagLocked(boolean value) {
                this.bitField0_ |= 2;
                this.flagLocked_ = value;
                onChanged();
                return this;
            }

            public Builder setMeasuredDistance(float value) {
                this.bitField0_ |= 1;
                this.measuredDistance_ = value;
                onChanged();
                return this;
            }

            public Builder setPlaysLikeDistance(float value) {
                this.bitField0_ |= 4;
                this.playsLikeDistance_ = value;
                onChanged();
                return this;
            }

            @Override
            public RangefinderMeasurementNotification build() {
                RangefinderMeasurementNotification result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public RangefinderMeasurementNotification buildPartial() {
                RangefinderMeasurementNotification result = new RangefinderMeasurementNotification(this);
                int fromBitField0_ = this.bitField0_;
                int toBitField0_ = 0;
                if ((fromBitField0_ & 1) != 0) {
                    result.measuredDistance_ = this.measuredDistance_;
                    toBitField0_ |= 1;
                }
                if ((fromBitField0_ & 2) != 0) {
                    result.flagLocked_ = this.flagLocked_;
                    toBitField0_ |= 2;
                }
                if ((fromBitField0_ & 4) != 0) {
                    result.playsLikeDistance_ = this.playsLikeDistance_;
                    toBitField0_ |= 4;
                }
                result.bitField0_ = toBitField0_;
                onBuilt();
                return result;
            }

            @Override
            public Builder clearField(Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            @Override
            public Builder clearOneof(Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            @Override
            public Builder setField(Descriptors.FieldDescriptor field, Object value) {
                return super.setField(field, value);
            }

            @Override
            public Builder setRepeatedField(Descriptors.FieldDescriptor field, int index, Object value) {
                return super.setRepeatedField(field, index, value);
            }

            @Override
            public Builder addRepeatedField(Descriptors.FieldDescriptor field, Object value) {
                return super.addRepeatedField(field, value);
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof RangefinderMeasurementNotification) {
                    return mergeFrom((RangefinderMeasurementNotification) other);
                }
                super.mergeFrom(other);
                return this;
            }

            public Builder mergeFrom(RangefinderMeasurementNotification other) {
                if (other == RangefinderMeasurementNotification.getDefaultInstance()) {
                    return this;
                }
                if (other.hasMeasuredDistance()) {
                    setMeasuredDistance(other.getMeasuredDistance());
                }
                if (other.hasFlagLocked()) {
                    setFlagLocked(other.getFlagLocked());
                }
                if (other.hasPlaysLikeDistance()) {
                    setPlaysLikeDistance(other.getPlaysLikeDistance());
                }
                mergeUnknownFields(other.unknownFields);
                onChanged();
                return this;
            }

            @Override
            public final Builder setUnknownFields(UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            @Override
            public final Builder mergeUnknownFields(UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            @Override
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistryLite) throws IOException {
                RangefinderMeasurementNotification parsedMessage = null;
                try {
                    try {
                        RangefinderMeasurementNotification parsedMessage2 = RangefinderMeasurementNotification.PARSER.parsePartialFrom(input, extensionRegistryLite);
                        if (parsedMessage2 != null) {
                            mergeFrom(parsedMessage2);
                        }
                        return this;
                    } catch (InvalidProtocolBufferException e) {
                        parsedMessage = (RangefinderMeasurementNotification) e.getUnfinishedMessage();
                        throw e.unwrapIOException();
                    }
                } catch (Throwable th) {
                    if (parsedMessage != null) {
                        mergeFrom(parsedMessage);
                    }
                    throw th;
                }
            }

            @Override
            public RangefinderMeasurementNotification getDefaultInstanceForType() {
                return RangefinderMeasurementNotification.getDefaultInstance();
            }
        }

        public static RangefinderMeasurementNotification getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        @Override
        public RangefinderMeasurementNotification getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }
    }

    public interface RangefinderMeasurementNotificationOrBuilder extends MessageOrBuilder {
        boolean getFlagLocked();

        float getMeasuredDistance();

        float getPlaysLikeDistance();

        boolean hasFlagLocked();

        boolean hasMeasuredDistance();

        boolean hasPlaysLikeDistance();
    }

    private GDICompanionRangefinder() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(RangefinderMeasurementNotification.rangefinderMeasurement);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite) registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return fileDescriptor;
    }

    static {
        // Serialized descriptor of GDICompanionRangefinder.proto
        String[] descriptorData = {"\n\u001dGDICompanionRangefinder.proto\u0012\u001eGDI.Proto.CompanionRangefinder\u001a\u0015GDIEventSharing.proto\"\u0083\u0002\n\"RangefinderMeasurementNotification\u0012\u0019\n\u0011measured_distance\u0018\u0001 \u0001(\u0002\u0012\u0013\n\u000bflag_locked\u0018\u0002 \u0001(\b\u0012\u001b\n\u0013plays_like_distance\u0018\u0003 \u0001(\u00022\u008f\u0001\n\u0017rangefinder_measurement\u0012).GDI.Proto.EventSharing.AlertNotification\u0018\u00ef\u0007 \u0001(\u000b2B.GDI.Proto.CompanionRangefinder.RangefinderMeasurementNotificationB7\n\u001acom.garmin.proto.generatedB\u0017GDICompanionRangefinderH\u0003"};
        fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, new Descriptors.FileDescriptor[]{GDIEventSharingProto.getDescriptor()});
        messageDescriptor = getDescriptor().getMessageTypes().get(0);
        fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(messageDescriptor, new String[]{"MeasuredDistance", "FlagLocked", "PlaysLikeDistance"});
        GDIEventSharingProto.getDescriptor();
    }
}
