/*
 * Defines protocol buffer types for one schema: two enums of numbered constants, one message with
 * two optional bytes fields, and two bytes-valued extensions attached to the capability request
 * and response messages of GDICore. The static block at the bottom builds the file descriptor from
 * its serialized form plus the GDICore descriptor, then derives the message descriptor, the
 * reflection accessor table and the extension descriptors from it. Every descriptor lookup in the
 * nested types reads those static fields, so all of them depend on that block having run. Bytes
 * become a Service through PARSER and the private stream constructor, and a Builder becomes an
 * immutable Service through buildPartial; writeTo and getSerializedSize go the other way and emit
 * only fields whose presence bit is set. A registry must receive registerAllExtensions before
 * parsing capability messages if the two extensions are to be read as typed values rather than
 * unknown fields.
 */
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
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Holds the file-level descriptor state and the nested types; the private constructor at the end
 * keeps it from being instantiated.
 */
public final class GDISaMD {
  /**
   * Assigned once in the static block; the enum descriptors, the message descriptor and both
   * extensions are all looked up from it by index.
   */
  private static final Descriptors.FileDescriptor fileDescriptor;
  /**
   * Maps the message descriptor's two fields to accessor methods named by the strings in the
   * static block; the accessors are resolved on first reflective use through
   * ensureFieldAccessorsInitialized.
   */
  private static final GeneratedMessageV3.FieldAccessorTable fieldAccessorTable;
  /**
   * First message type of the file, shared by Service and its Builder so both report the same
   * descriptor.
   */
  private static final Descriptors.Descriptor serviceDescriptor;
  /**
   * Bytes-valued extension of GDICore.FeatureCapabilitiesRequest, bound to extension descriptor 0
   * of this file in the static block.
   */
  public static final GeneratedMessage.GeneratedExtension<GDICore.FeatureCapabilitiesRequest, ByteString> requestCapabilitiesExtension;
  /**
   * Bytes-valued extension of GDICore.FeatureCapabilitiesResponse, bound to extension descriptor 1
   * of this file in the static block.
   */
  public static final GeneratedMessage.GeneratedExtension<GDICore.FeatureCapabilitiesResponse, ByteString> responseCapabilitiesExtension;

  /**
   * Adds both extensions so a parser given this registry decodes them as ByteString values on the
   * capability messages instead of keeping them among the unknown fields.
   */
  public static void registerAllExtensions(ExtensionRegistryLite registry) {
    registry.add(requestCapabilitiesExtension);
    registry.add(responseCapabilitiesExtension);
  }

  public static void registerAllExtensions(ExtensionRegistry registry) {
    // The cast selects the lite overload; without it the call would resolve to this same method
    // and recurse until the stack overflows.
    registerAllExtensions((ExtensionRegistryLite) registry);
  }

  /**
   * Non-null only once the static block has finished, which class initialization guarantees before
   * any caller can see it.
   */
  public static Descriptors.FileDescriptor getDescriptor() {
    return fileDescriptor;
  }

  /**
   * Protobuf enum {@code GDI.Proto.SaMD.CapabilityBits}
   */
  public enum CapabilityBits implements ProtocolMessageEnum {
    /**
     * <code>EMBEDDED_HEALTH_TOKEN = 0;</code>
     */
    EMBEDDED_HEALTH_TOKEN(0),
    /**
     * <code>ECG_SERVICE = 1;</code>
     */
    ECG_SERVICE(1),
    /**
     * <code>FILE_TRANSFER = 2;</code>
     */
    FILE_TRANSFER(2),
    /**
     * Declaration order must match the value order in the enum descriptor, because
     * getValueDescriptor maps by ordinal and valueOf(EnumValueDescriptor) maps by descriptor
     * index.
     */
    ;

    /**
     * <code>EMBEDDED_HEALTH_TOKEN = 0;</code>
     */
    public static final int EMBEDDED_HEALTH_TOKEN_VALUE = 0;
    /**
     * <code>ECG_SERVICE = 1;</code>
     */
    public static final int ECG_SERVICE_VALUE = 1;
    /**
     * <code>FILE_TRANSFER = 2;</code>
     */
    public static final int FILE_TRANSFER_VALUE = 2;


    /**
     * Returns the wire number kept in its own field; here it equals the ordinal, but the two are
     * tracked separately.
     */
    public final int getNumber() {
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static CapabilityBits valueOf(int value) {
      // Same lookup as forNumber, including null for numbers with no constant.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static CapabilityBits forNumber(int value) {
      // Numbers with no constant give null rather than an exception, so forNumber(3) or
      // forNumber(-1) returns null and callers reading wire data must handle that.
      switch (value) {
        case 0: return EMBEDDED_HEALTH_TOKEN;
        case 1: return ECG_SERVICE;
        case 2: return FILE_TRANSFER;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<CapabilityBits>
        internalGetValueMap() {
      return internalValueMap;
    }

    /**
     * Lookup object handed to the protobuf runtime for resolving wire numbers; it inherits
     * forNumber's null result for unknown values.
     */
    private static final Internal.EnumLiteMap<
        CapabilityBits> internalValueMap =
          new Internal.EnumLiteMap<CapabilityBits>() {
            public CapabilityBits findValueByNumber(int number) {
              return CapabilityBits.forNumber(number);
            }
          };

    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Indexes the descriptor's value list by ordinal, so ECG_SERVICE with ordinal 1 yields the
      // second value descriptor.
      return getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Index 0 relies on this enum being the first enum in the file descriptor;
      // SaMDCommonFailures uses index 1.
      return GDISaMD.getDescriptor().getEnumTypes().get(0);
    }

    /**
     * Cached once because values() returns a new array on every call.
     */
    private static final CapabilityBits[] VALUES = values();

    public static CapabilityBits valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Identity comparison with this enum's descriptor, so a value descriptor from any other enum
      // is rejected even if its index is in range.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      // Descriptor index and array position coincide only because the constants are declared in
      // descriptor order.
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private CapabilityBits(int value) {
      this.value = value;
    }
  }

  /**
   * Protobuf enum {@code GDI.Proto.SaMD.SaMDCommonFailures}
   */
  public enum SaMDCommonFailures implements ProtocolMessageEnum {
    /**
     * <code>OTHER = 0;</code>
     */
    OTHER(0),
    /**
     * <code>NOT_READY = 1;</code>
     */
    NOT_READY(1),
    /**
     * <code>GHS_SERVER = 2;</code>
     */
    GHS_SERVER(2),
    /**
     * <code>NO_NETWORK_CONNECTION = 3;</code>
     */
    NO_NETWORK_CONNECTION(3),
    /**
     * <code>NO_UPLOAD_CONSENT = 4;</code>
     */
    NO_UPLOAD_CONSENT(4),
    /**
     * <code>NO_APP_AUTHORIZATION = 5;</code>
     */
    NO_APP_AUTHORIZATION(5),
    /**
     * <code>SAMDID_MISMATCH = 6;</code>
     */
    SAMDID_MISMATCH(6),
    /**
     * Same ordering rule as CapabilityBits: ordinal and descriptor index must line up for
     * getValueDescriptor and valueOf(EnumValueDescriptor).
     */
    ;

    /**
     * <code>OTHER = 0;</code>
     */
    public static final int OTHER_VALUE = 0;
    /**
     * <code>NOT_READY = 1;</code>
     */
    public static final int NOT_READY_VALUE = 1;
    /**
     * <code>GHS_SERVER = 2;</code>
     */
    public static final int GHS_SERVER_VALUE = 2;
    /**
     * <code>NO_NETWORK_CONNECTION = 3;</code>
     */
    public static final int NO_NETWORK_CONNECTION_VALUE = 3;
    /**
     * <code>NO_UPLOAD_CONSENT = 4;</code>
     */
    public static final int NO_UPLOAD_CONSENT_VALUE = 4;
    /**
     * <code>NO_APP_AUTHORIZATION = 5;</code>
     */
    public static final int NO_APP_AUTHORIZATION_VALUE = 5;
    /**
     * <code>SAMDID_MISMATCH = 6;</code>
     */
    public static final int SAMDID_MISMATCH_VALUE = 6;


    public final int getNumber() {
      return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static SaMDCommonFailures valueOf(int value) {
      // Delegates to forNumber, so it shares the null result for numbers outside 0 through 6.
      return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static SaMDCommonFailures forNumber(int value) {
      // Covers 0 through 6; for example forNumber(7) returns null, which callers must treat as an
      // unrecognized failure code.
      switch (value) {
        case 0: return OTHER;
        case 1: return NOT_READY;
        case 2: return GHS_SERVER;
        case 3: return NO_NETWORK_CONNECTION;
        case 4: return NO_UPLOAD_CONSENT;
        case 5: return NO_APP_AUTHORIZATION;
        case 6: return SAMDID_MISMATCH;
        default: return null;
      }
    }

    public static Internal.EnumLiteMap<SaMDCommonFailures>
        internalGetValueMap() {
      return internalValueMap;
    }

    /**
     * Runtime lookup object with the same null behavior as forNumber.
     */
    private static final Internal.EnumLiteMap<
        SaMDCommonFailures> internalValueMap =
          new Internal.EnumLiteMap<SaMDCommonFailures>() {
            public SaMDCommonFailures findValueByNumber(int number) {
              return SaMDCommonFailures.forNumber(number);
            }
          };

    public final Descriptors.EnumValueDescriptor
        getValueDescriptor() {
      // Ordinal-based index into the descriptor's values, so SAMDID_MISMATCH with ordinal 6 yields
      // the seventh value descriptor.
      return getDescriptor().getValues().get(ordinal());
    }

    public final Descriptors.EnumDescriptor
        getDescriptorForType() {
      return getDescriptor();
    }

    public static final Descriptors.EnumDescriptor
        getDescriptor() {
      // Second enum in the file descriptor, hence index 1.
      return GDISaMD.getDescriptor().getEnumTypes().get(1);
    }

    private static final SaMDCommonFailures[] VALUES = values();

    public static SaMDCommonFailures valueOf(
        Descriptors.EnumValueDescriptor desc) {
      // Rejects a value descriptor belonging to any other enum type.
      if (desc.getType() != getDescriptor()) {
        throw new IllegalArgumentException(
          "EnumValueDescriptor is not for this type.");
      }
      return VALUES[desc.getIndex()];
    }

    private final int value;

    private SaMDCommonFailures(int value) {
      this.value = value;
    }
  }

  /**
   * Wire tag for field 1 as length-delimited bytes: (1 << 3) | 2 = 10, the same value handled by
   * case 10 in the parsing constructor.
   */
  public static final int GARMIN_HEALTH_SERVICE_TAG = 10;
  /**
   * Wire tag for field 2: (2 << 3) | 2 = 18, matching case 18 in the parsing constructor.
   */
  public static final int ECG_SERVICE_TAG = 18;
  /**
   * Protobuf type {@code GDI.Proto.SaMD.Service}
   */
  public static final class Service extends
      GeneratedMessageV3 implements
      ServiceOrBuilder {
    private static final long serialVersionUID = 0L;
    // Use Service.newBuilder() to construct.
    private Service(GeneratedMessageV3.Builder<?> builder) {
      // Builder path: buildPartial assigns both values and the presence bits right after this
      // returns.
      super(builder);
    }
    /**
     * Used for the default instance and as the first step of parsing; both fields start empty with
     * no presence bits set.
     */
    private Service() {
      garminHealthService_ = ByteString.EMPTY;
      ecgService_ = ByteString.EMPTY;
    }

    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      // Runtime hook that returns a fresh empty instance.
      return new Service();
    }

    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    private Service(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // Starting from this() means a field absent from the input reads as empty bytes, never null.
      this();
      // A null registry is refused up front, before any byte is read.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      UnknownFieldSet.Builder unknownFields =
          UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // readTag returns 0 at the end of input, which ends the loop through case 0.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            default: {
              // Unrecognized tags are kept in unknownFields; a false result, as on an end-group
              // tag, also stops the loop.
              if (!parseUnknownField(
                  input, unknownFields, extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Tag 10 is field 1 as bytes; a repeated occurrence overwrites the earlier value, so
            // the last one in the input wins.
            case 10: {
              // Records presence separately from the value, so even zero-length bytes count as
              // set.
              bitField0_ |= 0x00000001;
              garminHealthService_ = input.readBytes();
              break;
            }
            // Tag 18 is field 2 with the same last-wins rule; field 1 or 2 sent with another wire
            // type produces a different tag and lands in default as unknown.
            case 18: {
              bitField0_ |= 0x00000002;
              ecgService_ = input.readBytes();
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // Attaches the partly filled message so callers can recover whatever was read before the
        // error.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are wrapped into the protobuf exception type with the partial message
        // attached as well.
        throw new InvalidProtocolBufferException(
            e).setUnfinishedMessage(this);
      } finally {
        // Runs on both success and failure, so the unfinished message attached to an exception
        // still carries the unknown fields read so far.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    public static final Descriptors.Descriptor
        getDescriptor() {
      return GDISaMD.serviceDescriptor;
    }

    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      // Accessors are resolved against Service and its Builder by reflection the first time this
      // table is used.
      return GDISaMD.fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.garmin.proto.generated.GDISaMD.Service.class, com.garmin.proto.generated.GDISaMD.Service.Builder.class);
    }

    /**
     * Presence bits: 0x1 for field 1 and 0x2 for field 2; set only by the parsing constructor or
     * by buildPartial.
     */
    private int bitField0_;
    public static final int GARMIN_HEALTH_SERVICE_FIELD_NUMBER = 1;
    private ByteString garminHealthService_;
    /**
     * <code>optional bytes garmin_health_service = 1;</code>
     * @return Whether the garminHealthService field is set.
     */
    @Override
    public boolean hasGarminHealthService() {
      // Presence comes from the bit, not the value, so a field explicitly set to ByteString.EMPTY
      // still reports true.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>optional bytes garmin_health_service = 1;</code>
     * @return The garminHealthService.
     */
    @Override
    public ByteString getGarminHealthService() {
      // Returns ByteString.EMPTY when the field is unset, since both construction paths start from
      // empty.
      return garminHealthService_;
    }

    public static final int ECG_SERVICE_FIELD_NUMBER = 2;
    private ByteString ecgService_;
    /**
     * <code>optional bytes ecg_service = 2;</code>
     * @return Whether the ecgService field is set.
     */
    @Override
    public boolean hasEcgService() {
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional bytes ecg_service = 2;</code>
     * @return The ecgService.
     */
    @Override
    public ByteString getEcgService() {
      return ecgService_;
    }

    /**
     * Cache of the initialization check: -1 not yet checked, 1 true, 0 false.
     */
    private byte memoizedIsInitialized = -1;
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // The message has no required fields, so the check ends true and caches 1.
      memoizedIsInitialized = 1;
      return true;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // Writes fields in field-number order and then the unknown fields, so a parse-then-write
      // round trip keeps unrecognized data.
      if (((bitField0_ & 0x00000001) != 0)) {
        output.writeBytes(1, garminHealthService_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeBytes(2, ecgService_);
      }
      unknownFields.writeTo(output);
    }

    @Override
    public int getSerializedSize() {
      // -1 means not yet computed; the result can be cached because the fields do not change after
      // construction.
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        // Counts tag, length prefix and payload; for 3 bytes in field 1 that is 1 + 1 + 3 = 5.
        size += CodedOutputStream
          .computeBytesSize(1, garminHealthService_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream
          .computeBytesSize(2, ecgService_);
      }
      // Unknown fields are included, keeping this total equal to what writeTo emits.
      size += unknownFields.getSerializedSize();
      memoizedSize = size;
      return size;
    }

    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      // A different message class falls through to the base class comparison instead of returning
      // false here.
      if (!(obj instanceof com.garmin.proto.generated.GDISaMD.Service)) {
        return super.equals(obj);
      }
      com.garmin.proto.generated.GDISaMD.Service other = (com.garmin.proto.generated.GDISaMD.Service) obj;

      // Presence is compared first, so an unset field and a field set to empty bytes are unequal
      // even though both getters return empty.
      if (hasGarminHealthService() != other.hasGarminHealthService()) return false;
      if (hasGarminHealthService()) {
        if (!getGarminHealthService()
            .equals(other.getGarminHealthService())) return false;
      }
      if (hasEcgService() != other.hasEcgService()) return false;
      if (hasEcgService()) {
        if (!getEcgService()
            .equals(other.getEcgService())) return false;
      }
      // Unknown fields must also match, so two messages with equal known fields can still differ.
      if (!unknownFields.equals(other.unknownFields)) return false;
      return true;
    }

    @Override
    public int hashCode() {
      // 0 means not yet computed; a hash that really comes out as 0 is recomputed on each call.
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      // Each set field mixes in its field number before its value, so identical bytes in field 1
      // and in field 2 hash differently; unset fields add nothing.
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasGarminHealthService()) {
        hash = (37 * hash) + GARMIN_HEALTH_SERVICE_FIELD_NUMBER;
        hash = (53 * hash) + getGarminHealthService().hashCode();
      }
      if (hasEcgService()) {
        hash = (37 * hash) + ECG_SERVICE_FIELD_NUMBER;
        hash = (53 * hash) + getEcgService().hashCode();
      }
      hash = (29 * hash) + unknownFields.hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload routes through PARSER and so through the stream constructor;
     * malformed data raises InvalidProtocolBufferException.
     */
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream forms go through parseWithIOException, so a plain IOException from the stream reaches
     * the caller unwrapped.
     */
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(java.io.InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then exactly that many bytes, which lets several messages
     * share one stream; returns null if the stream is already at its end.
     */
    public static com.garmin.proto.generated.GDISaMD.Service parseDelimitedFrom(java.io.InputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseDelimitedFrom(
        java.io.InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input);
    }
    public static com.garmin.proto.generated.GDISaMD.Service parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3
          .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
      // toBuilder on the default instance gives an empty Builder without a merge.
      return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(com.garmin.proto.generated.GDISaMD.Service prototype) {
      // Starts empty and copies only the fields set in the prototype, plus its unknown fields.
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // The default instance has nothing to copy, so it skips the merge.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      // A builder with a parent reports its changes to that parent through onChanged.
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code GDI.Proto.SaMD.Service}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        com.garmin.proto.generated.GDISaMD.ServiceOrBuilder {
      public static final Descriptors.Descriptor
          getDescriptor() {
        return GDISaMD.serviceDescriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return GDISaMD.fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                com.garmin.proto.generated.GDISaMD.Service.class, com.garmin.proto.generated.GDISaMD.Service.Builder.class);
      }

      // Construct using com.garmin.proto.generated.GDISaMD.Service.newBuilder()
      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      private void maybeForceBuilderInitialization() {
        if (com.google.protobuf.GeneratedMessageV3
                .alwaysUseFieldBuilders) {
        }
      }
      @Override
      public Builder clear() {
        // Resets both values to empty and drops their presence bits; super.clear also discards the
        // unknown fields.
        super.clear();
        garminHealthService_ = ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000001);
        ecgService_ = ByteString.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000002);
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return GDISaMD.serviceDescriptor;
      }

      @Override
      public com.garmin.proto.generated.GDISaMD.Service getDefaultInstanceForType() {
        return com.garmin.proto.generated.GDISaMD.Service.getDefaultInstance();
      }

      @Override
      public com.garmin.proto.generated.GDISaMD.Service build() {
        // isInitialized is always true for this type, so this throw is never reached and build
        // behaves like buildPartial.
        com.garmin.proto.generated.GDISaMD.Service result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      @Override
      public com.garmin.proto.generated.GDISaMD.Service buildPartial() {
        // Values are copied whether or not they are set; only the presence bits are filtered, so
        // an unset field carries empty bytes into the result.
        com.garmin.proto.generated.GDISaMD.Service result = new com.garmin.proto.generated.GDISaMD.Service(this);
        // With only field 2 set, from_bitField0_ is 0x2 and to_bitField0_ becomes 0x2, so the
        // result reports field 1 absent but field 2 present.
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          to_bitField0_ |= 0x00000001;
        }
        result.garminHealthService_ = garminHealthService_;
        if (((from_bitField0_ & 0x00000002) != 0)) {
          to_bitField0_ |= 0x00000002;
        }
        result.ecgService_ = ecgService_;
        result.bitField0_ = to_bitField0_;
        // Tells the base builder that a message has been produced from its current state.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      @Override
      public Builder mergeFrom(Message other) {
        // Another Service takes the typed merge below; any other message uses the descriptor-based
        // merge of the base class.
        if (other instanceof com.garmin.proto.generated.GDISaMD.Service) {
          return mergeFrom((com.garmin.proto.generated.GDISaMD.Service)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      public Builder mergeFrom(com.garmin.proto.generated.GDISaMD.Service other) {
        // Merging the default instance has no effect, so it returns at once.
        if (other == com.garmin.proto.generated.GDISaMD.Service.getDefaultInstance()) return this;
        // Only fields set in other overwrite this builder; a field unset there keeps its current
        // value here.
        if (other.hasGarminHealthService()) {
          setGarminHealthService(other.getGarminHealthService());
        }
        if (other.hasEcgService()) {
          setEcgService(other.getEcgService());
        }
        // Unknown fields from other are added to those already held rather than replacing them.
        this.mergeUnknownFields(other.unknownFields);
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
        com.garmin.proto.generated.GDISaMD.Service parsedMessage = null;
        try {
          // On a parse error the finally block still merges whatever was read, so the builder
          // keeps that partial data when the exception reaches the caller.
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (com.garmin.proto.generated.GDISaMD.Service) e.getUnfinishedMessage();
          // Rethrows the underlying IOException if the parse error wrapped one, otherwise the
          // parse error itself.
          throw e.unwrapIOException();
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Same bit layout as the message: 0x1 for field 1 and 0x2 for field 2.
       */
      private int bitField0_;

      private ByteString garminHealthService_ = ByteString.EMPTY;
      /**
       * <code>optional bytes garmin_health_service = 1;</code>
       * @return Whether the garminHealthService field is set.
       */
      @Override
      public boolean hasGarminHealthService() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>optional bytes garmin_health_service = 1;</code>
       * @return The garminHealthService.
       */
      @Override
      public ByteString getGarminHealthService() {
        return garminHealthService_;
      }
      /**
       * <code>optional bytes garmin_health_service = 1;</code>
       * @param value The garminHealthService to set.
       * @return This builder for chaining.
       */
      public Builder setGarminHealthService(ByteString value) {
        // Null is rejected; clearGarminHealthService unsets the field, while passing
        // ByteString.EMPTY marks it present with no content.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        garminHealthService_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bytes garmin_health_service = 1;</code>
       * @return This builder for chaining.
       */
      public Builder clearGarminHealthService() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Restores the default instance's value, which is ByteString.EMPTY, and the cleared bit
        // makes the field read as absent.
        garminHealthService_ = getDefaultInstance().getGarminHealthService();
        onChanged();
        return this;
      }

      private ByteString ecgService_ = ByteString.EMPTY;
      /**
       * <code>optional bytes ecg_service = 2;</code>
       * @return Whether the ecgService field is set.
       */
      @Override
      public boolean hasEcgService() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>optional bytes ecg_service = 2;</code>
       * @return The ecgService.
       */
      @Override
      public ByteString getEcgService() {
        return ecgService_;
      }
      /**
       * <code>optional bytes ecg_service = 2;</code>
       * @param value The ecgService to set.
       * @return This builder for chaining.
       */
      public Builder setEcgService(ByteString value) {
        // Null is rejected as for field 1; use clearEcgService to unset the field.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000002;
        ecgService_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional bytes ecg_service = 2;</code>
       * @return This builder for chaining.
       */
      public Builder clearEcgService() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Resets to the default instance's empty value after clearing presence bit 0x2.
        ecgService_ = getDefaultInstance().getEcgService();
        onChanged();
        return this;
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
    }

    /**
     * Shared empty message returned by getDefaultInstance and used by newBuilder and the merge
     * shortcut.
     */
    private static final com.garmin.proto.generated.GDISaMD.Service DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new com.garmin.proto.generated.GDISaMD.Service();
    }

    public static com.garmin.proto.generated.GDISaMD.Service getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Marked deprecated for direct access; parser() and getParserForType return this same object.
     */
    @Deprecated public static final Parser<Service>
        PARSER = new AbstractParser<Service>() {
      @Override
      public Service parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        // Every parse creates a new Service through the stream constructor, which throws on
        // malformed input after attaching the partial message.
        return new Service(input, extensionRegistry);
      }
    };

    public static Parser<Service> parser() {
      return PARSER;
    }

    @Override
    public Parser<Service> getParserForType() {
      return PARSER;
    }

    @Override
    public com.garmin.proto.generated.GDISaMD.Service getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

  }

  /**
   * Protobuf type {@code GDI.Proto.SaMD.Service}
   */
  public interface ServiceOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>optional bytes garmin_health_service = 1;</code>
     * @return Whether the garminHealthService field is set.
     */
    boolean hasGarminHealthService();
    /**
     * <code>optional bytes garmin_health_service = 1;</code>
     * @return The garminHealthService.
     */
    ByteString getGarminHealthService();

    /**
     * <code>optional bytes ecg_service = 2;</code>
     * @return Whether the ecgService field is set.
     */
    boolean hasEcgService();
    /**
     * <code>optional bytes ecg_service = 2;</code>
     * @return The ecgService.
     */
    ByteString getEcgService();
  }
  /**
   * No instances; the class only serves as a holder for static members and nested types.
   */
  private GDISaMD() {}

  static {
    // Builds the file descriptor from its serialized form with GDICore's descriptor as its
    // dependency, which initializes GDICore's class first; every index lookup below depends on
    // this succeeding.
    fileDescriptor = Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(
        new String[] {
      "\n\rGDISaMD.proto\022\016GDI.Proto.SaMD\032\rGDICore" +
      ".proto\"=\n\007Service\022\035\n\025garmin_health_servic" +
      "e\030\001 \001(\014\022\023\n\013ecg_service\030\002 \001(\014*O\n\016Capabili" +
      "tyBits\022\031\n\025EMBEDDED_HEALTH_TOKEN\020\000\022\017\n\013ECG" +
      "_SERVICE\020\001\022\021\n\rFILE_TRANSFER\020\002*\237\001\n\022SaMDCo" +
      "mmonFailures\022\t\n\005OTHER\020\000\022\r\n\tNOT_READY\020\001\022\016" +
      "\n\nGHS_SERVER\020\002\022\031\n\025NO_NETWORK_CONNECTION\020" +
      "\003\022\025\n\021NO_UPLOAD_CONSENT\020\004\022\030\n\024NO_APP_AUTHOR" +
      "IZATION\020\005\022\023\n\017SAMDID_MISMATCH\020\006:K\n\027reques" +
      "tSaMDCapabilities\022*.GDI.Proto.Core.Featu" +
      "reCapabilitiesRequest\030\n \001(\014:M\n\030responseS" +
      "aMDCapabilities\022+.GDI.Proto.Core.FeatureC" +
      "apabilitiesResponse\030\n \001(\014B\'\n\032com.garmin." +
      "proto.generatedB\007GDISaMDH\003"
    }, new Descriptors.FileDescriptor[] {
      GDICore.getDescriptor(),
    });
    // Index 0 is the first message type declared in the file, the one Service represents.
    serviceDescriptor =
    getDescriptor().getMessageTypes().get(0);
    // The strings must match the accessor method suffixes of Service and its Builder, in field
    // order, because reflection finds those methods by name.
    fieldAccessorTable = new GeneratedMessageV3.FieldAccessorTable(
        serviceDescriptor,
        new String[] { "GarminHealthService", "EcgService", });
    // Created unbound with a ByteString value type and no default message, since the extension
    // holds bytes rather than a message.
    requestCapabilitiesExtension = com.google.protobuf.GeneratedMessage
      .newFileScopedGeneratedExtension(
        ByteString.class,
        null);
    responseCapabilitiesExtension = com.google.protobuf.GeneratedMessage
      .newFileScopedGeneratedExtension(
        ByteString.class,
        null);
    // internalInit binds each extension to its descriptor by position in the file's extension
    // list; neither extension can be used before this binding.
    requestCapabilitiesExtension.internalInit(fileDescriptor.getExtensions().get(0));
    responseCapabilitiesExtension.internalInit(fileDescriptor.getExtensions().get(1));
    // Touches GDICore's descriptor again so its class is fully initialized once this block
    // completes.
    GDICore.getDescriptor();
  }
}
