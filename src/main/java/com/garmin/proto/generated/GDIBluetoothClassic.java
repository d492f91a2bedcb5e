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
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.SingleFieldBuilderV3;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public final class GDIBluetoothClassic {
    // Serialized GDIBluetoothClassic.proto descriptor
    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(new String[]{"\n\u0019GDIBluetoothClassic.proto\u0012\u001aGDI.Proto.BluetoothClassic\u001a\u0015GDIEventSharing.proto\"\u00f5\u0001\n\u0011ProfileConnection\u0012F\n\u0007profile\u0018\u0001 \u0001(\u000e25.GDI.Proto.BluetoothClassic.ProfileConnection.Profile\u0012B\n\u0005state\u0018\u0002 \u0001(\u000e23.GDI.Proto.BluetoothClassic.ProfileConnection.State\"*\n\u0007Profile\u0012\u0007\n\u0003HFP\u0010\0\u0012\r\n\tA2DP_SINK\u0010\u0001\u0012\u0007\n\u0003SPP\u0010\u0002\"(\n\u0005State\u0012\r\n\tCONNECTED\u0010\0\u0012\u0010\n\fDISCONNECTED\u0010\u0001\"\u00e6\u0001\n\tHandsfree\u0012:\n\u0005state\u0018\u0001 \u0001(\u000e2+.GDI.Proto.BluetoothClassic.Handsfree.State\"\u009c\u0001\n\u0005State\u0012\"\n\u001eHFP_VOICE_RECOGNITION_STARTING\u0010\0\u0012!\n\u001dHFP_VOICE_RECOGNITION_STARTED\u0010\u0001\u0012!\n\u001dHFP_VOICE_RECOGNITION_STOPPED\u0010\u0002\u0012)\n%HFP_VOICE_RECOGNITION_FAILED_TO_START\u0010\u0003\"\u0094\u0002\n\u000bStateChange\u0012\u001d\n\u0015connection_identifier\u0018\u0001 \u0001(\f\u0012A\n\nconnection\u0018\u0002 \u0001(\u000b2-.GDI.Proto.BluetoothClassic.ProfileConnection\u00128\n\thandsfree\u0018\u0003 \u0001(\u000b2%.GDI.Proto.BluetoothClassic.Handsfree2i\n\fstate_change\u0012).GDI.Proto.EventSharing.AlertNotification\u0018\u00ed\u0007 \u0001(\u000b2'.GDI.Proto.BluetoothClassic.StateChangeB3\n\u001acom.garmin.proto.generatedB\u0013GDIBluetoothClassicH\u0003"},
            new Descriptors.FileDescriptor[]{GDIEventSharingProto.getDescriptor()});
    private static final Descriptors.Descriptor profileConnectionDescriptor = getFileDescriptor().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable profileConnectionAccessors;
    private static final Descriptors.Descriptor handsfreeDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable handsfreeAccessors;
    private static final Descriptors.Descriptor stateChangeDescriptor;
    private static final GeneratedMessageV3.FieldAccessorTable stateChangeAccessors;

    static {
        profileConnectionAccessors = new GeneratedMessageV3.FieldAccessorTable(profileConnectionDescriptor, new String[]{"Profile", "State"});
        handsfreeDescriptor = getFileDescriptor().getMessageTypes().get(1);
        handsfreeAccessors = new GeneratedMessageV3.FieldAccessorTable(handsfreeDescriptor, new String[]{"State"});
        stateChangeDescriptor = getFileDescriptor().getMessageTypes().get(2);
        stateChangeAccessors = new GeneratedMessageV3.FieldAccessorTable(stateChangeDescriptor, new String[]{"ConnectionIdentifier", "Connection", "Handsfree"});
        GDIEventSharingProto.getDescriptor();
    }

    private GDIBluetoothClassic() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(GDIBluetoothClassic.StateChange.stateChange);
    }

    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getFileDescriptor() {
        return fileDescriptor;
    }

    public static final class StateChange extends GeneratedMessageV3 implements GDIBluetoothClassic.StateChangeOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int CONNECTION_IDENTIFIER_FIELD_NUMBER = 1;
        private ByteString connectionIdentifier_;
        public static final int CONNECTION_FIELD_NUMBER = 2;
        private GDIBluetoothClassic.ProfileConnection connection_;
        public static final int HANDSFREE_FIELD_NUMBER = 3;
        private GDIBluetoothClassic.Handsfree handsfree_;
        public static final int STATE_CHANGE_FIELD_NUMBER = 1005;
        public static final GeneratedMessage.GeneratedExtension<GDIEventSharingProto.AlertNotification, GDIBluetoothClassic.StateChange> stateChange;
        private byte memoizedIsInitialized;
        private static final StateChange DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<StateChange> PARSER;

        private StateChange(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private StateChange() {
            this.memoizedIsInitialized = -1;
            this.connectionIdentifier_ = ByteString.EMPTY;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new GDIBluetoothClassic.StateChange();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private StateChange(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;

                    while(true) {
                        while(!done) {
                            int tag = input.readTag();
                            switch(tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 10:
                                    this.bitField0_ |= 1;
                                    this.connectionIdentifier_ = input.readBytes();
                                    break;
                                case 18:
                                    GDIBluetoothClassic.ProfileConnection.Builder connectionSubBuilder = null;
                                    if ((this.bitField0_ & 2) != 0) {
                                        connectionSubBuilder = this.connection_.toBuilder();
                                    }

                                    this.connection_ = input.readMessage(GDIBluetoothClassic.ProfileConnection.PARSER, extensionRegistry);
                                    if (connectionSubBuilder != null) {
                                        connectionSubBuilder.mergeFrom(this.connection_);
                                        this.connection_ = connectionSubBuilder.buildPartial();
                                    }

                                    this.bitField0_ |= 2;
                                    break;
                                case 26:
                                    GDIBluetoothClassic.Handsfree.Builder handsfreeSubBuilder = null;
                                    if ((this.bitField0_ & 4) != 0) {
                                        handsfreeSubBuilder = this.handsfree_.toBuilder();
                                    }

                                    this.handsfree_ = input.readMessage(GDIBluetoothClassic.Handsfree.PARSER, extensionRegistry);
                                    if (handsfreeSubBuilder != null) {
                                        handsfreeSubBuilder.mergeFrom(this.handsfree_);
                                        this.handsfree_ = handsfreeSubBuilder.buildPartial();
                                    }

                                    this.bitField0_ |= 4;
                                    break;
                                default:
                                    if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                        done = true;
                                    }
                            }
                        }

                        return;
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDIBluetoothClassic.stateChangeDescriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDIBluetoothClassic.stateChangeAccessors.ensureFieldAccessorsInitialized(GDIBluetoothClassic.StateChange.class, GDIBluetoothClassic.StateChange.Builder.class);
        }

        public boolean hasConnectionIdentifier() {
            return (this.bitField0_ & 1) != 0;
        }

        public ByteString getConnectionIdentifier() {
            return this.connectionIdentifier_;
        }

        public boolean hasConnection() {
            return (this.bitField0_ & 2) != 0;
        }

        public GDIBluetoothClassic.ProfileConnection getConnection() {
            return this.connection_ == null ? GDIBluetoothClassic.ProfileConnection.getDefaultInstance() : this.connection_;
        }

        public GDIBluetoothClassic.ProfileConnectionOrBuilder getConnectionOrBuilder() {
            return this.connection_ == null ? GDIBluetoothClassic.ProfileConnection.getDefaultInstance() : this.connection_;
        }

        public boolean hasHandsfree() {
            return (this.bitField0_ & 4) != 0;
        }

        public GDIBluetoothClassic.Handsfree getHandsfree() {
            return this.handsfree_ == null ? GDIBluetoothClassic.Handsfree.getDefaultInstance() : this.handsfree_;
        }

        public GDIBluetoothClassic.HandsfreeOrBuilder getHandsfreeOrBuilder() {
            return this.handsfree_ == null ? GDIBluetoothClassic.Handsfree.getDefaultInstance() : this.handsfree_;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeBytes(1, this.connectionIdentifier_);
            }

            if ((this.bitField0_ & 2) != 0) {
                output.writeMessage(2, this.getConnection());
            }

            if ((this.bitField0_ & 4) != 0) {
                output.writeMessage(3, this.getHandsfree());
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeBytesSize(1, this.connectionIdentifier_);
                }

                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeMessageSize(2, this.getConnection());
                }

                if ((this.bitField0_ & 4) != 0) {
                    size += CodedOutputStream.computeMessageSize(3, this.getHandsfree());
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof GDIBluetoothClassic.StateChange)) {
                return super.equals(obj);
            } else {
                GDIBluetoothClassic.StateChange other = (GDIBluetoothClassic.StateChange)obj;
                if (this.hasConnectionIdentifier() != other.hasConnectionIdentifier()) {
                    return false;
                } else if (this.hasConnectionIdentifier() && !this.getConnectionIdentifier().equals(other.getConnectionIdentifier())) {
                    return false;
                } else if (this.hasConnection() != other.hasConnection()) {
                    return false;
                } else if (this.hasConnection() && !this.getConnection().equals(other.getConnection())) {
                    return false;
                } else if (this.hasHandsfree() != other.hasHandsfree()) {
                    return false;
                } else if (this.hasHandsfree() && !this.getHandsfree().equals(other.getHandsfree())) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                byte seed = 19;
                int hash = 41 * seed + getDescriptor().hashCode();
                if (this.hasConnectionIdentifier()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.getConnectionIdentifier().hashCode();
                }

                if (this.hasConnection()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.getConnection().hashCode();
                }

                if (this.hasHandsfree()) {
                    hash = 37 * hash + 3;
                    hash = 53 * hash + this.getHandsfree().hashCode();
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static GDIBluetoothClassic.StateChange parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GDIBluetoothClassic.StateChange parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.StateChange parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.StateChange parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public GDIBluetoothClassic.StateChange.Builder newBuilderForType() {
            return newBuilder();
        }

        public static GDIBluetoothClassic.StateChange.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static GDIBluetoothClassic.StateChange.Builder newBuilder(GDIBluetoothClassic.StateChange prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public GDIBluetoothClassic.StateChange.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new GDIBluetoothClassic.StateChange.Builder() : (new GDIBluetoothClassic.StateChange.Builder()).mergeFrom(this);
        }

        protected GDIBluetoothClassic.StateChange.Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
            GDIBluetoothClassic.StateChange.Builder builder = new GDIBluetoothClassic.StateChange.Builder(parent);
            return builder;
        }

        public static GDIBluetoothClassic.StateChange getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<GDIBluetoothClassic.StateChange> parser() {
            return PARSER;
        }

        public Parser<GDIBluetoothClassic.StateChange> getParserForType() {
            return PARSER;
        }

        public GDIBluetoothClassic.StateChange getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new GDIBluetoothClassic.StateChange();
            PARSER = new AbstractParser<GDIBluetoothClassic.StateChange>() {
                public GDIBluetoothClassic.StateChange parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new GDIBluetoothClassic.StateChange(input, extensionRegistry);
                }
            };
            stateChange = GeneratedMessage.newMessageScopedGeneratedExtension(getDefaultInstance(), 0, GDIBluetoothClassic.StateChange.class, getDefaultInstance());
        }

        public static final class Builder extends GeneratedMessageV3.Builder<GDIBluetoothClassic.StateChange.Builder> implements GDIBluetoothClassic.StateChangeOrBuilder {
            private int bitField0_;
            private ByteString connectionIdentifier_;
            private GDIBluetoothClassic.ProfileConnection connection_;
            private SingleFieldBuilderV3<GDIBluetoothClassic.ProfileConnection, GDIBluetoothClassic.ProfileConnection.Builder, GDIBluetoothClassic.ProfileConnectionOrBuilder> connectionBuilder_;
            private GDIBluetoothClassic.Handsfree handsfree_;
            private SingleFieldBuilderV3<GDIBluetoothClassic.Handsfree, GDIBluetoothClassic.Handsfree.Builder, GDIBluetoothClassic.HandsfreeOrBuilder> handsfreeBuilder_;

            public static final Descriptors.Descriptor getDescriptor() {
                return GDIBluetoothClassic.stateChangeDescriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDIBluetoothClassic.stateChangeAccessors.ensureFieldAccessorsInitialized(GDIBluetoothClassic.StateChange.class, GDIBluetoothClassic.StateChange.Builder.class);
            }

            private Builder() {
                this.connectionIdentifier_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private Builder(final GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.connectionIdentifier_ = ByteString.EMPTY;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GDIBluetoothClassic.StateChange.alwaysUseFieldBuilders) {
                    this.getConnectionFieldBuilder();
                    this.getHandsfreeFieldBuilder();
                }

            }

            public GDIBluetoothClassic.StateChange.Builder clear() {
                super.clear();
                this.connectionIdentifier_ = ByteString.EMPTY;
                this.bitField0_ &= -2;
                if (this.connectionBuilder_ == null) {
                    this.connection_ = null;
                } else {
                    this.connectionBuilder_.clear();
                }

                this.bitField0_ &= -3;
                if (this.handsfreeBuilder_ == null) {
                    this.handsfree_ = null;
                } else {
                    this.handsfreeBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GDIBluetoothClassic.stateChangeDescriptor;
            }

            public GDIBluetoothClassic.StateChange getDefaultInstanceForType() {
                return GDIBluetoothClassic.StateChange.getDefaultInstance();
            }

            public GDIBluetoothClassic.StateChange build() {
                GDIBluetoothClassic.StateChange result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public GDIBluetoothClassic.StateChange buildPartial() {
                GDIBluetoothClassic.StateChange result = new GDIBluetoothClassic.StateChange(this);
                int fromBitField0_ = this.bitField0_;
                int toBitField0_ = 0;
                if ((fromBitField0_ & 1) != 0) {
                    toBitField0_ = 0 | 1;
                }

                result.connectionIdentifier_ = this.connectionIdentifier_;
                if ((fromBitField0_ & 2) != 0) {
                    if (this.connectionBuilder_ == null) {
                        result.connection_ = this.connection_;
                    } else {
                        result.connection_ = this.connectionBuilder_.build();
                    }

                    toBitField0_ |= 2;
                }

                if ((fromBitField0_ & 4) != 0) {
                    if (this.handsfreeBuilder_ == null) {
                        result.handsfree_ = this.handsfree_;
                    } else {
                        result.handsfree_ = this.handsfreeBuilder_.build();
                    }

                    toBitField0_ |= 4;
                }

                result.bitField0_ = toBitField0_;
                this.onBuilt();
                return result;
            }

            public GDIBluetoothClassic.StateChange.Builder clone() {
                return super.clone();
            }

            public GDIBluetoothClassic.StateChange.Builder setField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.setField(field, value);
            }

            public GDIBluetoothClassic.StateChange.Builder clearField(final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public GDIBluetoothClassic.StateChange.Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public GDIBluetoothClassic.StateChange.Builder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, final Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public GDIBluetoothClassic.StateChange.Builder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.addRepeatedField(field, value);
            }

            public final GDIBluetoothClassic.StateChange.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final GDIBluetoothClassic.StateChange.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public GDIBluetoothClassic.StateChange.Builder mergeFrom(final Message other) {
                if (other instanceof GDIBluetoothClassic.StateChange) {
                    return this.mergeFrom((GDIBluetoothClassic.StateChange)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public GDIBluetoothClassic.StateChange.Builder mergeFrom(GDIBluetoothClassic.StateChange other) {
                if (other == GDIBluetoothClassic.StateChange.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasConnectionIdentifier()) {
                        this.setConnectionIdentifier(other.getConnectionIdentifier());
                    }

                    if (other.hasConnection()) {
                        this.mergeConnection(other.getConnection());
                    }

                    if (other.hasHandsfree()) {
                        this.mergeHandsfree(other.getHandsfree());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public GDIBluetoothClassic.StateChange.Builder mergeFrom(final CodedInputStream input, final ExtensionRegistryLite extensionRegistry) throws IOException {
                GDIBluetoothClassic.StateChange parsedMessage = null;

                try {
                    parsedMessage = GDIBluetoothClassic.StateChange.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GDIBluetoothClassic.StateChange)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasConnectionIdentifier() {
                return (this.bitField0_ & 1) != 0;
            }

            public ByteString getConnectionIdentifier() {
                return this.connectionIdentifier_;
            }

            public GDIBluetoothClassic.StateChange.Builder setConnectionIdentifier(ByteString value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.connectionIdentifier_ = value;
                    this.onChanged();
                    return this;
                }
            }

            public GDIBluetoothClassic.StateChange.Builder clearConnectionIdentifier() {
                this.bitField0_ &= -2;
                this.connectionIdentifier_ = GDIBluetoothClassic.StateChange.getDefaultInstance().getConnectionIdentifier();
                this.onChanged();
                return this;
            }

            public boolean hasConnection() {
                return (this.bitField0_ & 2) != 0;
            }

            public GDIBluetoothClassic.ProfileConnection getConnection() {
                if (this.connectionBuilder_ == null) {
                    return this.connection_ == null ? GDIBluetoothClassic.ProfileConnection.getDefaultInstance() : this.connection_;
                } else {
                    return this.connectionBuilder_.getMessage();
                }
            }

            public GDIBluetoothClassic.StateChange.Builder setConnection(GDIBluetoothClassic.ProfileConnection value) {
                if (this.connectionBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.connection_ = value;
                    this.onChanged();
                } else {
                    this.connectionBuilder_.setMessage(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public GDIBluetoothClassic.StateChange.Builder setConnection(GDIBluetoothClassic.ProfileConnection.Builder builderForValue) {
                if (this.connectionBuilder_ == null) {
                    this.connection_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.connectionBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 2;
                return this;
            }

            public GDIBluetoothClassic.StateChange.Builder mergeConnection(GDIBluetoothClassic.ProfileConnection value) {
                if (this.connectionBuilder_ == null) {
                    if ((this.bitField0_ & 2) != 0 && this.connection_ != null && this.connection_ != GDIBluetoothClassic.ProfileConnection.getDefaultInstance()) {
                        this.connection_ = GDIBluetoothClassic.ProfileConnection.newBuilder(this.connection_).mergeFrom(value).buildPartial();
                    } else {
                        this.connection_ = value;
                    }

                    this.onChanged();
                } else {
                    this.connectionBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 2;
                return this;
            }

            public GDIBluetoothClassic.StateChange.Builder clearConnection() {
                if (this.connectionBuilder_ == null) {
                    this.connection_ = null;
                    this.onChanged();
                } else {
                    this.connectionBuilder_.clear();
                }

                this.bitField0_ &= -3;
                return this;
            }

            public GDIBluetoothClassic.ProfileConnection.Builder getConnectionBuilder() {
                this.bitField0_ |= 2;
                this.onChanged();
                return this.getConnectionFieldBuilder().getBuilder();
            }

            public GDIBluetoothClassic.ProfileConnectionOrBuilder getConnectionOrBuilder() {
                if (this.connectionBuilder_ != null) {
                    return this.connectionBuilder_.getMessageOrBuilder();
                } else {
                    return this.connection_ == null ? GDIBluetoothClassic.ProfileConnection.getDefaultInstance() : this.connection_;
                }
            }

            private SingleFieldBuilderV3<GDIBluetoothClassic.ProfileConnection, GDIBluetoothClassic.ProfileConnection.Builder, GDIBluetoothClassic.ProfileConnectionOrBuilder> getConnectionFieldBuilder() {
                if (this.connectionBuilder_ == null) {
                    this.connectionBuilder_ = new SingleFieldBuilderV3<>(this.getConnection(), this.getParentForChildren(), this.isClean());
                    this.connection_ = null;
                }

                return this.connectionBuilder_;
            }

            public boolean hasHandsfree() {
                return (this.bitField0_ & 4) != 0;
            }

            public GDIBluetoothClassic.Handsfree getHandsfree() {
                if (this.handsfreeBuilder_ == null) {
                    return this.handsfree_ == null ? GDIBluetoothClassic.Handsfree.getDefaultInstance() : this.handsfree_;
                } else {
                    return this.handsfreeBuilder_.getMessage();
                }
            }

            public GDIBluetoothClassic.StateChange.Builder setHandsfree(GDIBluetoothClassic.Handsfree value) {
                if (this.handsfreeBuilder_ == null) {
                    if (value == null) {
                        throw new NullPointerException();
                    }

                    this.handsfree_ = value;
                    this.onChanged();
                } else {
                    this.handsfreeBuilder_.setMessage(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public GDIBluetoothClassic.StateChange.Builder setHandsfree(GDIBluetoothClassic.Handsfree.Builder builderForValue) {
                if (this.handsfreeBuilder_ == null) {
                    this.handsfree_ = builderForValue.build();
                    this.onChanged();
                } else {
                    this.handsfreeBuilder_.setMessage(builderForValue.build());
                }

                this.bitField0_ |= 4;
                return this;
            }

            public GDIBluetoothClassic.StateChange.Builder mergeHandsfree(GDIBluetoothClassic.Handsfree value) {
                if (this.handsfreeBuilder_ == null) {
                    if ((this.bitField0_ & 4) != 0 && this.handsfree_ != null && this.handsfree_ != GDIBluetoothClassic.Handsfree.getDefaultInstance()) {
                        this.handsfree_ = GDIBluetoothClassic.Handsfree.newBuilder(this.handsfree_).mergeFrom(value).buildPartial();
                    } else {
                        this.handsfree_ = value;
                    }

                    this.onChanged();
                } else {
                    this.handsfreeBuilder_.mergeFrom(value);
                }

                this.bitField0_ |= 4;
                return this;
            }

            public GDIBluetoothClassic.StateChange.Builder clearHandsfree() {
                if (this.handsfreeBuilder_ == null) {
                    this.handsfree_ = null;
                    this.onChanged();
                } else {
                    this.handsfreeBuilder_.clear();
                }

                this.bitField0_ &= -5;
                return this;
            }

            public GDIBluetoothClassic.Handsfree.Builder getHandsfreeBuilder() {
                this.bitField0_ |= 4;
                this.onChanged();
                return this.getHandsfreeFieldBuilder().getBuilder();
            }

            public GDIBluetoothClassic.HandsfreeOrBuilder getHandsfreeOrBuilder() {
                if (this.handsfreeBuilder_ != null) {
                    return this.handsfreeBuilder_.getMessageOrBuilder();
                } else {
                    return this.handsfree_ == null ? GDIBluetoothClassic.Handsfree.getDefaultInstance() : this.handsfree_;
                }
            }

            private SingleFieldBuilderV3<GDIBluetoothClassic.Handsfree, GDIBluetoothClassic.Handsfree.Builder, GDIBluetoothClassic.HandsfreeOrBuilder> getHandsfreeFieldBuilder() {
                if (this.handsfreeBuilder_ == null) {
                    this.handsfreeBuilder_ = new SingleFieldBuilderV3<>(this.getHandsfree(), this.getParentForChildren(), this.isClean());
                    this.handsfree_ = null;
                }

                return this.handsfreeBuilder_;
            }
        }
    }

    public interface StateChangeOrBuilder extends MessageOrBuilder {
        boolean hasConnectionIdentifier();

        ByteString getConnectionIdentifier();

        boolean hasConnection();

        GDIBluetoothClassic.ProfileConnection getConnection();

        GDIBluetoothClassic.ProfileConnectionOrBuilder getConnectionOrBuilder();

        boolean hasHandsfree();

        GDIBluetoothClassic.Handsfree getHandsfree();

        GDIBluetoothClassic.HandsfreeOrBuilder getHandsfreeOrBuilder();
    }

    public static final class Handsfree extends GeneratedMessageV3 implements GDIBluetoothClassic.HandsfreeOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int STATE_FIELD_NUMBER = 1;
        private int state_;
        private byte memoizedIsInitialized;
        private static final Handsfree DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<Handsfree> PARSER;

        private Handsfree(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private Handsfree() {
            this.memoizedIsInitialized = -1;
            this.state_ = 0;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new GDIBluetoothClassic.Handsfree();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private Handsfree(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;

                    while(true) {
                        while(!done) {
                            int tag = input.readTag();
                            switch(tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    int rawValue = input.readEnum();
                                    Handsfree.State value = State.valueOf(rawValue);
                                    if (value == null) {
                                        unknownFieldsBuilder.mergeVarintField(1, rawValue);
                                    } else {
                                        this.bitField0_ |= 1;
                                        this.state_ = rawValue;
                                    }
                                    break;
                                default:
                                    if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                        done = true;
                                    }
                            }
                        }

                        return;
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDIBluetoothClassic.handsfreeDescriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDIBluetoothClassic.handsfreeAccessors.ensureFieldAccessorsInitialized(GDIBluetoothClassic.Handsfree.class, GDIBluetoothClassic.Handsfree.Builder.class);
        }

        public boolean hasState() {
            return (this.bitField0_ & 1) != 0;
        }

        public Handsfree.State getState() {
            Handsfree.State result = State.valueOf(this.state_);
            return result == null ? Handsfree.State.HFP_VOICE_RECOGNITION_STARTING : result;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeEnum(1, this.state_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeEnumSize(1, this.state_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof GDIBluetoothClassic.Handsfree)) {
                return super.equals(obj);
            } else {
                GDIBluetoothClassic.Handsfree other = (GDIBluetoothClassic.Handsfree)obj;
                if (this.hasState() != other.hasState()) {
                    return false;
                } else if (this.hasState() && this.state_ != other.state_) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                byte seed = 19;
                int hash = 41 * seed + getDescriptor().hashCode();
                if (this.hasState()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.state_;
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GDIBluetoothClassic.Handsfree parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.Handsfree parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.Handsfree parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public Handsfree.Builder newBuilderForType() {
            return newBuilder();
        }

        public static Handsfree.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static Handsfree.Builder newBuilder(GDIBluetoothClassic.Handsfree prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public Handsfree.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new GDIBluetoothClassic.Handsfree.Builder() : (new GDIBluetoothClassic.Handsfree.Builder()).mergeFrom(this);
        }

        protected Handsfree.Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
            GDIBluetoothClassic.Handsfree.Builder builder = new GDIBluetoothClassic.Handsfree.Builder(parent);
            return builder;
        }

        public static GDIBluetoothClassic.Handsfree getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<GDIBluetoothClassic.Handsfree> parser() {
            return PARSER;
        }

        public Parser<GDIBluetoothClassic.Handsfree> getParserForType() {
            return PARSER;
        }

        public GDIBluetoothClassic.Handsfree getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new GDIBluetoothClassic.Handsfree();
            PARSER = new AbstractParser<GDIBluetoothClassic.Handsfree>() {
                public GDIBluetoothClassic.Handsfree parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new GDIBluetoothClassic.Handsfree(input, extensionRegistry);
                }
            };
        }

        public static enum State implements ProtocolMessageEnum {
            HFP_VOICE_RECOGNITION_STARTING(0),
            HFP_VOICE_RECOGNITION_STARTED(1),
            HFP_VOICE_RECOGNITION_STOPPED(2),
            HFP_VOICE_RECOGNITION_FAILED_TO_START(3);

            public static final int HFP_VOICE_RECOGNITION_STARTING_VALUE = 0;
            public static final int HFP_VOICE_RECOGNITION_STARTED_VALUE = 1;
            public static final int HFP_VOICE_RECOGNITION_STOPPED_VALUE = 2;
            public static final int HFP_VOICE_RECOGNITION_FAILED_TO_START_VALUE = 3;
            private static final Internal.EnumLiteMap<Handsfree.State> internalValueMap;
            private static final Handsfree.State[] VALUES;
            private final int value;

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static Handsfree.State valueOf(int value) {
                return forNumber(value);
            }

            public static Handsfree.State forNumber(int value) {
                switch(value) {
                    case 0:
                        return HFP_VOICE_RECOGNITION_STARTING;
                    case 1:
                        return HFP_VOICE_RECOGNITION_STARTED;
                    case 2:
                        return HFP_VOICE_RECOGNITION_STOPPED;
                    case 3:
                        return HFP_VOICE_RECOGNITION_FAILED_TO_START;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<Handsfree.State> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return GDIBluetoothClassic.Handsfree.getDescriptor().getEnumTypes().get(0);
            }

            public static Handsfree.State valueOf(final Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            private State(final int value) {
                this.value = value;
            }

            static {
                internalValueMap = new Internal.EnumLiteMap<Handsfree.State>() {
                    public Handsfree.State findValueByNumber(final int number) {
                        return Handsfree.State.forNumber(number);
                    }
                };
                VALUES = values();
            }
        }

        public static final class Builder extends GeneratedMessageV3.Builder<GDIBluetoothClassic.Handsfree.Builder> implements GDIBluetoothClassic.HandsfreeOrBuilder {
            private int bitField0_;
            private int state_;

            public static final Descriptors.Descriptor getDescriptor() {
                return GDIBluetoothClassic.handsfreeDescriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDIBluetoothClassic.handsfreeAccessors.ensureFieldAccessorsInitialized(GDIBluetoothClassic.Handsfree.class, GDIBluetoothClassic.Handsfree.Builder.class);
            }

            private Builder() {
                this.state_ = 0;
                this.maybeForceBuilderInitialization();
            }

            private Builder(final GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.state_ = 0;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GDIBluetoothClassic.Handsfree.alwaysUseFieldBuilders) {
                }

            }

            public GDIBluetoothClassic.Handsfree.Builder clear() {
                super.clear();
                this.state_ = 0;
                this.bitField0_ &= -2;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GDIBluetoothClassic.handsfreeDescriptor;
            }

            public GDIBluetoothClassic.Handsfree getDefaultInstanceForType() {
                return GDIBluetoothClassic.Handsfree.getDefaultInstance();
            }

            public GDIBluetoothClassic.Handsfree build() {
                GDIBluetoothClassic.Handsfree result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public GDIBluetoothClassic.Handsfree buildPartial() {
                GDIBluetoothClassic.Handsfree result = new GDIBluetoothClassic.Handsfree(this);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    toBitField0_ |= 1;
                }

                result.state_ = this.state_;
                result.bitField0_ = toBitField0_;
                this.onBuilt();
                return result;
            }

            public GDIBluetoothClassic.Handsfree.Builder clone() {
                return super.clone();
            }

            public GDIBluetoothClassic.Handsfree.Builder setField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.setField(field, value);
            }

            public GDIBluetoothClassic.Handsfree.Builder clearField(final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public GDIBluetoothClassic.Handsfree.Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public GDIBluetoothClassic.Handsfree.Builder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, final Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public GDIBluetoothClassic.Handsfree.Builder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.addRepeatedField(field, value);
            }

            public final GDIBluetoothClassic.Handsfree.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final GDIBluetoothClassic.Handsfree.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public GDIBluetoothClassic.Handsfree.Builder mergeFrom(final Message other) {
                if (other instanceof GDIBluetoothClassic.Handsfree) {
                    return this.mergeFrom((GDIBluetoothClassic.Handsfree)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public GDIBluetoothClassic.Handsfree.Builder mergeFrom(GDIBluetoothClassic.Handsfree other) {
                if (other == GDIBluetoothClassic.Handsfree.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasState()) {
                        this.setState(other.getState());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public GDIBluetoothClassic.Handsfree.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                GDIBluetoothClassic.Handsfree parsedMessage = null;

                try {
                    parsedMessage = GDIBluetoothClassic.Handsfree.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GDIBluetoothClassic.Handsfree)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasState() {
                return (this.bitField0_ & 1) != 0;
            }

            public GDIBluetoothClassic.Handsfree.State getState() {
                GDIBluetoothClassic.Handsfree.State result = State.valueOf(this.state_);
                return result == null ? GDIBluetoothClassic.Handsfree.State.HFP_VOICE_RECOGNITION_STARTING : result;
            }

            public GDIBluetoothClassic.Handsfree.Builder setState(GDIBluetoothClassic.Handsfree.State value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.state_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public GDIBluetoothClassic.Handsfree.Builder clearState() {
                this.bitField0_ &= -2;
                this.state_ = 0;
                this.onChanged();
                return this;
            }
        }
    }

    public interface HandsfreeOrBuilder extends MessageOrBuilder {
        boolean hasState();

        GDIBluetoothClassic.Handsfree.State getState();
    }

    public static final class ProfileConnection extends GeneratedMessageV3 implements GDIBluetoothClassic.ProfileConnectionOrBuilder {
        private static final long serialVersionUID = 0L;
        private int bitField0_;
        public static final int PROFILE_FIELD_NUMBER = 1;
        private int profile_;
        public static final int STATE_FIELD_NUMBER = 2;
        private int state_;
        private byte memoizedIsInitialized;
        private static final ProfileConnection DEFAULT_INSTANCE;
        @Deprecated
        public static final Parser<ProfileConnection> PARSER;

        private ProfileConnection(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
            this.memoizedIsInitialized = -1;
        }

        private ProfileConnection() {
            this.memoizedIsInitialized = -1;
            this.profile_ = 0;
            this.state_ = 0;
        }

        protected Object newInstance(GeneratedMessageV3.UnusedPrivateParameter parameter) {
            return new GDIBluetoothClassic.ProfileConnection();
        }

        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        private ProfileConnection(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            this();
            if (extensionRegistry == null) {
                throw new NullPointerException();
            } else {
                UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();

                try {
                    boolean done = false;

                    while(true) {
                        while(!done) {
                            int tag = input.readTag();
                            int rawValue;
                            ProfileConnection.State stateValue;
                            switch(tag) {
                                case 0:
                                    done = true;
                                    break;
                                case 8:
                                    rawValue = input.readEnum();
                                    ProfileConnection.Profile profileValue = Profile.valueOf(rawValue);
                                    if (profileValue == null) {
                                        unknownFieldsBuilder.mergeVarintField(1, rawValue);
                                    } else {
                                        this.bitField0_ |= 1;
                                        this.profile_ = rawValue;
                                    }
                                    break;
                                case 16:
                                    rawValue = input.readEnum();
                                    stateValue = State.valueOf(rawValue);
                                    if (stateValue == null) {
                                        unknownFieldsBuilder.mergeVarintField(2, rawValue);
                                    } else {
                                        this.bitField0_ |= 2;
                                        this.state_ = rawValue;
                                    }
                                    break;
                                default:
                                    if (!this.parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) {
                                        done = true;
                                    }
                            }
                        }

                        return;
                    }
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(this);
                } catch (IOException e) {
                    throw (new InvalidProtocolBufferException(e)).setUnfinishedMessage(this);
                } finally {
                    this.unknownFields = unknownFieldsBuilder.build();
                    this.makeExtensionsImmutable();
                }

            }
        }

        public static final Descriptors.Descriptor getDescriptor() {
            return GDIBluetoothClassic.profileConnectionDescriptor;
        }

        protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
            return GDIBluetoothClassic.profileConnectionAccessors.ensureFieldAccessorsInitialized(GDIBluetoothClassic.ProfileConnection.class, GDIBluetoothClassic.ProfileConnection.Builder.class);
        }

        public boolean hasProfile() {
            return (this.bitField0_ & 1) != 0;
        }

        public ProfileConnection.Profile getProfile() {
            ProfileConnection.Profile result = Profile.valueOf(this.profile_);
            return result == null ? ProfileConnection.Profile.HFP : result;
        }

        public boolean hasState() {
            return (this.bitField0_ & 2) != 0;
        }

        public ProfileConnection.State getState() {
            ProfileConnection.State result = State.valueOf(this.state_);
            return result == null ? ProfileConnection.State.CONNECTED : result;
        }

        public final boolean isInitialized() {
            byte isInitialized = this.memoizedIsInitialized;
            if (isInitialized == 1) {
                return true;
            } else if (isInitialized == 0) {
                return false;
            } else {
                this.memoizedIsInitialized = 1;
                return true;
            }
        }

        public void writeTo(CodedOutputStream output) throws IOException {
            if ((this.bitField0_ & 1) != 0) {
                output.writeEnum(1, this.profile_);
            }

            if ((this.bitField0_ & 2) != 0) {
                output.writeEnum(2, this.state_);
            }

            this.unknownFields.writeTo(output);
        }

        public int getSerializedSize() {
            int size = this.memoizedSize;
            if (size != -1) {
                return size;
            } else {
                size = 0;
                if ((this.bitField0_ & 1) != 0) {
                    size += CodedOutputStream.computeEnumSize(1, this.profile_);
                }

                if ((this.bitField0_ & 2) != 0) {
                    size += CodedOutputStream.computeEnumSize(2, this.state_);
                }

                size += this.unknownFields.getSerializedSize();
                this.memoizedSize = size;
                return size;
            }
        }

        public boolean equals(final Object obj) {
            if (obj == this) {
                return true;
            } else if (!(obj instanceof GDIBluetoothClassic.ProfileConnection)) {
                return super.equals(obj);
            } else {
                GDIBluetoothClassic.ProfileConnection other = (GDIBluetoothClassic.ProfileConnection)obj;
                if (this.hasProfile() != other.hasProfile()) {
                    return false;
                } else if (this.hasProfile() && this.profile_ != other.profile_) {
                    return false;
                } else if (this.hasState() != other.hasState()) {
                    return false;
                } else if (this.hasState() && this.state_ != other.state_) {
                    return false;
                } else {
                    return this.unknownFields.equals(other.unknownFields);
                }
            }
        }

        public int hashCode() {
            if (this.memoizedHashCode != 0) {
                return this.memoizedHashCode;
            } else {
                byte seed = 19;
                int hash = 41 * seed + getDescriptor().hashCode();
                if (this.hasProfile()) {
                    hash = 37 * hash + 1;
                    hash = 53 * hash + this.profile_;
                }

                if (this.hasState()) {
                    hash = 37 * hash + 2;
                    hash = 53 * hash + this.state_;
                }

                hash = 29 * hash + this.unknownFields.hashCode();
                this.memoizedHashCode = hash;
                return hash;
            }
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(ByteBuffer data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(ByteBuffer data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public static GDIBluetoothClassic.ProfileConnection parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.ProfileConnection parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static GDIBluetoothClassic.ProfileConnection parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        public ProfileConnection.Builder newBuilderForType() {
            return newBuilder();
        }

        public static ProfileConnection.Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static ProfileConnection.Builder newBuilder(GDIBluetoothClassic.ProfileConnection prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        public ProfileConnection.Builder toBuilder() {
            return this == DEFAULT_INSTANCE ? new ProfileConnection.Builder() : (new ProfileConnection.Builder()).mergeFrom(this);
        }

        protected ProfileConnection.Builder newBuilderForType(final GeneratedMessageV3.BuilderParent parent) {
            ProfileConnection.Builder builder = new ProfileConnection.Builder(parent);
            return builder;
        }

        public static GDIBluetoothClassic.ProfileConnection getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<GDIBluetoothClassic.ProfileConnection> parser() {
            return PARSER;
        }

        public Parser<GDIBluetoothClassic.ProfileConnection> getParserForType() {
            return PARSER;
        }

        public GDIBluetoothClassic.ProfileConnection getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

        static {
            DEFAULT_INSTANCE = new GDIBluetoothClassic.ProfileConnection();
            PARSER = new AbstractParser<GDIBluetoothClassic.ProfileConnection>() {
                public GDIBluetoothClassic.ProfileConnection parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
                    return new GDIBluetoothClassic.ProfileConnection(input, extensionRegistry);
                }
            };
        }

        public static final class Builder extends GeneratedMessageV3.Builder<ProfileConnection.Builder> implements GDIBluetoothClassic.ProfileConnectionOrBuilder {
            private int bitField0_;
            private int profile_;
            private int state_;

            public static final Descriptors.Descriptor getDescriptor() {
                return GDIBluetoothClassic.profileConnectionDescriptor;
            }

            protected GeneratedMessageV3.FieldAccessorTable internalGetFieldAccessorTable() {
                return GDIBluetoothClassic.profileConnectionAccessors.ensureFieldAccessorsInitialized(GDIBluetoothClassic.ProfileConnection.class, GDIBluetoothClassic.ProfileConnection.Builder.class);
            }

            private Builder() {
                this.profile_ = 0;
                this.state_ = 0;
                this.maybeForceBuilderInitialization();
            }

            private Builder(final GeneratedMessageV3.BuilderParent parent) {
                super(parent);
                this.profile_ = 0;
                this.state_ = 0;
                this.maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (GDIBluetoothClassic.ProfileConnection.alwaysUseFieldBuilders) {
                }

            }

            public ProfileConnection.Builder clear() {
                super.clear();
                this.profile_ = 0;
                this.bitField0_ &= -2;
                this.state_ = 0;
                this.bitField0_ &= -3;
                return this;
            }

            public Descriptors.Descriptor getDescriptorForType() {
                return GDIBluetoothClassic.profileConnectionDescriptor;
            }

            public GDIBluetoothClassic.ProfileConnection getDefaultInstanceForType() {
                return GDIBluetoothClassic.ProfileConnection.getDefaultInstance();
            }

            public GDIBluetoothClassic.ProfileConnection build() {
                GDIBluetoothClassic.ProfileConnection result = this.buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                } else {
                    return result;
                }
            }

            public GDIBluetoothClassic.ProfileConnection buildPartial() {
                GDIBluetoothClassic.ProfileConnection result = new GDIBluetoothClassic.ProfileConnection(this);
                int toBitField0_ = 0;
                if ((this.bitField0_ & 1) != 0) {
                    toBitField0_ |= 1;
                }

                result.profile_ = this.profile_;
                if ((this.bitField0_ & 2) != 0) {
                    toBitField0_ |= 2;
                }

                result.state_ = this.state_;
                result.bitField0_ = toBitField0_;
                this.onBuilt();
                return result;
            }

            public ProfileConnection.Builder clone() {
                return super.clone();
            }

            public ProfileConnection.Builder setField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.setField(field, value);
            }

            public ProfileConnection.Builder clearField(final Descriptors.FieldDescriptor field) {
                return super.clearField(field);
            }

            public ProfileConnection.Builder clearOneof(final Descriptors.OneofDescriptor oneof) {
                return super.clearOneof(oneof);
            }

            public ProfileConnection.Builder setRepeatedField(final Descriptors.FieldDescriptor field, final int index, final Object value) {
                return super.setRepeatedField(field, index, value);
            }

            public ProfileConnection.Builder addRepeatedField(final Descriptors.FieldDescriptor field, final Object value) {
                return super.addRepeatedField(field, value);
            }

            public final ProfileConnection.Builder setUnknownFields(final UnknownFieldSet unknownFields) {
                return super.setUnknownFields(unknownFields);
            }

            public final ProfileConnection.Builder mergeUnknownFields(final UnknownFieldSet unknownFields) {
                return super.mergeUnknownFields(unknownFields);
            }

            public ProfileConnection.Builder mergeFrom(final Message other) {
                if (other instanceof GDIBluetoothClassic.ProfileConnection) {
                    return this.mergeFrom((GDIBluetoothClassic.ProfileConnection)other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            public ProfileConnection.Builder mergeFrom(GDIBluetoothClassic.ProfileConnection other) {
                if (other == GDIBluetoothClassic.ProfileConnection.getDefaultInstance()) {
                    return this;
                } else {
                    if (other.hasProfile()) {
                        this.setProfile(other.getProfile());
                    }

                    if (other.hasState()) {
                        this.setState(other.getState());
                    }

                    this.mergeUnknownFields(other.unknownFields);
                    this.onChanged();
                    return this;
                }
            }

            public final boolean isInitialized() {
                return true;
            }

            public ProfileConnection.Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
                GDIBluetoothClassic.ProfileConnection parsedMessage = null;

                try {
                    parsedMessage = GDIBluetoothClassic.ProfileConnection.PARSER.parsePartialFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    parsedMessage = (GDIBluetoothClassic.ProfileConnection)e.getUnfinishedMessage();
                    throw e.unwrapIOException();
                } finally {
                    if (parsedMessage != null) {
                        this.mergeFrom(parsedMessage);
                    }

                }

                return this;
            }

            public boolean hasProfile() {
                return (this.bitField0_ & 1) != 0;
            }

            public ProfileConnection.Profile getProfile() {
                ProfileConnection.Profile result = Profile.valueOf(this.profile_);
                return result == null ? ProfileConnection.Profile.HFP : result;
            }

            public ProfileConnection.Builder setProfile(ProfileConnection.Profile value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 1;
                    this.profile_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public ProfileConnection.Builder clearProfile() {
                this.bitField0_ &= -2;
                this.profile_ = 0;
                this.onChanged();
                return this;
            }

            public boolean hasState() {
                return (this.bitField0_ & 2) != 0;
            }

            public ProfileConnection.State getState() {
                ProfileConnection.State result = State.valueOf(this.state_);
                return result == null ? ProfileConnection.State.CONNECTED : result;
            }

            public ProfileConnection.Builder setState(ProfileConnection.State value) {
                if (value == null) {
                    throw new NullPointerException();
                } else {
                    this.bitField0_ |= 2;
                    this.state_ = value.getNumber();
                    this.onChanged();
                    return this;
                }
            }

            public ProfileConnection.Builder clearState() {
                this.bitField0_ &= -3;
                this.state_ = 0;
                this.onChanged();
                return this;
            }
        }

        public static enum Profile implements ProtocolMessageEnum {
            HFP(0),
            A2DP_SINK(1),
            SPP(2);

            public static final int HFP_VALUE = 0;
            public static final int A2DP_SINK_VALUE = 1;
            public static final int SPP_VALUE = 2;
            private static final Internal.EnumLiteMap<ProfileConnection.Profile> internalValueMap;
            private static final ProfileConnection.Profile[] VALUES;
            private final int value;

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static ProfileConnection.Profile valueOf(int value) {
                return forNumber(value);
            }

            public static ProfileConnection.Profile forNumber(int value) {
                switch(value) {
                    case 0:
                        return HFP;
                    case 1:
                        return A2DP_SINK;
                    case 2:
                        return SPP;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<ProfileConnection.Profile> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return GDIBluetoothClassic.ProfileConnection.getDescriptor().getEnumTypes().get(0);
            }

            public static ProfileConnection.Profile valueOf(final Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            private Profile(final int value) {
                this.value = value;
            }

            static {
                internalValueMap = new Internal.EnumLiteMap<ProfileConnection.Profile>() {
                    public ProfileConnection.Profile findValueByNumber(final int number) {
                        return ProfileConnection.Profile.forNumber(number);
                    }
                };
                VALUES = values();
            }
        }

        public static enum State implements ProtocolMessageEnum {
            CONNECTED(0),
            DISCONNECTED(1);

            public static final int CONNECTED_VALUE = 0;
            public static final int DISCONNECTED_VALUE = 1;
            private static final Internal.EnumLiteMap<ProfileConnection.State> internalValueMap;
            private static final ProfileConnection.State[] VALUES;
            private final int value;

            public final int getNumber() {
                return this.value;
            }

            @Deprecated
            public static ProfileConnection.State valueOf(int value) {
                return forNumber(value);
            }

            public static ProfileConnection.State forNumber(int value) {
                switch(value) {
                    case 0:
                        return CONNECTED;
                    case 1:
                        return DISCONNECTED;
                    default:
                        return null;
                }
            }

            public static Internal.EnumLiteMap<ProfileConnection.State> internalGetValueMap() {
                return internalValueMap;
            }

            public final Descriptors.EnumValueDescriptor getValueDescriptor() {
                return getDescriptor().getValues().get(ordinal());
            }

            public final Descriptors.EnumDescriptor getDescriptorForType() {
                return getDescriptor();
            }

            public static final Descriptors.EnumDescriptor getDescriptor() {
                return GDIBluetoothClassic.ProfileConnection.getDescriptor().getEnumTypes().get(1);
            }

            public static ProfileConnection.State valueOf(final Descriptors.EnumValueDescriptor desc) {
                if (desc.getType() != getDescriptor()) {
                    throw new IllegalArgumentException("EnumValueDescriptor is not for this type.");
                } else {
                    return VALUES[desc.getIndex()];
                }
            }

            private State(final int value) {
                this.value = value;
            }

            static {
                internalValueMap = new Internal.EnumLiteMap<ProfileConnection.State>() {
                    public ProfileConnection.State findValueByNumber(final int number) {
                        return ProfileConnection.State.forNumber(number);
                    }
                };
                VALUES = values();
            }
        }
    }

    public interface ProfileConnectionOrBuilder extends MessageOrBuilder {
        boolean hasProfile();

        GDIBluetoothClassic.ProfileConnection.Profile getProfile();

        boolean hasState();

        GDIBluetoothClassic.ProfileConnection.State getState();
    }
}
