/*
 * Defines two protocol buffer message types and one enum, with Java classes that read, write,
 * compare and build them on top of the protobuf runtime. HSAMetadata carries a required version
 * number and a repeated list of integer ids. HSAFitLogConfig carries three optional settings: two
 * booleans and one unsigned integer. Each message is immutable and is made by its nested Builder,
 * either field by field or through the class's PARSER, which fills a Builder from bytes and then
 * builds from it. All descriptors come from one file descriptor held in HSAProto, and the
 * reflection tables at the bottom bind field names to accessors, so the static fields here depend
 * on initialising in their written order.
 */
package com.garmin.health.proto;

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
import com.google.protobuf.ProtocolMessageEnum;
import com.google.protobuf.UninitializedMessageException;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

/**
 * The private constructor keeps callers from creating instances; everything useful here is static
 * or nested.
 */
public final class HSAProto {
    private HSAProto() {
    }

    /**
     * Returns the shared file descriptor. The enum's getDescriptor and the two message descriptors
     * below all index into its type lists, so the order of types inside it decides which index
     * each class must use.
     */
    public static Descriptors.FileDescriptor getDescriptor2() {
        return fileDescriptor;
    }

    // Built before the message descriptors below, which read from it.
    private static Descriptors.FileDescriptor fileDescriptor = Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(new java.lang.String[]{
                    "\n\thsa.proto\022\tHSA.proto\"9\n\013HSAMetadata\022\023\n\013" +
                            "hsa_version\030\001 \002(\r\022\025\n\rsupported_ids\030\002 \003(\r" +
                            "\"k\n\017HSAFitLogConfig\022\037\n\027zcross__deadband_" +
                            "enable\030\001 \001(\010\022\033\n\023zcross__deadband_mg\030\002 \001(" +
                            "\r\022\032\n\022accel__allow_sleep\030\003 \001(\010*X\n\024HSAGene" +
                            "ricRequest_ID\022\020\n\014GET_METADATA\020\001\022\026\n\022GET_F" +
                            "IT_LOG_CONFIG\020\002\022\026\n\022SET_FIT_LOG_CONFIG\020\003B" +
                            "#\n\027com.garmin.health.protoB\010HSAProto"
            }, new Descriptors.FileDescriptor[]{
            });

    /**
     * Delegates to the lite overload; the cast selects that overload instead of recursing into
     * this one.
     */
    public static void registerAllExtensions(ExtensionRegistry extensionRegistry) {
        registerAllExtensions((ExtensionRegistryLite) extensionRegistry);
    }

    /**
     * Empty because no extensions are declared, so nothing is added to the registry whatever is
     * passed.
     */
    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistry) {
    }

    /**
     * Read-only view implemented by both HSAMetadata and its Builder, so code can read a built
     * message or an in-progress builder through one type.
     */
    public interface HSAMetadataOrBuilder extends MessageOrBuilder {
        boolean hasHsaVersion();

        int getHsaVersion();

        List<Integer> getSupportedIdsList();

        int getSupportedIdsCount();

        int getSupportedIds(int index);
    }

    /**
     * Immutable message with a required version (field 1) and a repeated unsigned id list (field
     * 2). Presence of the version is tracked in bitField0_, because 0 is also a valid value.
     */
    public static final class HSAMetadata extends GeneratedMessageV3 implements HSAMetadataOrBuilder {
        private static final long serialVersionUID = 0L;

        /**
         * Used by buildPartial: the superclass takes the builder's unknown fields, and the Builder
         * then copies field values straight into the new object.
         */
        private HSAMetadata(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Used for the default instance and newInstance; the id list starts as the shared empty
         * list and the version stays unset.
         */
        private HSAMetadata() {
            supportedIds_ = emptyIntList();
        }

        /**
         * Hook the protobuf runtime uses to make an empty instance; it returns a new object each
         * call, not DEFAULT_INSTANCE.
         */
        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new HSAMetadata();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Static accessor for the message type descriptor, index 0 in the file descriptor's
         * message list.
         */
        public static Descriptors.Descriptor getDescriptor() {
            return HSAProto.hsaMetadataDescriptor;
        }

        /**
         * The table is built once in HSAProto's static block and bound here to the message and
         * builder classes on first use, which enables reflective access such as getField.
         */
        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return hsaMetadataFieldAccessorTable.ensureFieldAccessorsInitialized(
                    HSAMetadata.class, HSAMetadata.Builder.class);
        }

        /**
         * Presence bits: 0x1 means hsaVersion_ was set. A value of 0 with the bit clear means
         * unset, not version 0.
         */
        private int bitField0_;
        public static final int HSA_VERSION_FIELD_NUMBER = 1;
        private int hsaVersion_;

        public boolean hasHsaVersion() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        /**
         * Holds an unsigned 32-bit value in a Java int, so versions above 2147483647 read back
         * negative here.
         */
        public int getHsaVersion() {
            return hsaVersion_;
        }

        public static final int SUPPORTED_IDS_FIELD_NUMBER = 2;
        /**
         * Starts as the empty list and is replaced by the builder's list when built, so it is not
         * null in the shown paths.
         */
        private Internal.IntList supportedIds_;

        /**
         * Returns the internal list itself without copying it.
         */
        public List<Integer>
        getSupportedIdsList() {
            return supportedIds_;
        }

        public int getSupportedIdsCount() {
            return supportedIds_.size();
        }

        /**
         * The index must lie in 0..getSupportedIdsCount()-1.
         */
        public int getSupportedIds(int index) {
            return supportedIds_.getInt(index);
        }

        /**
         * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. Caching is valid because
         * the message does not change after construction.
         */
        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // hsa_version is the only required field, so a message without it fails the check
            // while an empty id list is allowed.
            if (!hasHsaVersion()) {
                memoizedIsInitialized = 0;
                return false;
            }
            memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Writes field 1 only when present, then each id with its own tag in unpacked form, then
         * any unknown fields kept from parsing, so fields this class does not know are written
         * back out.
         */
        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeUInt32(1, hsaVersion_);
            }
            // Each id is a separate tag-value pair; the parser below also accepts the packed form,
            // so both layouts read back into the same list.
            for (int i = 0; i < supportedIds_.size(); i++) {
                output.writeUInt32(2, supportedIds_.getInt(i));
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            // memoizedSize is -1 until first computed; since the message is immutable the cached
            // size stays correct.
            int size = memoizedSize;
            if (size != -1) return size;

            size = 0;
            if (((bitField0_ & 0x00000001) != 0)) {
                size += CodedOutputStream
                        .computeUInt32Size(1, hsaVersion_);
            }
            {
                // Example: version 1 and ids [3, 300] give 2 bytes for field 1 (tag plus value), a
                // dataSize of 1 + 2 = 3 for the ids, plus 2 tag bytes, so 7 before unknown fields.
                int dataSize = 0;
                for (int i = 0; i < supportedIds_.size(); i++) {
                    dataSize += CodedOutputStream
                            .computeUInt32SizeNoTag(supportedIds_.getInt(i));
                }
                size += dataSize;
                // one tag byte per unpacked element
                size += 1 * getSupportedIdsList().size();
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
            if (!(obj instanceof HSAMetadata)) {
                // Any other kind of object falls back to the superclass comparison instead of
                // returning false here.
                return super.equals(obj);
            }
            HSAMetadata other = (HSAMetadata) obj;

            // Presence is compared before value, so an unset version and a version explicitly set
            // to 0 are unequal.
            if (hasHsaVersion() != other.hasHsaVersion()) return false;
            if (hasHsaVersion()) {
                if (getHsaVersion()
                        != other.getHsaVersion()) return false;
            }
            if (!getSupportedIdsList()
                    .equals(other.getSupportedIdsList())) return false;
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }

        @Override
        public int hashCode() {
            // 0 marks the hash as not yet computed; a hash that happens to be 0 is simply
            // recomputed on each call.
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Mixes in the descriptor, then each present field's number and value, then unknown
            // fields; ids only count when the list is non-empty, which agrees with equals treating
            // two empty lists as equal.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasHsaVersion()) {
                hash = (37 * hash) + HSA_VERSION_FIELD_NUMBER;
                hash = (53 * hash) + getHsaVersion();
            }
            if (getSupportedIdsCount() > 0) {
                hash = (37 * hash) + SUPPORTED_IDS_FIELD_NUMBER;
                hash = (53 * hash) + getSupportedIdsList().hashCode();
            }
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * Each parseFrom overload hands its input to PARSER; these byte-based forms throw
         * InvalidProtocolBufferException for malformed data and also when the required version is
         * missing.
         */
        public static HSAMetadata parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HSAMetadata parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HSAMetadata parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HSAMetadata parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HSAMetadata parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HSAMetadata parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        /**
         * Stream variants go through parseWithIOException so a read failure surfaces as a plain
         * IOException rather than wrapped in InvalidProtocolBufferException.
         */
        public static HSAMetadata parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HSAMetadata parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix and then exactly that many bytes, so several messages can
         * follow one another in one stream; at a clean end of stream it returns null.
         */
        public static HSAMetadata parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static HSAMetadata parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Parses from the coded stream until its end or its current limit.
         */
        public static HSAMetadata parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HSAMetadata parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        /**
         * Starts from the default instance, which yields a fresh empty Builder.
         */
        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies the prototype's present version, its ids and its unknown fields into a new
         * builder; passing the default instance yields an empty builder.
         */
        public static Builder newBuilder(HSAMetadata prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
        }

        @Override
        public Builder toBuilder() {
            // The default instance has nothing to copy, so it skips mergeFrom; any other message
            // is merged into a new builder.
            return this == DEFAULT_INSTANCE
                    ? new Builder() : new Builder().mergeFrom(this);
        }

        /**
         * Creates a builder tied to a parent builder; the parent is handed to the superclass,
         * which uses it for change notification.
         */
        @Override
        protected Builder newBuilderForType(
                BuilderParent parent) {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Mutable staging area for HSAMetadata. Its own bitField0_ uses 0x1 for version presence
         * and 0x2 to mark that supportedIds_ is a private mutable copy the builder may change in
         * place.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                HSAMetadataOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return HSAProto.hsaMetadataDescriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return HSAProto.hsaMetadataFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                HSAMetadata.class, HSAMetadata.Builder.class);
            }

            private Builder() {

            }

            private Builder(
                    BuilderParent parent) {
                super(parent);

            }

            /**
             * Resets to the empty state; the id list goes back to the shared empty list and the
             * ownership bit 0x2 is cleared along with the presence bit.
             */
            @Override
            public Builder clear() {
                super.clear();
                bitField0_ = 0;
                hsaVersion_ = 0;
                supportedIds_ = emptyIntList();
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return HSAProto.hsaMetadataDescriptor;
            }

            @Override
            public HSAMetadata getDefaultInstanceForType() {
                return HSAMetadata.getDefaultInstance();
            }

            /**
             * Throws UninitializedMessageException when the version was never set; buildPartial
             * returns the message without that check.
             */
            @Override
            public HSAMetadata build() {
                HSAMetadata result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Repeated fields are handed over first, then scalars are copied only when a bit is
             * still set. buildPartialRepeatedFields clears bit 0x2 before the test, so a builder
             * that only touched ids skips buildPartial0 and the result keeps its version unset.
             */
            @Override
            public HSAMetadata buildPartial() {
                HSAMetadata result = new HSAMetadata(this);
                buildPartialRepeatedFields(result);
                if (bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * Hands the list to the message. An owned copy is frozen first and the ownership bit
             * cleared, so the next edit on this builder copies again instead of changing the built
             * message.
             */
            private void buildPartialRepeatedFields(HSAMetadata result) {
                if (((bitField0_ & 0x00000002) != 0)) {
                    supportedIds_.makeImmutable();
                    bitField0_ = (bitField0_ & ~0x00000002);
                }
                result.supportedIds_ = supportedIds_;
            }

            /**
             * Copies the version only if set and ORs its presence bit into the result; bit 0x2 is
             * not carried over because it only describes builder ownership.
             */
            private void buildPartial0(HSAMetadata result) {
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    result.hsaVersion_ = hsaVersion_;
                    to_bitField0_ |= 0x00000001;
                }
                result.bitField0_ |= to_bitField0_;
            }

            /**
             * Same-type messages take the typed path below; anything else goes through the
             * reflective merge in the superclass.
             */
            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof HSAMetadata) {
                    return mergeFrom((HSAMetadata) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * A present version in other overwrites this one, ids are appended rather than
             * replaced, and unknown fields are merged. Merging the default instance returns at
             * once.
             */
            public Builder mergeFrom(HSAMetadata other) {
                if (other == HSAMetadata.getDefaultInstance()) return this;
                if (other.hasHsaVersion()) {
                    setHsaVersion(other.getHsaVersion());
                }
                if (!other.supportedIds_.isEmpty()) {
                    // When this list is empty, other's list is shared by reference and the
                    // ownership bit cleared, so a later add copies it before changing anything.
                    if (supportedIds_.isEmpty()) {
                        supportedIds_ = other.supportedIds_;
                        bitField0_ = (bitField0_ & ~0x00000002);
                    } else {
                        // Otherwise take a private copy and append, e.g. [1, 2] merged with [3]
                        // gives [1, 2, 3].
                        ensureSupportedIdsIsMutable();
                        supportedIds_.addAll(other.supportedIds_);
                    }
                    onChanged();
                }
                this.mergeUnknownFields(other.getUnknownFields());
                onChanged();
                return this;
            }

            /**
             * Mirrors the message check: ready to build only once the version is set.
             */
            @Override
            public final boolean isInitialized() {
                if (!hasHsaVersion()) {
                    return false;
                }
                return true;
            }

            /**
             * Reads tag after tag until end of input (tag 0) or an end-group tag. A tag is field
             * number times 8 plus wire type: 8 is field 1 as varint, 16 is field 2 as varint, 18
             * is field 2 length-delimited.
             */
            @Override
            public Builder mergeFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws java.io.IOException {
                // The registry must not be null even though this message has no extensions.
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
                            // If the version appears more than once, the last value read wins.
                            case 8: {
                                hsaVersion_ = input.readUInt32();
                                bitField0_ |= 0x00000001;
                                break;
                            } // case 8
                            // Unpacked id: one value per tag, appended after the list is taken
                            // into builder ownership if needed.
                            case 16: {
                                int v = input.readUInt32();
                                ensureSupportedIdsIsMutable();
                                supportedIds_.addInt(v);
                                break;
                            } // case 16
                            // Packed ids: a byte length, then values back to back. pushLimit stops
                            // reads at that length, e.g. length 3 holding 3 and 300 yields two
                            // ids; popLimit then restores the outer limit.
                            case 18: {
                                int length = input.readRawVarint32();
                                int limit = input.pushLimit(length);
                                ensureSupportedIdsIsMutable();
                                while (input.getBytesUntilLimit() > 0) {
                                    supportedIds_.addInt(input.readUInt32());
                                }
                                input.popLimit(limit);
                                break;
                            } // case 18
                            // Tags this class does not handle are kept in the unknown field set so
                            // writeTo can emit them again.
                            default: {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true; // was an endgroup tag
                                }
                                break;
                            } // default:
                        } // switch (tag)
                    } // while (!done)
                } catch (InvalidProtocolBufferException e) {
                    // A failure that began as an IOException from the stream is rethrown as that
                    // IOException.
                    throw e.unwrapIOException();
                } finally {
                    // Runs on failure too, so listeners are told about fields already read before
                    // the error.
                    onChanged();
                } // finally
                return this;
            }

            private int bitField0_;

            private int hsaVersion_;

            public boolean hasHsaVersion() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            public int getHsaVersion() {
                return hsaVersion_;
            }

            /**
             * Sets the value and the presence bit; 0 is accepted and still counts as set.
             */
            public Builder setHsaVersion(int value) {

                hsaVersion_ = value;
                bitField0_ |= 0x00000001;
                onChanged();
                return this;
            }

            /**
             * Clears presence and resets to 0, so build() fails again until a new version is set.
             */
            public Builder clearHsaVersion() {
                bitField0_ = (bitField0_ & ~0x00000001);
                hsaVersion_ = 0;
                onChanged();
                return this;
            }

            /**
             * Starts as the shared empty list; ensureSupportedIdsIsMutable must run before any
             * in-place change.
             */
            private Internal.IntList supportedIds_ = emptyIntList();

            /**
             * Copy-on-write: copies only when bit 0x2 is clear, meaning the list is shared with a
             * message or is the empty list, then marks the copy as owned.
             */
            private void ensureSupportedIdsIsMutable() {
                if (!((bitField0_ & 0x00000002) != 0)) {
                    supportedIds_ = mutableCopy(supportedIds_);
                    bitField0_ |= 0x00000002;
                }
            }

            /**
             * When the builder owns the list, callers get an unmodifiable view so they cannot
             * change it behind the builder; a list the builder does not own is returned as it is.
             */
            public List<Integer>
            getSupportedIdsList() {
                return ((bitField0_ & 0x00000002) != 0)
                        ? Collections.unmodifiableList(supportedIds_) : supportedIds_;
            }

            public int getSupportedIdsCount() {
                return supportedIds_.size();
            }

            public int getSupportedIds(int index) {
                return supportedIds_.getInt(index);
            }

            /**
             * Replaces the id at index, which must lie in 0..count-1; a shared list is copied
             * first.
             */
            public Builder setSupportedIds(
                    int index, int value) {

                ensureSupportedIdsIsMutable();
                supportedIds_.setInt(index, value);
                onChanged();
                return this;
            }

            public Builder addSupportedIds(int value) {

                ensureSupportedIdsIsMutable();
                supportedIds_.addInt(value);
                onChanged();
                return this;
            }

            /**
             * Appends every value in iteration order after taking ownership of the list.
             */
            public Builder addAllSupportedIds(
                    Iterable<? extends Integer> values) {
                ensureSupportedIdsIsMutable();
                com.google.protobuf.AbstractMessageLite.Builder.addAll(
                        values, supportedIds_);
                onChanged();
                return this;
            }

            /**
             * Drops the list and its ownership instead of clearing in place, so a list shared with
             * a built message stays untouched.
             */
            public Builder clearSupportedIds() {
                supportedIds_ = emptyIntList();
                bitField0_ = (bitField0_ & ~0x00000002);
                onChanged();
                return this;
            }
        }

        /**
         * Shared empty message returned by getDefaultInstance; its version is unset, so it fails
         * isInitialized.
         */
        private static final HSAMetadata DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new HSAMetadata();
        }

        public static HSAMetadata getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Parses into a new Builder and returns buildPartial, so this step does not enforce the
         * required version; the parseFrom methods inherited from AbstractParser check it
         * afterwards.
         */
        @Deprecated
        public static final com.google.protobuf.Parser<HSAMetadata>
                PARSER = new com.google.protobuf.AbstractParser<HSAMetadata>() {
            @Override
            public HSAMetadata parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    // On a failure the exception carries whatever was read so far as an unfinished
                    // message, which callers can take from it.
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    // A missing required field is reported as InvalidProtocolBufferException,
                    // keeping one exception type for parse errors.
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    // Other IO failures are wrapped so the method keeps its declared exception
                    // type.
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        public static com.google.protobuf.Parser<HSAMetadata> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<HSAMetadata> getParserForType() {
            return PARSER;
        }

        @Override
        public HSAMetadata getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Read-only view implemented by HSAFitLogConfig and its Builder, with a has method per field
     * because all three fields are optional.
     */
    public interface HSAFitLogConfigOrBuilder extends MessageOrBuilder {
        boolean hasZcrossDeadbandEnable();

        boolean getZcrossDeadbandEnable();

        boolean hasZcrossDeadbandMg();

        int getZcrossDeadbandMg();

        boolean hasAccelAllowSleep();

        boolean getAccelAllowSleep();
    }

    /**
     * Immutable message with three optional fields. bitField0_ bits 0x1, 0x2 and 0x4 mark fields
     * 1, 2 and 3 as present, so an explicit false or 0 can be told apart from unset.
     */
    public static final class HSAFitLogConfig extends GeneratedMessageV3 implements HSAFitLogConfigOrBuilder {
        private static final long serialVersionUID = 0L;

        private HSAFitLogConfig(GeneratedMessageV3.Builder<?> builder) {
            super(builder);
        }

        /**
         * Used for the default instance; field initialisers leave every value false or 0 and every
         * presence bit clear.
         */
        private HSAFitLogConfig() {
        }

        @Override
        @SuppressWarnings({"unused"})
        protected Object newInstance(
                UnusedPrivateParameter unused) {
            return new HSAFitLogConfig();
        }

        @Override
        public final UnknownFieldSet getUnknownFields() {
            return this.unknownFields;
        }

        /**
         * Descriptor at index 1 of the file's message types.
         */
        public static Descriptors.Descriptor getDescriptor() {
            return HSAProto.fitLogConfigDescriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return fitLogConfigFieldAccessorTable.ensureFieldAccessorsInitialized(
                    HSAFitLogConfig.class, HSAFitLogConfig.Builder.class);
        }

        private int bitField0_;
        public static final int ZCROSS__DEADBAND_ENABLE_FIELD_NUMBER = 1;
        private boolean zcrossDeadbandEnable_ = false;

        public boolean hasZcrossDeadbandEnable() {
            return ((bitField0_ & 0x00000001) != 0);
        }

        public boolean getZcrossDeadbandEnable() {
            return zcrossDeadbandEnable_;
        }

        public static final int ZCROSS__DEADBAND_MG_FIELD_NUMBER = 2;
        /**
         * Unsigned 32-bit value held in an int; values above 2147483647 show as negative in Java.
         */
        private int zcrossDeadbandMg_ = 0;

        public boolean hasZcrossDeadbandMg() {
            return ((bitField0_ & 0x00000002) != 0);
        }

        public int getZcrossDeadbandMg() {
            return zcrossDeadbandMg_;
        }

        public static final int ACCEL__ALLOW_SLEEP_FIELD_NUMBER = 3;
        private boolean accelAllowSleep_ = false;

        public boolean hasAccelAllowSleep() {
            return ((bitField0_ & 0x00000004) != 0);
        }

        public boolean getAccelAllowSleep() {
            return accelAllowSleep_;
        }

        private byte memoizedIsInitialized = -1;

        @Override
        public final boolean isInitialized() {
            byte isInitialized = memoizedIsInitialized;
            if (isInitialized == 1) return true;
            if (isInitialized == 0) return false;

            // There are no required fields, so once computed the cached answer is true.
            memoizedIsInitialized = 1;
            return true;
        }

        @Override
        public void writeTo(CodedOutputStream output)
                throws java.io.IOException {
            // Writes each field only when its presence bit is set, in field-number order, then the
            // unknown fields.
            if (((bitField0_ & 0x00000001) != 0)) {
                output.writeBool(1, zcrossDeadbandEnable_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                output.writeUInt32(2, zcrossDeadbandMg_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                output.writeBool(3, accelAllowSleep_);
            }
            getUnknownFields().writeTo(output);
        }

        @Override
        public int getSerializedSize() {
            int size = memoizedSize;
            if (size != -1) return size;

            // Example: all three set with mg 500 gives 2 bytes for each boolean and 3 for field 2
            // (one tag byte, two varint bytes), 7 in all; with nothing set only unknown fields
            // count.
            size = 0;
            if (((bitField0_ & 0x00000001) != 0)) {
                size += CodedOutputStream
                        .computeBoolSize(1, zcrossDeadbandEnable_);
            }
            if (((bitField0_ & 0x00000002) != 0)) {
                size += CodedOutputStream
                        .computeUInt32Size(2, zcrossDeadbandMg_);
            }
            if (((bitField0_ & 0x00000004) != 0)) {
                size += CodedOutputStream
                        .computeBoolSize(3, accelAllowSleep_);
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
            if (!(obj instanceof HSAFitLogConfig)) {
                return super.equals(obj);
            }
            HSAFitLogConfig other = (HSAFitLogConfig) obj;

            // Compares presence then value for each field, so an explicit false differs from an
            // unset field.
            if (hasZcrossDeadbandEnable() != other.hasZcrossDeadbandEnable()) return false;
            if (hasZcrossDeadbandEnable()) {
                if (getZcrossDeadbandEnable()
                        != other.getZcrossDeadbandEnable()) return false;
            }
            if (hasZcrossDeadbandMg() != other.hasZcrossDeadbandMg()) return false;
            if (hasZcrossDeadbandMg()) {
                if (getZcrossDeadbandMg()
                        != other.getZcrossDeadbandMg()) return false;
            }
            if (hasAccelAllowSleep() != other.hasAccelAllowSleep()) return false;
            if (hasAccelAllowSleep()) {
                if (getAccelAllowSleep()
                        != other.getAccelAllowSleep()) return false;
            }
            if (!getUnknownFields().equals(other.getUnknownFields())) return false;
            return true;
        }

        @Override
        public int hashCode() {
            if (memoizedHashCode != 0) {
                return memoizedHashCode;
            }
            // Booleans go through Internal.hashBoolean and absent fields add nothing, so a field
            // set to false or 0 still changes the hash compared with leaving it unset.
            int hash = 41;
            hash = (19 * hash) + getDescriptor().hashCode();
            if (hasZcrossDeadbandEnable()) {
                hash = (37 * hash) + ZCROSS__DEADBAND_ENABLE_FIELD_NUMBER;
                hash = (53 * hash) + Internal.hashBoolean(
                        getZcrossDeadbandEnable());
            }
            if (hasZcrossDeadbandMg()) {
                hash = (37 * hash) + ZCROSS__DEADBAND_MG_FIELD_NUMBER;
                hash = (53 * hash) + getZcrossDeadbandMg();
            }
            if (hasAccelAllowSleep()) {
                hash = (37 * hash) + ACCEL__ALLOW_SLEEP_FIELD_NUMBER;
                hash = (53 * hash) + Internal.hashBoolean(
                        getAccelAllowSleep());
            }
            hash = (29 * hash) + getUnknownFields().hashCode();
            memoizedHashCode = hash;
            return hash;
        }

        /**
         * These overloads mirror HSAMetadata's; since nothing is required, only malformed bytes
         * make them fail.
         */
        public static HSAFitLogConfig parseFrom(
                ByteBuffer data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HSAFitLogConfig parseFrom(
                ByteBuffer data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HSAFitLogConfig parseFrom(ByteString data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HSAFitLogConfig parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HSAFitLogConfig parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data);
        }

        public static HSAFitLogConfig parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return PARSER.parseFrom(data, extensionRegistry);
        }

        public static HSAFitLogConfig parseFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HSAFitLogConfig parseFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        /**
         * Length-prefixed read, for several messages in one stream.
         */
        public static HSAFitLogConfig parseDelimitedFrom(java.io.InputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
        }

        public static HSAFitLogConfig parseDelimitedFrom(
                java.io.InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
        }

        public static HSAFitLogConfig parseFrom(
                CodedInputStream input)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input);
        }

        public static HSAFitLogConfig parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
        }

        @Override
        public Builder newBuilderForType() {
            return newBuilder();
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * Copies only the prototype's present fields and its unknown fields into a new builder.
         */
        public static Builder newBuilder(HSAFitLogConfig prototype) {
            return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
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

        /**
         * Mutable staging area for HSAFitLogConfig, using the same three presence bits as the
         * message.
         */
        public static final class Builder extends
                GeneratedMessageV3.Builder<Builder> implements
                HSAFitLogConfigOrBuilder {
            public static final Descriptors.Descriptor
            getDescriptor() {
                return HSAProto.fitLogConfigDescriptor;
            }

            @Override
            protected FieldAccessorTable
            internalGetFieldAccessorTable() {
                return HSAProto.fitLogConfigFieldAccessorTable
                        .ensureFieldAccessorsInitialized(
                                HSAFitLogConfig.class, HSAFitLogConfig.Builder.class);
            }

            private Builder() {

            }

            private Builder(
                    BuilderParent parent) {
                super(parent);

            }

            /**
             * Resets all three values and all presence bits.
             */
            @Override
            public Builder clear() {
                super.clear();
                bitField0_ = 0;
                zcrossDeadbandEnable_ = false;
                zcrossDeadbandMg_ = 0;
                accelAllowSleep_ = false;
                return this;
            }

            @Override
            public Descriptors.Descriptor
            getDescriptorForType() {
                return HSAProto.fitLogConfigDescriptor;
            }

            @Override
            public HSAFitLogConfig getDefaultInstanceForType() {
                return HSAFitLogConfig.getDefaultInstance();
            }

            /**
             * isInitialized is true for this builder, so build does not fail for missing fields.
             */
            @Override
            public HSAFitLogConfig build() {
                HSAFitLogConfig result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            @Override
            public HSAFitLogConfig buildPartial() {
                HSAFitLogConfig result = new HSAFitLogConfig(this);
                // With no bit set the result keeps its defaults and buildPartial0 is skipped.
                if (bitField0_ != 0) {
                    buildPartial0(result);
                }
                onBuilt();
                return result;
            }

            /**
             * Copies each present field and sets its bit, e.g. bits 0x5 copy zcross enable and
             * accel sleep but leave mg at 0 and unset.
             */
            private void buildPartial0(HSAFitLogConfig result) {
                int from_bitField0_ = bitField0_;
                int to_bitField0_ = 0;
                if (((from_bitField0_ & 0x00000001) != 0)) {
                    result.zcrossDeadbandEnable_ = zcrossDeadbandEnable_;
                    to_bitField0_ |= 0x00000001;
                }
                if (((from_bitField0_ & 0x00000002) != 0)) {
                    result.zcrossDeadbandMg_ = zcrossDeadbandMg_;
                    to_bitField0_ |= 0x00000002;
                }
                if (((from_bitField0_ & 0x00000004) != 0)) {
                    result.accelAllowSleep_ = accelAllowSleep_;
                    to_bitField0_ |= 0x00000004;
                }
                result.bitField0_ |= to_bitField0_;
            }

            @Override
            public Builder mergeFrom(Message other) {
                if (other instanceof HSAFitLogConfig) {
                    return mergeFrom((HSAFitLogConfig) other);
                } else {
                    super.mergeFrom(other);
                    return this;
                }
            }

            /**
             * A present field in other overwrites this builder's value even when it is false or 0;
             * fields absent in other leave this builder's values alone.
             */
            public Builder mergeFrom(HSAFitLogConfig other) {
                if (other == HSAFitLogConfig.getDefaultInstance()) return this;
                if (other.hasZcrossDeadbandEnable()) {
                    setZcrossDeadbandEnable(other.getZcrossDeadbandEnable());
                }
                if (other.hasZcrossDeadbandMg()) {
                    setZcrossDeadbandMg(other.getZcrossDeadbandMg());
                }
                if (other.hasAccelAllowSleep()) {
                    setAccelAllowSleep(other.getAccelAllowSleep());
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
                    throws java.io.IOException {
                if (extensionRegistry == null) {
                    throw new NullPointerException();
                }
                try {
                    boolean done = false;
                    while (!done) {
                        int tag = input.readTag();
                        // Tags 8, 16 and 24 are fields 1, 2 and 3 as varints; a later duplicate
                        // overwrites the earlier value.
                        switch (tag) {
                            case 0:
                                done = true;
                                break;
                            case 8: {
                                // readBool treats any non-zero varint as true.
                                zcrossDeadbandEnable_ = input.readBool();
                                bitField0_ |= 0x00000001;
                                break;
                            } // case 8
                            case 16: {
                                zcrossDeadbandMg_ = input.readUInt32();
                                bitField0_ |= 0x00000002;
                                break;
                            } // case 16
                            case 24: {
                                accelAllowSleep_ = input.readBool();
                                bitField0_ |= 0x00000004;
                                break;
                            } // case 24
                            // Any other tag, including a known field number with a different wire
                            // type, is kept as an unknown field.
                            default: {
                                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                    done = true; // was an endgroup tag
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

            private int bitField0_;

            private boolean zcrossDeadbandEnable_;

            public boolean hasZcrossDeadbandEnable() {
                return ((bitField0_ & 0x00000001) != 0);
            }

            public boolean getZcrossDeadbandEnable() {
                return zcrossDeadbandEnable_;
            }

            /**
             * Setting false still marks the field present, so it is written on the wire and
             * compared in equals.
             */
            public Builder setZcrossDeadbandEnable(boolean value) {

                zcrossDeadbandEnable_ = value;
                bitField0_ |= 0x00000001;
                onChanged();
                return this;
            }

            /**
             * Clears presence so writeTo omits the field and equals ignores its value.
             */
            public Builder clearZcrossDeadbandEnable() {
                bitField0_ = (bitField0_ & ~0x00000001);
                zcrossDeadbandEnable_ = false;
                onChanged();
                return this;
            }

            private int zcrossDeadbandMg_;

            public boolean hasZcrossDeadbandMg() {
                return ((bitField0_ & 0x00000002) != 0);
            }

            public int getZcrossDeadbandMg() {
                return zcrossDeadbandMg_;
            }

            /**
             * Any int is accepted; on the wire it is treated as unsigned.
             */
            public Builder setZcrossDeadbandMg(int value) {

                zcrossDeadbandMg_ = value;
                bitField0_ |= 0x00000002;
                onChanged();
                return this;
            }

            public Builder clearZcrossDeadbandMg() {
                bitField0_ = (bitField0_ & ~0x00000002);
                zcrossDeadbandMg_ = 0;
                onChanged();
                return this;
            }

            private boolean accelAllowSleep_;

            public boolean hasAccelAllowSleep() {
                return ((bitField0_ & 0x00000004) != 0);
            }

            public boolean getAccelAllowSleep() {
                return accelAllowSleep_;
            }

            public Builder setAccelAllowSleep(boolean value) {

                accelAllowSleep_ = value;
                bitField0_ |= 0x00000004;
                onChanged();
                return this;
            }

            public Builder clearAccelAllowSleep() {
                bitField0_ = (bitField0_ & ~0x00000004);
                accelAllowSleep_ = false;
                onChanged();
                return this;
            }
        }

        /**
         * Shared empty message with every field unset.
         */
        private static final HSAFitLogConfig DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new HSAFitLogConfig();
        }

        public static HSAFitLogConfig getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        /**
         * Same partial-parse scheme as HSAMetadata's PARSER: parse into a builder, attach the
         * partial result to any failure, return buildPartial.
         */
        @Deprecated
        public static final com.google.protobuf.Parser<HSAFitLogConfig>
                PARSER = new com.google.protobuf.AbstractParser<HSAFitLogConfig>() {
            @Override
            public HSAFitLogConfig parsePartialFrom(
                    CodedInputStream input,
                    ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException {
                Builder builder = newBuilder();
                try {
                    builder.mergeFrom(input, extensionRegistry);
                } catch (InvalidProtocolBufferException e) {
                    throw e.setUnfinishedMessage(builder.buildPartial());
                } catch (UninitializedMessageException e) {
                    throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
                } catch (IOException e) {
                    throw new InvalidProtocolBufferException(e)
                            .setUnfinishedMessage(builder.buildPartial());
                }
                return builder.buildPartial();
            }
        };

        public static com.google.protobuf.Parser<HSAFitLogConfig> parser() {
            return PARSER;
        }

        @Override
        public com.google.protobuf.Parser<HSAFitLogConfig> getParserForType() {
            return PARSER;
        }

        @Override
        public HSAFitLogConfig getDefaultInstanceForType() {
            return DEFAULT_INSTANCE;
        }

    }

    /**
     * Request identifiers numbered 1 to 3; the numbers are the wire values, and declaration order
     * must match the order in the enum descriptor.
     */
    public enum HSAGenericRequest_ID
            implements ProtocolMessageEnum {
        /**
         * <code>GET_METADATA = 1;</code>
         */
        GET_METADATA(1),
        /**
         * <code>GET_FIT_LOG_CONFIG = 2;</code>
         */
        GET_FIT_LOG_CONFIG(2),
        /**
         * <code>SET_FIT_LOG_CONFIG = 3;</code>
         */
        SET_FIT_LOG_CONFIG(3),
        ;

        /**
         * <code>GET_METADATA = 1;</code>
         */
        public static final int GET_METADATA_VALUE = 1;
        /**
         * <code>GET_FIT_LOG_CONFIG = 2;</code>
         */
        public static final int GET_FIT_LOG_CONFIG_VALUE = 2;
        /**
         * <code>SET_FIT_LOG_CONFIG = 3;</code>
         */
        public static final int SET_FIT_LOG_CONFIG_VALUE = 3;


        /**
         * Returns the wire number, not the ordinal: GET_METADATA is number 1 but ordinal 0.
         */
        public final int getNumber() {
            return value;
        }

        /**
         * Same result as forNumber.
         */
        @Deprecated
        public static HSAGenericRequest_ID valueOf(int value) {
            return forNumber(value);
        }

        /**
         * Maps a wire number to a constant; any other number, such as 0 or 4, gives null, so
         * callers must check the result.
         */
        public static HSAGenericRequest_ID forNumber(int value) {
            switch (value) {
                case 1:
                    return GET_METADATA;
                case 2:
                    return GET_FIT_LOG_CONFIG;
                case 3:
                    return SET_FIT_LOG_CONFIG;
                default:
                    return null;
            }
        }

        public static Internal.EnumLiteMap<HSAGenericRequest_ID>
        internalGetValueMap() {
            return internalValueMap;
        }

        /**
         * Lookup the runtime uses for this enum's numbers; it defers to forNumber, so unknown
         * numbers also give null.
         */
        private static final Internal.EnumLiteMap<HSAGenericRequest_ID> internalValueMap =
                new Internal.EnumLiteMap<HSAGenericRequest_ID>() {
                    public HSAGenericRequest_ID findValueByNumber(int number) {
                        return HSAGenericRequest_ID.forNumber(number);
                    }
                };

        /**
         * Indexes the descriptor's value list by ordinal, which holds only while constants are
         * declared in descriptor order.
         */
        public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
            return getDescriptor().getValues().get(ordinal());
        }

        public final Descriptors.EnumDescriptor
        getDescriptorForType() {
            return getDescriptor();
        }

        /**
         * Enum index 0 in the file descriptor; calling it first triggers HSAProto's static setup.
         */
        public static final Descriptors.EnumDescriptor
        getDescriptor() {
            return HSAProto.getDescriptor2().getEnumTypes().get(0);
        }

        /**
         * Cached copy of values(), since values() returns a new array each call.
         */
        private static final HSAGenericRequest_ID[] VALUES = values();

        /**
         * Rejects descriptors of other enum types, then maps by position; e.g. a descriptor at
         * index 2 gives SET_FIT_LOG_CONFIG.
         */
        public static HSAGenericRequest_ID valueOf(
                Descriptors.EnumValueDescriptor desc) {
            if (desc.getType() != getDescriptor()) {
                throw new IllegalArgumentException(
                        "EnumValueDescriptor is not for this type.");
            }
            return VALUES[desc.getIndex()];
        }

        private final int value;

        private HSAGenericRequest_ID(int value) {
            this.value = value;
        }
    }


    /**
     * Message index 0 of the file descriptor, used by HSAMetadata.
     */
    private static final Descriptors.Descriptor hsaMetadataDescriptor
            = getDescriptor2().getMessageTypes().get(0);
    private static final GeneratedMessageV3.FieldAccessorTable hsaMetadataFieldAccessorTable;

    static {
        // Names are the camel-case suffixes of the accessors (getHsaVersion, getSupportedIdsList
        // and so on) in field order; the table finds the methods by these names, so renaming an
        // accessor breaks reflective access.
        String[] descriptorData = {"HsaVersion", "SupportedIds"};
        hsaMetadataFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                hsaMetadataDescriptor,
                descriptorData);
    }

    /**
     * Message index 1 of the file descriptor, used by HSAFitLogConfig.
     */
    private static final Descriptors.Descriptor fitLogConfigDescriptor
            = getDescriptor2().getMessageTypes().get(1);
    private static final GeneratedMessageV3.FieldAccessorTable fitLogConfigFieldAccessorTable;

    static {
        // Same rule: one name per field in descriptor order, matching the accessor names.
        String[] descriptorData = {"ZcrossDeadbandEnable", "ZcrossDeadbandMg", "AccelAllowSleep"};
        fitLogConfigFieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
                fitLogConfigDescriptor,
                descriptorData);
    }
}
